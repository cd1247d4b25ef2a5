/*
 * Shows the descriptions of a list of payment methods as a plain ListView. newInstance turns the
 * list into a JSON array string and stores it in the fragment's arguments, and onCreateView parses
 * that string back. Both must use the same key and the same array type.
 */
package br.com.cymero.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.cymero.model.FormaPagamento;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment methods it is given, as a plain list.
 */
public class FormaPagamentoFragment extends Fragment {

    private static final String FORMAS_PAGAMENTO = "FORMAS_PAGAMENTO";

    public static FormaPagamentoFragment newInstance(List<FormaPagamento> formasPagamento, boolean recarregar) {
        Bundle args = new Bundle();
        // The list becomes an array so that Gson can read it back as FormaPagamento[].class
        // without a generic type token.
        args.putString(FORMAS_PAGAMENTO, new Gson().toJson(formasPagamento.toArray(new FormaPagamento[0])));
        FormaPagamentoFragment fragment = new FormaPagamentoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws unless the arguments were set, as newInstance sets them. Each
        // description becomes one row, in the order of the list.
        FormaPagamento[] formasPagamento = new Gson().fromJson(requireArguments().getString(FORMAS_PAGAMENTO), FormaPagamento[].class);
        List<String> descricoes = new ArrayList<>();
        for (FormaPagamento formaPagamento : formasPagamento) {
            descricoes.add(formaPagamento.getDescricao());
        }
        ListView lista = new ListView(requireContext());
        lista.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, descricoes));
        return lista;
    }
}
