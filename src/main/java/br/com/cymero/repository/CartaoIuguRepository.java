/*
 * Registers a credit card through RequestWebClient and reduces the web client's four outcomes to
 * OnCartaoCadastroFinish. Success is accepted only when both the returned card and its cliente are
 * present. Any other success is downgraded to a warning, which may carry null. Failure carries no
 * card at all.
 */
package br.com.cymero.repository;

import br.com.cymero.model.CartaoCreditoCliente;
import br.com.cymero.utils.Util;
import br.com.cymero.webclient.CartaoCreditoResponse;
import br.com.cymero.webclient.RequestWebClient;

public class CartaoIuguRepository {

    public interface OnCartaoCadastroFinish {
        void onSuccessCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente);

        void onWarningCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente);

        void onFailureCadastrarCartao();

        void onTimeoutCadastrarCartao(CartaoCreditoCliente cartaoCreditoCliente);
    }


    public void cadastrarCartaoIugu(CartaoCreditoCliente cartaoCreditoCliente, final OnCartaoCadastroFinish listener) {
        RequestWebClient.cadastrarCartaoCredito(cartaoCreditoCliente,
                new CartaoCreditoResponse() {
            @Override
            public void timeout(CartaoCreditoCliente cartaoCreditoClienteResponse) {
                // No timeout repassa o cartão enviado na requisição
                listener.onTimeoutCadastrarCartao(cartaoCreditoCliente);
            }

            // Here and in success, the parameter named cartaoCreditoCliente shadows the method
            // argument, so these branches see the web client's card. Only timeout refers to the
            // card that was sent.
            @Override
            public void warning(CartaoCreditoCliente cartaoCreditoCliente) {
                listener.onWarningCadastrarCartao(cartaoCreditoCliente);
            }

            @Override
            public void success(CartaoCreditoCliente cartaoCreditoCliente) {
                // Example: a returned card whose getCliente() is null goes to
                // onWarningCadastrarCartao, not to success. A null card goes there too.
                if (!Util.isNull(cartaoCreditoCliente) && !Util.isNull(cartaoCreditoCliente.getCliente())) {
                    listener.onSuccessCadastrarCartao(cartaoCreditoCliente);
                } else {
                    listener.onWarningCadastrarCartao(cartaoCreditoCliente);
                }
            }

            @Override
            public void failure() {
                listener.onFailureCadastrarCartao();
            }
        });
    }
}
