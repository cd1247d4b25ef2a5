/*
 * Every backend call goes through one dispatch routine, enqueue, so each endpoint method only
 * picks the service call and the handlers its callback type offers. The methods return at once,
 * and the outcome arrives later through a handler. Endpoints whose callback has no warning pass
 * null, so even a body with an error code reaches success. Only card registration and the three
 * order calls (register, update status and cancel) pass a timeout, which hands back the object
 * that was sent.
 */
package br.com.cymero.webclient;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.function.Consumer;

import br.com.cymero.model.AplicativoDados;
import br.com.cymero.model.AvaliacaoDelivery;
import br.com.cymero.model.Cardapio;
import br.com.cymero.model.CartaoCreditoCliente;
import br.com.cymero.model.CartelaCliente;
import br.com.cymero.model.Cliente;
import br.com.cymero.model.ClienteEstabelecimento;
import br.com.cymero.model.ClienteFiel;
import br.com.cymero.model.ClienteSelo;
import br.com.cymero.model.DTO;
import br.com.cymero.model.Endereco;
import br.com.cymero.model.Pedido;
import br.com.cymero.model.RetornoCep;
import br.com.cymero.model.StatusPedido;
import br.com.cymero.requests.MyService;
import br.com.cymero.requests.RetrofitInitializer;
import br.com.cymero.utils.Constantes;
import br.com.cymero.utils.UtilKotlin;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Enqueues the MyService calls and maps each outcome onto the callback interface: a 2xx body goes
 * to warning when it carries an error code, else to success (it may be null); an HTTP error or an
 * I/O failure goes to failure; a timeout goes to timeout with the object sent, where the interface
 * has one, else to failure.
 */
public class RequestWebClient {

    /**
     * Read again on every call, so each method uses whatever service RetrofitInitializer exposes
     * at that moment.
     */
    private static MyService service() {
        return RetrofitInitializer.INSTANCE.myService();
    }

    /**
     * warning and timeout may be null, meaning the endpoint has no such outcome. success and
     * failure are always invoked without a check, so they must not be null.
     */
    private static <T> void enqueue(Call<T> call, Consumer<T> success, Consumer<T> warning, Runnable failure, Runnable timeout) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Any non-2xx status goes to failure without the body being read, so an error body
                // is never routed to warning.
                if (!response.isSuccessful()) {
                    failure.run();
                    return;
                }
                // The body can be null, for example on an empty 2xx reply. Null fails the
                // instanceof check, so it goes to success.
                T body = response.body();
                // Only DTO bodies can become warnings. A body of any other type, such as a list,
                // goes to success even when a warning handler exists.
                if (warning != null && body instanceof DTO && UtilKotlin.possuiErroDto((DTO) body)) {
                    warning.accept(body);
                } else {
                    success.accept(body);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Only SocketTimeoutException counts as a timeout. Other I/O errors go to failure,
                // and so does a timeout when no timeout handler was given.
                if (timeout != null && t instanceof SocketTimeoutException) {
                    timeout.run();
                } else {
                    failure.run();
                }
            }
        });
    }

    public static void getAplicativoDados(AplicativoDados aplicativoDados, AplicativoDadosResponse response) {
        enqueue(service().getAplicativoDados(aplicativoDados), response::success, response::warning, response::failure, null);
    }

    public static void avaliarPedido(AvaliacaoDelivery avaliacao, AvaliacaoDeliveryResponse response) {
        enqueue(service().avaliarPedido(avaliacao), response::success, response::warning, response::failure, null);
    }

    public static void getCardapio(ClienteEstabelecimento estabelecimento, CardapioResponse response) {
        enqueue(service().getCardapio(estabelecimento), response::success, response::warning, response::failure, null);
    }

    public static void cadastrarCartaoCredito(CartaoCreditoCliente cartao, CartaoCreditoResponse response) {
        // A timeout leaves it unknown whether the card was saved, so the callback gets back the
        // card that was sent.
        enqueue(service().cadastrarCartaoCreditoCliente(cartao), response::success, response::warning, response::failure,
                () -> response.timeout(cartao));
    }

    public static void registrarSelo(ClienteSelo clienteSelo, CartelaClienteResponse response) {
        enqueue(service().registrarSelo(clienteSelo), response::success, response::warning, response::failure, null);
    }

    public static void getLogin(ClienteFiel clienteFiel, ClienteFielResponse response) {
        enqueue(service().getLoginEmailSenha(clienteFiel), response::success, response::warning, response::failure, null);
    }

    public static void cadastrarUsuario(Cliente cliente, ClienteResponse response) {
        enqueue(service().cadastrarUsuario(cliente), response::success, response::warning, response::failure, null);
    }

    public static void redefinirSenha(Cliente cliente, ClienteResponse response) {
        enqueue(service().redefinirSenha(cliente), response::success, response::warning, response::failure, null);
    }

    public static void obterCliente(Cliente cliente, ClienteResponse response) {
        enqueue(service().obterCliente(cliente), response::success, response::warning, response::failure, null);
    }

    public static void obterEnderecosComTaxaEntrega(ClienteEstabelecimento estabelecimento, EnderecoListResponse response) {
        // No warning handler: the address list always reaches success on 2xx. The app name is sent
        // with the establishment.
        enqueue(service().obterEnderecosComTaxaEntrega(Constantes.APP_NOME, estabelecimento), response::success, null, response::failure, null);
    }

    public static void cadastrarEditarEndereco(Endereco endereco, EnderecoResponse response) {
        enqueue(service().cadastrarEditarEndereco(endereco), response::success, response::warning, response::failure, null);
    }

    public static void getEnderecoFromCep(String cep, RetornoCepResponse response) {
        Call<RetornoCep> call = service().getEnderecoFromCep(Constantes.APP_NOME, cep);
        enqueue(call, response::success, null, response::failure, null);
    }

    /**
     * The last order and the order list also have no warning route.
     */
    public static void obterUltimoPedido(Cliente cliente, UltimoPedidoResponse response) {
        enqueue(service().obterUltimoPedidoCliente(cliente), response::success, null, response::failure, null);
    }

    public static void obterPedidos(Cliente cliente, PedidosListResponse response) {
        enqueue(service().obterPedidos(cliente), response::success, null, response::failure, null);
    }

    public static void cadastrarPedido(Pedido pedido, CadastrarPedidoResponse response) {
        // The lambda captures the order as sent, so the timeout handler can use it to look up what
        // actually happened.
        enqueue(service().cadastrarPedido(pedido), response::success, response::warning, response::failure,
                () -> response.timeout(pedido));
    }

    public static void atualizarStatusPedido(Pedido pedido, PedidoResponse response) {
        enqueue(service().atualizarStatusPedido(pedido), response::success, response::warning, response::failure,
                () -> response.timeout(pedido));
    }

    /**
     * Sends only the order id, whereas cancelarPedido sends the whole order.
     */
    public static void getStatusPedido(Long idPedido, StatusPedidoResponse response) {
        enqueue(service().getStatusPedido(idPedido), response::success, response::warning, response::failure, null);
    }

    public static void cancelarPedido(Pedido pedido, PedidoResponse response) {
        enqueue(service().cancelarPedido(pedido), response::success, response::warning, response::failure,
                () -> response.timeout(pedido));
    }
}
