package br.com.cymero.utils.formatter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Rewrites a field's digits into a mask where each '#' takes one digit and any other character is
 * put in before the next digit; digits beyond the mask are dropped.
 */
abstract class MascaraFormatter implements TextWatcher {

    private final String mascara;
    // The rewrite calls afterTextChanged again; that inner call changes nothing.
    private boolean formatando;

    MascaraFormatter(String mascara) {
        this.mascara = mascara;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatando) {
            return;
        }
        formatando = true;
        String digitos = s.toString().replaceAll("[^0-9]", "");
        StringBuilder texto = new StringBuilder();
        for (int i = 0, d = 0; i < mascara.length() && d < digitos.length(); i++) {
            texto.append(mascara.charAt(i) == '#' ? digitos.charAt(d++) : mascara.charAt(i));
        }
        s.replace(0, s.length(), texto);
        formatado(digitos);
        formatando = false;
    }

    /** Called after each rewrite with the field's digits. */
    void formatado(String digitos) {
    }
}
