package br.com.cymero.utils.formatter;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Groups the card number's digits in fours. The brand its prefix gives is named in imgCard's
 * content description (the image is faded while no brand is known), and the CVV field takes the
 * brand's length: 4 digits for AMEX, else 3.
 */
public class CartaoCreditoFormatter extends MascaraFormatter {

    // Prefix patterns, tried in order.
    private static final String[][] BANDEIRAS = {
            {"AMEX", "3[47].*"}, {"DINERS", "3(0[0-5]|[68]).*"}, {"VISA", "4.*"}, {"MASTER", "(5[1-5]|2[2-7]).*"}};

    private final ImageView imgCard;
    private final EditText txtCvv;

    public CartaoCreditoFormatter(Fragment fragment, EditText txtNumero, ImageView imgCard, EditText txtCvv) {
        super("#### #### #### #### ###");
        this.imgCard = imgCard;
        this.txtCvv = txtCvv;
    }

    @Override
    void formatado(String digitos) {
        String bandeira = null;
        for (String[] b : BANDEIRAS) {
            if (digitos.matches(b[1])) {
                bandeira = b[0];
                break;
            }
        }
        imgCard.setContentDescription(bandeira);
        imgCard.setImageAlpha(bandeira == null ? 90 : 255);
        txtCvv.setFilters(new InputFilter[]{new InputFilter.LengthFilter("AMEX".equals(bandeira) ? 4 : 3)});
    }
}
