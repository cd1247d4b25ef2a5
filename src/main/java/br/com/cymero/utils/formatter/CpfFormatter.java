package br.com.cymero.utils.formatter;

import android.widget.EditText;

/** Masks a CPF field as 000.000.000-00. */
public class CpfFormatter extends MascaraFormatter {

    public CpfFormatter(EditText txtCpf) {
        super("###.###.###-##");
    }
}
