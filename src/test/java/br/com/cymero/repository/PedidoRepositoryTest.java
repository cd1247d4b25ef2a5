/*
 * Tests PedidoRepository end to end: placing an order, listing it, fetching the latest order and
 * its status, updating it and cancelling it. Each helper wraps one asynchronous call in a listener
 * that stores its outcome in an AtomicReference, read back through
 * ClienteRepositoryTest.resultado. Between repository calls, moverNaLoja changes an order's status
 * on the server over plain HTTP. This lets the tests check how the app's calls react to status
 * changes made elsewhere.
 */
package br.com.cymero.repository;

import static br.com.cymero.repository.ClienteRepositoryTest.resultado;
import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.cymero.Espera;
import br.com.cymero.model.Cliente;
import br.com.cymero.model.Estabelecimento;
import br.com.cymero.model.FormaPagamento;
import br.com.cymero.model.Pedido;
import br.com.cymero.model.StatusPedido;
import br.com.cymero.utils.Constantes;

@RunWith(RobolectricTestRunner.class)
public class PedidoRepositoryTest {

    @BeforeClass
    public static void servidores() throws InterruptedException {
        Espera.servidores();
    }

    /**
     * A fresh customer first has no last order. After one order with payment form 1 (status 0),
     * the listing holds just that order, it becomes the last order, and cancelling it succeeds
     * with status -1.
     */
    @Test
    public void pedidoFeitoApareceNaListaEComoUltimoEPodeSerCancelado() {
        Cliente cliente = ClienteRepositoryTest.novoCliente(null);
        assertEquals("vazio", ultimoPedido(cliente));
        Pedido pedido = novoPedido(cliente.getId(), 1);
        assertEquals(0, pedido.getStatus());
        AtomicReference<Object> resultado = new AtomicReference<>();
        new PedidoRepository().obterPedidos(cliente, new PedidoRepository.OnObterPedidoSuccess() {
            public void onObterPedidoSuccess(ArrayList<Pedido> lista) { resultado.set(lista.size() + " " + lista.get(0).getId()); }
            public void onObterPedidoEmptyData() { resultado.set("vazio"); }
            public void onFailure() { resultado.set("falha"); }
        });
        assertEquals("1 " + pedido.getId(), resultado(resultado, String.class));
        // ultimoPedido returns Object because the empty and failure cases yield Strings, so this
        // cast holds only when the success callback fired.
        assertEquals(pedido.getId(), ((Pedido) ultimoPedido(cliente)).getId());

        assertEquals("sucesso -1", cancelar(pedido));
    }

    @Test
    public void pedidoPixAcompanhaALojaEDepoisDeEntregueNaoPodeSerCancelado() throws Exception {
        // Payment form 3 gives status 101 and an online invoice whose method is "PIX", and
        // obterStatusPedido reports the same 101.
        Pedido pedido = novoPedido(1L, 3);
        assertEquals(101, pedido.getStatus());
        assertEquals("PIX", pedido.getFaturaCartaoOnline().getMethod());
        assertEquals(101, (int) status(pedido).getStatus());

        // The status is moved to 1 outside the app. atualizarStatusPedido must then return the
        // order with the new status, and a fresh status query must agree.
        moverNaLoja(pedido, 1);
        AtomicReference<Object> resultado = new AtomicReference<>();
        new PedidoRepository().atualizarStatusPedido(pedido, new PedidoRepository.onAtualizarStatusPedido() {
            public void onAtualizarStatusPedidoSuccess(Pedido p) { resultado.set(p); }
            public void timeOut(Pedido p) { resultado.set("timeout"); }
            public void waning(Pedido p) { resultado.set("aviso"); }
            public void onFailure() { resultado.set("falha"); }
        });
        assertEquals(1, resultado(resultado, Pedido.class).getStatus());
        assertEquals(1, (int) status(pedido).getStatus());

        // Once the order is at 4, cancelling yields the warning callback with the server's message
        // and the current status 4, instead of success.
        moverNaLoja(pedido, 4);
        assertEquals("aviso Pedido não pode mais ser cancelado. 4", cancelar(pedido));
    }

