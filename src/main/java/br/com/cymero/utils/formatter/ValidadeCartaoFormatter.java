package br.com.cymero.utils.formatter;

import android.widget.EditText;

/** Masks a card's expiry as MM/AAAA. */
public class ValidadeCartaoFormatter extends MascaraFormatter {

    public ValidadeCartaoFormatter(EditText txtValidade) {
        super("##/####");
    }
}
