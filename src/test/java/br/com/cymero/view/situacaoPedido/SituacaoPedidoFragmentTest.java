/*
 * Drives the order status screen inside one MainActivity per test. Orders are placed through the
 * Retrofit service, and their status is changed from the shop side over plain HTTP. The tests
 * check the screen's icons, button texts, dialogs, toasts and navigation, and the WorkManager job
 * that follows an order. Before each test, WorkManager is replaced by its test version so the
 * job's runs can be triggered through its TestDriver. abrir must come first in a test, because it
 * starts the activity that the view helpers and trabalhos read from.
 */
package br.com.cymero.view.situacaoPedido;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.cymero.Espera;
import br.com.cymero.R;
import br.com.cymero.model.Estabelecimento;
import br.com.cymero.model.FormaPagamento;
import br.com.cymero.model.Pedido;
import br.com.cymero.requests.RetrofitInitializer;
import br.com.cymero.utils.ApplicationContext;
import br.com.cymero.utils.Constantes;
import br.com.cymero.view.CardapioNovoFragment;
import br.com.cymero.view.MainActivity;

/** The order status screen inside MainActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SituacaoPedidoFragmentTest {

    /**
     * Kept so a test can recreate the activity; null until the first abrir.
     */
    private ActivityController<MainActivity> controlador;
    private MainActivity activity;
    /**
     * The screen that view, texto and icone read from. abrir sets it, and a test may set it back
     * after navigating.
     */
    private SituacaoPedidoFragment tela;

    @BeforeClass
    public static void servidores() throws InterruptedException {
        Espera.servidores();
    }

    /**
     * Must run before anything in the test asks WorkManager for its instance. SynchronousExecutor
     * runs the work's tasks on the calling thread, so state changes are visible right after a
     * driver call.
     */
    @Before
    public void workManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    @Test
    public void jobSegueOPedidoAteUmStatusFinal() throws Exception {
        Pedido pedido = pedido(1);
        abrir(SituacaoPedidoFragment.newInstanceAtualizarStatus(true, pedido));
        // The screen enqueues its job under a tag built from the order id, for example
        // "worker_status_pedido_42" for order 42.
        String tag = "worker_status_pedido_" + pedido.getId();
        Espera.ate(() -> !trabalhos(tag).isEmpty());
        // Only one job is expected under the tag, so the first WorkInfo is taken.
        UUID id = trabalhos(tag).get(0).getId();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(activity);

        driver.setAllConstraintsMet(id); // status 0: not final, so a retry after the backoff
        shadowOf(Looper.getMainLooper()).idle();
        // ENQUEUED with one run attempt means the worker asked for a retry rather than finishing
        // or failing.
        assertEquals(WorkInfo.State.ENQUEUED, trabalhos(tag).get(0).getState());
        assertEquals(1, trabalhos(tag).get(0).getRunAttemptCount());

        // Status 3 ends the job. After the next run it has succeeded and posted exactly one toast,
        // "Pedido #<id> - Pronto", and the screen shows the ready step checked and the back label.
        staff(pedido.getId(), 3);
        int toasts = ShadowToast.shownToastCount();
        driver.setAllConstraintsMet(id); // runs it again without the backoff's wait
        Espera.ate(() -> ("Pedido #" + pedido.getId() + " - Pronto").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(WorkInfo.State.SUCCEEDED, trabalhos(tag).get(0).getState());
        assertEquals(R.drawable.check_ok, icone(R.id.lblPronto));
        assertEquals(activity.getString(R.string.voltar), texto(R.id.btnCancelarPedido));
    }

    @Test
    public void setStatusMarcaAEtapaEDefineOBotao() throws Exception {
        abrir(SituacaoPedidoFragment.newInstance(true, pedido(1)));
        // The rows run in sequence on one fragment, so each setStatus must overwrite the button
        // text and lblCancelado left by the row before. For example, 99 gives lblPronto the icon
        // ic_ampulheta_load and keeps the cancel text, while -3 marks lblConfirmado with close and
        // shows lblCancelado with cancelado_estabelecimento.
        int[][] casos = { // status, step, its icon, button, text of lblCancelado (0: hidden)
                {101, R.id.lblAgurdandoPagamento, R.drawable.check_ok, R.string.alterar_forma_pagamento, 0},
                {0, R.id.lblRealizado, R.drawable.check_ok, R.string.cancelar_pedido, 0},
                {99, R.id.lblPronto, R.drawable.ic_ampulheta_load, R.string.cancelar_pedido, 0},
                {1, R.id.lblConfirmado, R.drawable.check_ok, R.string.voltar, 0},
                {7, R.id.lblTituloProducao, R.drawable.check_ok, R.string.voltar, 0},
                {3, R.id.lblPronto, R.drawable.check_ok, R.string.voltar, 0},
                {-1, R.id.lblPronto, R.drawable.close, R.string.voltar, R.string.cancelado},
                {-3, R.id.lblConfirmado, R.drawable.close, R.string.voltar, R.string.cancelado_estabelecimento},
                {-4, R.id.lblPronto, R.drawable.close, R.string.voltar, R.string.pedido_expirado},
                {-5, R.id.lblAgurdandoPagamento, R.drawable.close, R.string.voltar, R.string.pagamento_nao_aprovado}};
        for (int[] caso : casos) {
            tela.setStatus(caso[0], new SituacaoPedidoFragment.PixStatus());
            // The status serves as the assertion message, so a failure names its row.
            String como = "status " + caso[0];
            assertEquals(como, caso[2], icone(caso[1]));
            assertEquals(como, activity.getString(caso[3]), texto(R.id.btnCancelarPedido));
            assertEquals(como, caso[4] == 0 ? View.GONE : View.VISIBLE, view(R.id.lblCancelado).getVisibility());
            if (caso[4] != 0) assertEquals(como, activity.getString(caso[4]), texto(R.id.lblCancelado));
        }
    }

    /**
     * At status 1 the server refuses the cancel, and a dialog titled aviso shows its message. Back
     * at 0 the cancel succeeds, the labels change, and pressing the same button again leads to
     * CardapioNovoFragment.
     */
    @Test
    public void cancelarPedidoRecusadoEAceito() throws Exception {
        Pedido pedido = pedido(1);
        abrir(SituacaoPedidoFragment.newInstance(true, pedido));
        staff(pedido.getId(), 1);
        clicar(R.id.btnCancelarPedido);
        Espera.ate(() -> "Pedido não pode mais ser cancelado.".equals(dialogo(android.R.id.message)));
        assertEquals(activity.getString(R.string.aviso), dialogo(R.id.alertTitle));

        staff(pedido.getId(), 0);
        clicar(R.id.btnCancelarPedido);
        // The title carries the order id, for example "Pedido #42 cancelado" for order 42.
        Espera.ate(() -> ("Pedido #" + pedido.getId() + " cancelado").equals(dialogo(R.id.alertTitle)));
        assertEquals(activity.getString(R.string.cancelado), texto(R.id.lblCancelado));
        assertEquals(activity.getString(R.string.pedido_cancelado), texto(R.id.btnCancelarPedido));
        clicar(R.id.btnCancelarPedido);
        assertTrue(atual() instanceof CardapioNovoFragment);
    }

    /**
     * Payment form 3 leaves the order awaiting payment, so the QR button shows. Its dialog lists
     * the code text and the URL, and its positive button puts the code on the clipboard. After the
     * shop moves the order to 1 and the screen refreshes, the button is hidden and the open dialog
     * is closed.
     */
    @Test
    public void pixSoEnquantoAguardaPagamento() throws Exception {
        Pedido pedido = pedido(3);
        abrir(SituacaoPedidoFragment.newInstance(true, pedido));
        assertEquals(View.VISIBLE, view(R.id.btnAbrirQrCodePix).getVisibility());
        clicar(R.id.btnAbrirQrCodePix);
        String codigo = pedido.getFaturaCartaoOnline().getQrCodeText();
        assertTrue(dialogo(android.R.id.message).contains(codigo));
        assertTrue(dialogo(android.R.id.message).contains(pedido.getFaturaCartaoOnline().getQrCodeUrl()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Item 0 of the primary clip must equal the code exactly, not merely contain it.
        assertEquals(codigo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clicar(R.id.btnAbrirQrCodePix);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        staff(pedido.getId(), 1);
        clicar(R.id.btnPuxeAtualizar);
        Espera.ate(() -> view(R.id.btnAbrirQrCodePix).getVisibility() == View.GONE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void voltarVaiParaAListaDePedidosOuParaATelaInicial() throws Exception {
        Pedido pedido = pedido(1);
        // The order is at 3 before the screen opens, so the button reads voltar and navigates back
        // instead of cancelling.
        staff(pedido.getId(), 3);
        // When given a list of orders, back leads to the order list; without one, it leads to
        // CardapioNovoFragment.
        abrir(SituacaoPedidoFragment.newInstance(true, pedido, Collections.singletonList(pedido), null));
        clicar(R.id.btnCancelarPedido);
        ListView lista = (ListView) atual().getView();
        // The row joins the id, the shop name and the status name with " - ".
        assertEquals("#" + pedido.getId() + " - Du Pará Açaí - Realizado", lista.getAdapter().getItem(0));

        abrir(SituacaoPedidoFragment.newInstance(true, pedido));
        clicar(R.id.btnCancelarPedido);
        assertTrue(atual() instanceof CardapioNovoFragment);
    }

    /**
     * The screen shows its own order again both after back navigation and after a recreate in
     * which ApplicationContext no longer holds a situacaoPedido.
     */
    @Test
    public void telaRecriadaMostraOProprioPedido() throws Exception {
        Pedido pedido = pedido(1);
        abrir(SituacaoPedidoFragment.newInstance(true, pedido));
        SituacaoPedidoFragment telaDoPedido = tela;
        int toasts = ShadowToast.shownToastCount();
        // A second order's screen is opened with true passed to getFragment. The wait for a new
        // toast shows that this screen has loaded before back is pressed.
        activity.getFragment(SituacaoPedidoFragment.newInstance(true, pedido(1)), true);
        Espera.ate(() -> ShadowToast.shownToastCount() > toasts);
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // tela still points at the second screen, so it is reset to the first one before its label
        // is read.
        tela = telaDoPedido;
        assertEquals("Du Pará Açaí #" + pedido.getId(), texto(R.id.lblNomeEstabelecimento));

        ApplicationContext.getInstance().setSituacaoPedido(null); // as after the process was killed
        // recreate destroys the activity and rebuilds it from saved state, so both the new
        // activity and the fragment now in the container must be read again.
        controlador.recreate();
        activity = controlador.get();
        tela = (SituacaoPedidoFragment) atual();
        assertEquals("Du Pará Açaí #" + pedido.getId(), texto(R.id.lblNomeEstabelecimento));
    }

    /** Opens the screen in MainActivity, started once, and waits for the status fetched on resume. */
    private void abrir(SituacaoPedidoFragment fragment) {
        // JUnit makes a new test instance per test, so activity is null on each test's first call
        // and the activity is built once per test.
        if (activity == null) {
            controlador = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controlador.get();
            // Waits for the activity's first screen before the status screen is put over it.
            Espera.ate(() -> atual() instanceof CardapioNovoFragment);
        }
        // Counted before opening, so only a toast shown after getFragment ends the wait.
        int toasts = ShadowToast.shownToastCount();
        tela = fragment;
        activity.getFragment(fragment, false);
        Espera.ate(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * Places the order for customer 1 at establishment 1 with a blocking execute() on the test
     * thread, and returns the order as the server sent it back.
     */
    private static Pedido pedido(long formaPagamento) throws IOException {
        Pedido pedido = new Pedido();
        pedido.setIdCliente(1L);
        pedido.setEstabelecimento(new Estabelecimento());
        pedido.getEstabelecimento().setId(1L);
        pedido.setFormaPagamento(new FormaPagamento());
        pedido.getFormaPagamento().setId(formaPagamento);
        return RetrofitInitializer.INSTANCE.myService().cadastrarPedido(pedido).execute().body();
    }

    /** The shop's staff moves the order, as their own app would. */
    private static void staff(long idPedido, int status) throws IOException {
        // Same path as in the repository test's helper: staff/pedido/{id}/status/{status} on
        // Constantes.URL_SISTEMA.
        HttpURLConnection conexao = (HttpURLConnection) new URL(Constantes.URL_SISTEMA + "staff/pedido/" + idPedido + "/status/" + status).openConnection();
        conexao.setRequestMethod("POST");
        // setDoOutput must come before getOutputStream. The "{}" body is written before
        // getResponseCode sends the request and reads the reply.
        conexao.setDoOutput(true);
        conexao.getOutputStream().write("{}".getBytes());
        assertEquals(200, conexao.getResponseCode());
    }

    private List<WorkInfo> trabalhos(String tag) {
        // get() blocks on the ListenableFuture. Its checked exceptions are turned into
        // AssertionError, so the helper can be used inside lambdas given to Espera.ate.
        try {
            return WorkManager.getInstance(activity).getWorkInfosByTag(tag).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Fragment atual() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View view(int id) {
        return tela.requireView().findViewById(id);
    }

    private String texto(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icone(int id) {
        // Index 0 of getCompoundDrawables is the left drawable. Its shadow reports the resource id
        // it was created from, which is compared with R.drawable values.
        return shadowOf(((TextView) view(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private void clicar(int id) {
        // Idling lets work posted by the click, such as a dialog or a fragment change, run before
        // the caller checks.
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogo(int id) {
        // Looks at the newest dialog of any kind; returns null when there is none or when that
        // dialog lacks a view with the given id.
        TextView texto = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(id);
        return texto == null ? null : texto.getText().toString();
    }
}
