package br.com.cymero.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import br.com.cymero.model.FormaPagamento;
import br.com.cymero.room.CreditCard;
import br.com.cymero.room.CreditCardViewModel;

/**
 * The cards saved on the device, one line each: brand, masked number and holder. The list follows
 * the saved cards as they change.
 */
public class ListaCartaoCreditoFragment extends Fragment {

    /** The list needs neither the payment method nor the flag; both are taken as the callers give them. */
    public static ListaCartaoCreditoFragment newInstance(FormaPagamento formaPagamento, boolean recarregar) {
        return new ListaCartaoCreditoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        ViewModelProviders.of(requireActivity()).get(CreditCardViewModel.class).getCartoes().observe(getViewLifecycleOwner(), cartoes -> {
            adapter.clear();
            for (CreditCard cartao : cartoes) {
                adapter.add(cartao.bandeira + " " + cartao.numeroCartao + " " + cartao.nomeImpressoCartao);
            }
        });
        ListView lista = new ListView(requireContext());
        lista.setAdapter(adapter);
        return lista;
    }
}
