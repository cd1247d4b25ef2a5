/*
 * Sends a delivery rating through RequestWebClient and translates the reply for
 * OnSendAvaliacaoFinish. A success that carries null counts as a failure, so
 * onSendAvaliacaoSuccess only ever receives a non-null rating. Warnings are forwarded as received,
 * and nothing is cached.
 */
package br.com.cymero.repository;

import br.com.cymero.model.AvaliacaoDelivery;
import br.com.cymero.webclient.AvaliacaoDeliveryResponse;
import br.com.cymero.webclient.RequestWebClient;

public class AvaliacaoRepository {


    public interface OnSendAvaliacaoFinish {
        void onSendAvaliacaoFailure();

        void onSendAvaliacaoWarning(AvaliacaoDelivery avaliacao);

        void onSendAvaliacaoSuccess(AvaliacaoDelivery avaliacao);
    }

    /**
     * The rating object is passed to the web client as is. The listener is captured by the
     * callback and is invoked only after the request completes.
     */
    public void avaliarPedido(AvaliacaoDelivery avaliacao, final OnSendAvaliacaoFinish listener) {
        RequestWebClient.avaliarPedido(avaliacao, new AvaliacaoDeliveryResponse() {
            @Override
            public void success(AvaliacaoDelivery avaliacaoResponse) {
                if (avaliacaoResponse != null) {
                    listener.onSendAvaliacaoSuccess(avaliacaoResponse);
                } else {
                    listener.onSendAvaliacaoFailure();
                }
            }

            @Override
            public void warning(AvaliacaoDelivery avaliacaoResponse) {
                listener.onSendAvaliacaoWarning(avaliacaoResponse);
            }

            @Override
            public void failure() {
               listener.onSendAvaliacaoFailure();
            }
        });
    }
}
