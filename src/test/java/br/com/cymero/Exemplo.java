package br.com.cymero;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.cymero.view.MainActivity;

/**
 * The app's host here: launches MainActivity against the stand-ins and prints what the start
 * screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Exemplo {

    @Test
    public void abrirApp() throws Exception {
        Espera.servidores();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View tela = activity.findViewById(R.id.container);
        Espera.ate(() -> ((ViewGroup) tela).getChildCount() > 0);
        imprimir(tela);
    }

    private static void imprimir(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimir(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
