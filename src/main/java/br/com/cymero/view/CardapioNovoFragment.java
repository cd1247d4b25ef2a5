/*
 * newInstance serialises the shop to JSON in the fragment's arguments, and onCreateView reads it
 * back, so the shop is still there when the fragment is recreated from those arguments. The view
 * is built in code rather than inflated: a vertical layout holding a name text and a delivery-time
 * text. The background and both texts take their colours from ApplicationContext's CoresAplicativo
 * at the moment the view is created.
 */
package br.com.cymero.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.cymero.R;
import br.com.cymero.model.Estabelecimento;
import br.com.cymero.utils.ApplicationContext;

import com.google.gson.Gson;

/**
 * The start tab: the shop it is given, with its name and delivery time.
 */
public class CardapioNovoFragment extends Fragment {

    private static final String ESTABELECIMENTO = "ESTABELECIMENTO";

    public static CardapioNovoFragment newInstance(Estabelecimento estabelecimento, boolean recarregar) {
        Bundle args = new Bundle();
        // Gson copies the whole shop, cardapio included, into one string argument.
        args.putString(ESTABELECIMENTO, new Gson().toJson(estabelecimento));
        CardapioNovoFragment fragment = new CardapioNovoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is a fresh copy parsed from the argument, not the object that was passed to
        // newInstance.
        Estabelecimento estabelecimento = new Gson().fromJson(requireArguments().getString(ESTABELECIMENTO), Estabelecimento.class);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels: 32 on each side.
        layout.setPadding(32, 32, 32, 32);
        // getCoresAplicativo builds a new CoresAplicativo on each call, parsing the colour strings
        // again; if the app data has no menu colour, this falls back to white.
        layout.setBackgroundColor(ApplicationContext.getInstance().getCoresAplicativo().getCorBackgroundCardapio());

        TextView nome = new TextView(requireContext());
        // Size is in sp, the default unit of TextView.setTextSize.
        nome.setTextSize(24);
        nome.setText(estabelecimento.getNome());
        nome.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorTitulos());
        layout.addView(nome);

        TextView tempo = new TextView(requireContext());
        // entrega_em is a format string that receives tempoEntregaTexto as its first argument.
        tempo.setText(getString(R.string.entrega_em, estabelecimento.getTempoEntregaTexto()));
        tempo.setTextColor(ApplicationContext.getInstance().getCoresAplicativo().getCorSubtitulos());
        layout.addView(tempo);
        return layout;
    }
}
