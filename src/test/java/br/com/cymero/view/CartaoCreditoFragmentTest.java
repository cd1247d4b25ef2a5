/*
 * Drives the card registration screen inside a real MainActivity. Each test fills the five form
 * fields and presses the register button, or calls the screen's result callbacks directly, then
 * reads back what the user would see. The setup logs a customer in and opens the screen for the
 * second payment form in the cached menu. Helpers read the window's secure flag, the newest
 * Snackbar, the newest DialogSimples as "title|message", and the card list that replaces the form.
 * After clicks, the main Looper is idled so that posted UI work has run before any assertion.
 */
package br.com.cymero.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.cymero.Espera;
import br.com.cymero.R;
import br.com.cymero.model.CartaoCreditoCliente;
import br.com.cymero.model.ClienteFiel;
import br.com.cymero.repository.ClienteRepository;
import br.com.cymero.utils.ApplicationContext;
import br.com.cymero.view.loading.Loading;

/** The card registration screen in the running app, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CartaoCreditoFragmentTest {

    private MainActivity activity;
    /**
     * The screen under test, made anew in each setup; the callback tests call its methods
     * directly.
     */
    private CartaoCreditoFragment tela;

    /**
     * Runs before every test, so each test gets a new activity and a freshly logged-in customer.
     */
    @Before
    public void abrirTela() throws InterruptedException {
        Espera.servidores();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.container);
        // Waits until the activity has placed its first screen in the container before another one
        // is opened over it.
        Espera.ate(() -> container.getChildCount() > 0);
        // Only onSuccess sets the flag, so the wait below can end only on a successful login.
        AtomicBoolean logado = new AtomicBoolean();
        new ClienteRepository().login("cliente@cymero.com.br", "senha123", new ClienteRepository.OnLoginFinish() {
            public void onSuccess(ClienteFiel retorno) { logado.set(true); }
            public void onWarning(ClienteFiel retorno) { }
            public void onFailure() { }
            public void onFazerCadastro(ClienteFiel clienteFiel) { }
        });
        Espera.ate(logado::get);
        // The screen is built for the second payment form (index 1) of the menu cached in
        // ApplicationContext.
        tela = CartaoCreditoFragment.newInstance(ApplicationContext.getInstance().getEstabelecimentoClassCache().getCardapio().getFormasPagamento().get(1));
        activity.getFragment(tela, false);
        Espera.ate(() -> tela.getView() != null);
    }

    /**
     * The window carries FLAG_SECURE while the form is up and loses it once the card list has
     * replaced the form. The number field shows the digits grouped in fours.
     */
    @Test
    public void cartaoValidoEhCadastradoEApareceNaLista() {
        assertTrue(seguro());
        cadastrar("4111111111111111", "122030", "123", "Maria Silva", "52998224725");
        assertEquals("4111 1111 1111 1111", texto(R.id.txtNumeroCartao));
        Espera.ate(() -> lista().contains("VISA XXXX-XXXX-XXXX-1111 MARIA SILVA"));
        assertFalse(seguro());
    }

    /**
     * Each press reports one message, for the first empty field in form order. An invalid CPF wins
     * even when every other field is empty. A four-digit validity such as "1230" is rejected,
     * while six digits such as "122030" pass.
     */
    @Test
    public void validacaoParaNoPrimeiroCampoVazioEOCpfInvalidoPrevalece() {
        cadastrar("", "", "", "", "");
        assertEquals("Preencha o número do cartão.", snackbar());
        cadastrar("4111111111111111", "122030", "123", "", "");
        assertEquals("Preencha o nome do titular.", snackbar());
        cadastrar("4111111111111111", "1230", "123", "Maria Silva", "52998224725");
        assertEquals("Preencha a validade no formato MM/AAAA.", snackbar());
        cadastrar("", "", "", "", "11111111111");
        assertEquals("CPF inválido.", snackbar());
    }

    /**
     * A one-word holder name is stopped by the screen, which shows a dialog with an empty title
     * and the name message.
     */
    @Test
    public void nomeDeUmaPalavraNaoChegaAoGatewayECartaoRecusadoMostraOErroDoGateway() throws InterruptedException {
        cadastrar("4111111111111111", "122030", "123", "Maria", "52998224725");
        String nome = "|Preencha o nome e o sobrenome do titular como impressos no cartão.";
        assertEquals(nome, dialogo());
        // a request sent anyway would be answered with the gateway's error dialog
        Thread.sleep(500);
        // After the pause, idling the main Looper delivers any reply that has arrived; the dialog
        // must still be the name message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nome, dialogo());

        // This number differs from the valid one only in its last digit. The wait ends when the
        // dialog changes, and the gateway's error is then shown as the title with an empty
        // message.
        cadastrar("4111111111111112", "122030", "123", "Maria Silva", "52998224725");
        Espera.ate(() -> !nome.equals(dialogo()));
        assertEquals("number não é válido|", dialogo());
    }

    /**
     * The callbacks are called directly, without the server, after emCadastro has put the loading
     * up as a real request would.
     */
    @Test
    public void avisoEFalhaDoCadastroMostramDialogo() throws Exception {
        CartaoCreditoCliente recusado = new CartaoCreditoCliente();
        recusado.setMensagem("Cartão recusado pelo servidor.");
        emCadastro();
        tela.onWarningCadastrarCartao(recusado);
        Espera.ate(() -> dialogo() != null);
        assertEquals("Algo deu errado|Cartão recusado pelo servidor.", dialogo());

        emCadastro();
        tela.onFailureCadastrarCartao();
        // The wait checks the title prefix because the warning dialog from above may still be the
        // newest DialogSimples until the failure dialog has been added.
        Espera.ate(() -> dialogo().startsWith("Ops!"));
        assertEquals("Ops!|Parece que você digitou algo errado. Confira os dados do cartão.", dialogo());
    }

    /**
     * The timeout callback carries the card. The dialog offers "Mais tarde" as its negative
     * button, and pressing the positive button must resend this card so that it appears in the
     * list with its last four digits.
     */
    @Test
    public void timeoutOfereceTentarDeNovoQueCadastraOCartao() throws Exception {
        CartaoCreditoCliente cartao = new CartaoCreditoCliente();
        cartao.setCliente(ApplicationContext.getInstance().getClienteFiel().getCliente());
        cartao.setNumeroCartao("5555555555554444");
        cartao.setBandeira("MASTER");
        cartao.setNomeImpressoCartao("JOAO SOUZA");
        cartao.setTokenCartao("dG9rZW4=");
        emCadastro();
        tela.onTimeoutCadastrarCartao(cartao);
        Espera.ate(() -> dialogo() != null);
        assertEquals("Ops!|Não conseguimos cadastrar o cartão a tempo. Deseja tentar novamente?", dialogo());
        assertEquals("Mais tarde", alerta().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        alerta().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Espera.ate(() -> lista().contains("MASTER XXXX-XXXX-XXXX-4444 JOAO SOUZA"));
    }

    /**
     * Sets the five fields in the order of the arrays and then presses the button. An empty string
     * clears a value left by an earlier call.
     */
    private void cadastrar(String numero, String validade, String cvv, String nome, String cpf) {
        int[] campos = {R.id.txtNumeroCartao, R.id.txtValidade, R.id.txtCvv, R.id.txtNome, R.id.txtCpf};
        String[] valores = {numero, validade, cvv, nome, cpf};
        for (int i = 0; i < campos.length; i++) {
            ((EditText) tela.requireView().findViewById(campos[i])).setText(valores[i]);
        }
        tela.requireView().findViewById(R.id.btnCadastrarCartao).performClick();
        // Idling runs what the click posted to the main thread, such as a Snackbar or a dialog,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A registration in progress: the screen's loading is up, as when it calls the server. */
    private void emCadastro() throws Exception {
        // loading is a private field of CartaoCreditoFragment, so it is reached by reflection.
        // Renaming that field makes this helper throw NoSuchFieldException at run time.
        Field loading = CartaoCreditoFragment.class.getDeclaredField("loading");
        loading.setAccessible(true);
        ((Loading) loading.get(tela)).show(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String texto(int id) {
        return ((TextView) tela.requireView().findViewById(id)).getText().toString();
    }

    private boolean seguro() {
        // Tests the single FLAG_SECURE bit among the window's flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /** The newest Snackbar's text. */
    private String snackbar() {
        ViewGroup raiz = (ViewGroup) tela.requireView();
        // Takes the last child of the screen's root view as the newest Snackbar and reads its
        // snackbar_text. This works only while the Snackbar is that root's last child.
        return ((TextView) raiz.getChildAt(raiz.getChildCount() - 1).findViewById(R.id.snackbar_text)).getText().toString();
    }

    /** The newest DialogSimples on screen, or null. */
    private AlertDialog alerta() {
        // findFragmentByTag returns the most recently added fragment with the tag, so older
        // DialogSimples instances are passed over.
        DialogSimples d = (DialogSimples) activity.getSupportFragmentManager().findFragmentByTag("DialogSimples");
        return d == null ? null : (AlertDialog) d.getDialog();
    }

    /** The newest dialog's "title|message" (no title, empty), or null. */
    private String dialogo() {
        AlertDialog a = alerta();
        // The bar is always placed between title and message, so a dialog without a title gives
        // "|message".
        return a == null ? null : ((TextView) a.findViewById(R.id.alertTitle)).getText() + "|"
                + ((TextView) a.findViewById(android.R.id.message)).getText();
    }

    /** What the card list on screen shows, one line per card; empty while another screen is up. */
    private String lista() {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Any other fragment, or a list whose view is not yet created, yields "". A contains check
        // then simply fails until the list is on screen and is polled again.
        if (!(f instanceof ListaCartaoCreditoFragment) || f.getView() == null) {
            return "";
        }
        // The list fragment's root view is the ListView itself.
        ListAdapter adapter = ((ListView) f.getView()).getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item's toString forms one line, for example "VISA XXXX-XXXX-XXXX-1111 ..."
            // followed by a newline.
            s.append(adapter.getItem(i)).append('\n');
        }
        return s.toString();
    }
}
