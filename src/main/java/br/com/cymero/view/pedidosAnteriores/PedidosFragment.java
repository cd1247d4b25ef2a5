/*
 * Lists orders as text rows showing the id, the establishment name and the status text.
 * newInstance stores the orders as a JSON array string in the arguments. onCreateView parses that
 * string back and formats one row per order, in the order given.
 */
package br.com.cymero.view.pedidosAnteriores;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.cymero.model.Pedido;
import br.com.cymero.utils.Util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders it is given, as a plain list: id, shop name and status.
 */
public class PedidosFragment extends Fragment {

    private static final String PEDIDOS = "PEDIDOS";

    public static PedidosFragment newInstance(List<Pedido> pedidos) {
        Bundle args = new Bundle();
        // Stored as an array so that Gson can rebuild it with Pedido[].class.
        args.putString(PEDIDOS, new Gson().toJson(pedidos.toArray(new Pedido[0])));
        PedidosFragment fragment = new PedidosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Pedido[] pedidos = new Gson().fromJson(requireArguments().getString(PEDIDOS), Pedido[].class);
        List<String> linhas = new ArrayList<>();
        for (Pedido pedido : pedidos) {
            // For example, an order with id 7 at a shop named Loja gives "#7 - Loja - " followed
            // by the text Util returns for its status code. A null id prints as null.
            linhas.add(String.format("#%s - %s - %s", pedido.getId(), pedido.getEstabelecimento().getNome(),
                    Util.getStatusPedidoTexto(pedido.getStatus(), requireContext())));
        }
        ListView lista = new ListView(requireContext());
        lista.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, linhas));
        return lista;
    }
}