    private static Object ultimoPedido(Cliente cliente) {
        AtomicReference<Object> resultado = new AtomicReference<>();
        new PedidoRepository().buscarUltimoPedido(cliente, new PedidoRepository.OnBuscarUltimoPedidoFinish() {
            public void onBuscarUltimoPedidoSuccess(Pedido p) { resultado.set(p); }
            public void onBuscarUltimoEmpty() { resultado.set("vazio"); }
            public void onBuscarUltimoPedidoFailure() { resultado.set("falha"); }
        });
        return resultado(resultado, Object.class);
    }

    /**
     * Package-private, unlike the other helpers, so other classes in this package can place orders
     * too. The establishment is always 1. As the tests show, the payment form decides the starting
     * status: 1 gives 0 and 3 gives 101.
     */
    static Pedido novoPedido(Long idCliente, long idFormaPagamento) {
        Pedido pedido = new Pedido();
        pedido.setIdCliente(idCliente);
        pedido.setEstabelecimento(new Estabelecimento());
        pedido.getEstabelecimento().setId(1L);
        pedido.setFormaPagamento(new FormaPagamento());
        pedido.getFormaPagamento().setId(idFormaPagamento);
        AtomicReference<Object> resultado = new AtomicReference<>();
        new PedidoRepository().cadastrarPedido(pedido, new PedidoRepository.OnCadastrarPedidoFinish() {
            public void onCadastrarPedidoSuccess(Pedido p) { resultado.set(p); }
            public void onCadastrarPedidoWarning(Pedido p) { resultado.set("aviso"); }
            public void onCadastrarPedidoFailure() { resultado.set("falha"); }
            public void onCadastrarPedidoTimeOut(Pedido p) { resultado.set("timeout"); }
        });
        return resultado(resultado, Pedido.class);
    }

    private static StatusPedido status(Pedido pedido) {
        AtomicReference<Object> resultado = new AtomicReference<>();
        new PedidoRepository().obterStatusPedido(pedido, new PedidoRepository.OnObterStatusPedidoFinish() {
            public void onObterStatusPedidoSuccess(StatusPedido s) { resultado.set(s); }
            public void onObterStatusPedidoWarning(StatusPedido s) { resultado.set("aviso"); }
            public void onObterStatusPedidoFailure() { resultado.set("falha"); }
        });
        return resultado(resultado, StatusPedido.class);
    }

    /**
     * Folds each outcome into one string. Success adds the new status; warning adds the server
     * message and the status; so a test can check both in one comparison.
     */
    private static String cancelar(Pedido pedido) {
        AtomicReference<Object> resultado = new AtomicReference<>();
        new PedidoRepository().cancelarPedido(pedido, new PedidoRepository.OnCancelarPedidoFinish() {
            public void onCancelarPedidoSuccess(Pedido p) { resultado.set("sucesso " + p.getStatus()); }
            public void onCancelarPedidoWarning(Pedido p) { resultado.set("aviso " + p.getMensagem() + " " + p.getStatus()); }
            public void onCancelarPedidoFailure() { resultado.set("falha"); }
            public void onCancelarPedidoTimeOut(Pedido p) { resultado.set("timeout"); }
        });
        return resultado(resultado, String.class);
    }

    /** The shop staff's part, through the stand-in. */
    private static void moverNaLoja(Pedido pedido, int status) throws Exception {
        // Builds staff/pedido/{id}/status/{status} on Constantes.URL_SISTEMA; for order 7 and
        // status 4 the path ends in staff/pedido/7/status/4.
        URL url = new URL(Constantes.URL_SISTEMA + "staff/pedido/" + pedido.getId() + "/status/" + status);
        HttpURLConnection conexao = (HttpURLConnection) url.openConnection();
        conexao.setRequestMethod("POST");
        // getResponseCode sends the POST and waits for the reply. Any code other than 200 fails
        // the test before the app is asked for the status.
        assertEquals(200, conexao.getResponseCode());
        // Releases the connection once the status code has been read.
        conexao.disconnect();
    }
}
