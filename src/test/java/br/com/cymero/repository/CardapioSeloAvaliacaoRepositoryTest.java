/*
 * Tests the menu, stamp-card and review repositories against the local backend on port 8089, and
 * the reading of the last order id from shared preferences. Each network test collects its
 * callback's outcome in an AtomicReference, with warning and failure stored as marker strings.
 * ClienteRepositoryTest.resultado waits for that value and checks its type. Clients and orders are
 * created through the other repository tests' helpers, and every test works with establishment 1.
 */
package br.com.cymero.repository;

import static br.com.cymero.repository.ClienteRepositoryTest.resultado;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;

import br.com.cymero.Espera;
import br.com.cymero.model.AvaliacaoDelivery;
import br.com.cymero.model.Cardapio;
import br.com.cymero.model.CartelaCliente;
import br.com.cymero.model.ClienteEstabelecimento;
import br.com.cymero.model.ClienteSelo;
import br.com.cymero.utils.Constantes;

@RunWith(RobolectricTestRunner.class)
public class CardapioSeloAvaliacaoRepositoryTest {

    /**
     * Runs once before any test, so nothing is sent before the port accepts connections.
     */
    @BeforeClass
    public static void servidores() throws InterruptedException {
        Espera.servidores();
    }

    @Test
    public void cardapioTrazAsFormasDePagamentoDaLoja() {
        ClienteEstabelecimento estabelecimento = new ClienteEstabelecimento();
        // The assertions expect establishment 1's menu to list three payment methods, with Pix at
        // index 2.
        estabelecimento.setIdEstabelecimento(1L);
        AtomicReference<Object> resultado = new AtomicReference<>();
        new CardapioRepository().getCardapio(estabelecimento, new CardapioRepository.OnCardapioFinish() {
            public void onSuccessCardapio(Cardapio c) { resultado.set(c); }
            // Warning and failure store strings, so resultado fails with that text instead of a
            // ClassCastException.
            public void onWarningCardapio(Cardapio c) { resultado.set("aviso"); }
            public void onFailureCardapio() { resultado.set("falha"); }
        });
        Cardapio cardapio = resultado(resultado, Cardapio.class);
        assertEquals(3, cardapio.getFormasPagamento().size());
        assertEquals("Pix", cardapio.getFormasPagamento().get(2).getDescricao());
    }

    @Test
    public void cadaSeloRegistradoSomaUmNaCartela() {
        ClienteSelo selo = new ClienteSelo();
        // A newly registered client is used on each run, so its card starts empty and the counts
        // are predictable.
        selo.setIdCliente(ClienteRepositoryTest.novoCliente(null).getId());
        selo.setIdEstabelecimento(1L);
        // Each registration adds one stamp: the first call reports 1 and the second reports 2.
        assertEquals(1, selos(selo));
        assertEquals(2, selos(selo));
    }

    @Test
    public void avaliacaoDoPedidoEhRegistrada() {
        AvaliacaoDelivery avaliacao = new AvaliacaoDelivery();
        // A new order at establishment 1 is created to be reviewed; its id must come back
        // unchanged in the success callback.
        avaliacao.setIdPedido(PedidoRepositoryTest.novoPedido(1L, 1).getId());
        avaliacao.setNota(5);
        AtomicReference<Object> resultado = new AtomicReference<>();
        new AvaliacaoRepository().avaliarPedido(avaliacao, new AvaliacaoRepository.OnSendAvaliacaoFinish() {
            public void onSendAvaliacaoFailure() { resultado.set("falha"); }
            public void onSendAvaliacaoWarning(AvaliacaoDelivery a) { resultado.set("aviso"); }
            public void onSendAvaliacaoSuccess(AvaliacaoDelivery a) { resultado.set("sucesso " + a.getIdPedido() + " " + a.getNota()); }
        });
        assertEquals("sucesso " + avaliacao.getIdPedido() + " 5", resultado(resultado, String.class));
    }

    @Test
    public void ultimoPedidoIdVemDasPreferencias() {
        Application application = RuntimeEnvironment.getApplication();
        // With nothing stored under last_pedido_id the repository returns null, not 0.
        assertNull(new PedidoSharedPreferencesRepository(application).gesLastPedidoId());
        // commit writes synchronously, so the read that follows sees 42.
        application.getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putLong("last_pedido_id", 42L).commit();
        assertEquals(Long.valueOf(42L), new PedidoSharedPreferencesRepository(application).gesLastPedidoId());
    }

    /**
     * Registers one stamp and returns the card's stamp count once the callback arrives; a warning
     * or failure fails the test.
     */
    private static int selos(ClienteSelo selo) {
        AtomicReference<Object> resultado = new AtomicReference<>();
        new CartelaClienteRepository().registrarSelo(selo, new CartelaClienteRepository.OnCartelaClienteFinish() {
            public void onSuccess(CartelaCliente c) { resultado.set(c); }
            public void onWarning(CartelaCliente c) { resultado.set("aviso"); }
            public void onFailure() { resultado.set("falha"); }
        });
        return resultado(resultado, CartelaCliente.class).getQuantidadeSelos();
    }
}
