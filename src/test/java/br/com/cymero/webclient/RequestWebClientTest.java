/*
 * Each test starts a repository call with a listener, stores which callback fired in an
 * AtomicReference, polls with Espera.ate until it is set, and then asserts on it.
 * Espera.servidores runs once before any test. The timeout test changes private fields of the
 * OkHttpClient shared through RetrofitInitializer.INSTANCE and puts them back in a finally block,
 * so tests that run after it use the unchanged client.
 */
package br.com.cymero.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.cymero.Espera;
import br.com.cymero.model.AplicativoDados;
import br.com.cymero.model.Pedido;
import br.com.cymero.model.StatusPedido;
import br.com.cymero.repository.AplicativoDadosRepository;
import br.com.cymero.repository.PedidoRepository;
import br.com.cymero.requests.RetrofitInitializer;
import br.com.cymero.utils.ApplicationContext;
import br.com.cymero.utils.Constantes;
import okhttp3.OkHttpClient;

/** How RequestWebClient maps what the server answers, seen through the repositories. */
@RunWith(RobolectricTestRunner.class)
public class RequestWebClientTest {

    @BeforeClass
    public static void servidores() throws InterruptedException {
        Espera.servidores();
    }

    @Test
    public void corpoSemErroEhSucessoECorpoComCodErroEhAviso() {
        // Holds the label of whichever callback fires. It stays null until one does, and that null
        // is what Espera.ate polls on.
        AtomicReference<String> resultado = new AtomicReference<>();
        AplicativoDadosRepository.OnAplicativoDadosFinish listener = new AplicativoDadosRepository.OnAplicativoDadosFinish() {
            public void onSuccessAplicativoDados(AplicativoDados dados) { resultado.set("sucesso " + dados.getAppNome()); }
            public void onWarningAplicativoDados(AplicativoDados dados) { resultado.set("aviso " + dados.getMensagem()); }
            public void onFailureAplicativoDados() { resultado.set("falha"); }
        };

        new AplicativoDadosRepository().getAplicativoDados(Constantes.APP_NOME, listener);
        Espera.ate(() -> resultado.get() != null);
        assertEquals("sucesso " + Constantes.APP_NOME, resultado.get());
        // A successful answer must also leave the app data, including a token id, in
        // ApplicationContext.
        assertNotNull(ApplicationContext.getInstance().getAplicativoDados().getTokenIuguId());

        // The reference is reset so the second wait does not end at once on the first call's
        // result.
        resultado.set(null);
        new AplicativoDadosRepository().getAplicativoDados("app_desconhecido", listener);
        Espera.ate(() -> resultado.get() != null);
        assertTrue(resultado.get().matches("aviso .+"));
        // After the warning for the unknown app, ApplicationContext still holds the app name
        // stored by the first, successful call.
        assertEquals(Constantes.APP_NOME, ApplicationContext.getInstance().getAplicativoDados().getAppNome());
    }

    @Test
    public void erroHttpEhFalha() {
        Pedido inexistente = new Pedido();
        // This id is chosen so that no order matches it. The test expects the error answer to
        // reach the failure callback, not the warning callback.
        inexistente.setId(987654321L);
        AtomicReference<String> resultado = new AtomicReference<>();
        new PedidoRepository().obterStatusPedido(inexistente, new PedidoRepository.OnObterStatusPedidoFinish() {
            public void onObterStatusPedidoSuccess(StatusPedido statusPedido) { resultado.set("sucesso"); }
            public void onObterStatusPedidoWarning(StatusPedido statusPedido) { resultado.set("aviso"); }
            public void onObterStatusPedidoFailure() { resultado.set("falha"); }
        });
        Espera.ate(() -> resultado.get() != null);
        assertEquals("falha", resultado.get());
    }

    @Test
    public void timeoutDevolveOPedidoEnviado() throws Exception {
        // A server that accepts and never answers, reached through the client's proxy setting,
        // with a short read limit in place of the app's three minutes.
        OkHttpClient client = RetrofitInitializer.INSTANCE.getOkHttpClient();
        try (ServerSocket mudo = new ServerSocket(0)) {
            // Requests now go through a proxy at the socket that accepts connections and never
            // replies, so the call can only end by timing out. The old proxy value is kept so it
            // can be put back.
            Object proxy = trocar(client, "proxy", new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", mudo.getLocalPort())));
            // OkHttp keeps this field as a plain int in milliseconds, so the value 300 means 300
            // ms. The previous value is returned for restoring.
            Object leitura = trocar(client, "readTimeout", 300);
            try {
                Pedido pedido = new Pedido();
                pedido.setId(1L);
                AtomicReference<Object> resultado = new AtomicReference<>();
                new PedidoRepository().cancelarPedido(pedido, new PedidoRepository.OnCancelarPedidoFinish() {
                    public void onCancelarPedidoSuccess(Pedido p) { resultado.set("sucesso"); }
                    public void onCancelarPedidoWarning(Pedido p) { resultado.set("aviso"); }
                    public void onCancelarPedidoFailure() { resultado.set("falha"); }
                    public void onCancelarPedidoTimeOut(Pedido p) { resultado.set(p); }
                });
                Espera.ate(() -> resultado.get() != null);
                // assertSame checks that the timeout callback receives the same Pedido instance
                // that was passed to cancelarPedido, not just an equal one.
                assertSame(pedido, resultado.get());
            } finally {
                // The client is shared, so both fields are put back even when the assertion fails.
                // Without this, later tests would go through the silent proxy.
                trocar(client, "proxy", proxy);
                trocar(client, "readTimeout", leitura);
            }
        }
    }

    /**
     * Sets a private field of the client by reflection and returns the value it held before, so
     * the caller can restore it. A wrong field name makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private static Object trocar(OkHttpClient client, String campo, Object valor) throws Exception {
        Field field = OkHttpClient.class.getDeclaredField(campo);
        field.setAccessible(true);
        Object anterior = field.get(client);
        field.set(client, valor);
        return anterior;
    }
}
