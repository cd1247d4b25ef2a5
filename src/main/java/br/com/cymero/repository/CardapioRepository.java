/*
 * Requests the menu for a given establishment and forwards each web client outcome to
 * OnCardapioFinish, one callback to one listener method. Success is forwarded without a null
 * check, so onSuccessCardapio receives whatever the web client passes, null included.
 */
package br.com.cymero.repository;

import br.com.cymero.model.Cardapio;
import br.com.cymero.model.ClienteEstabelecimento;
import br.com.cymero.webclient.CardapioResponse;
import br.com.cymero.webclient.RequestWebClient;

public class CardapioRepository {

    public interface OnCardapioFinish {
        void onSuccessCardapio(Cardapio cardapio);

        void onWarningCardapio(Cardapio cardapio);

        void onFailureCardapio();
    }


    /**
     * Asynchronous: the method returns immediately, and the establishment is handed to the web
     * client unchanged.
     */
    public void getCardapio(ClienteEstabelecimento estabelecimento, final OnCardapioFinish listener) {
        RequestWebClient.getCardapio(estabelecimento, new CardapioResponse() {
            @Override
            public void success(Cardapio cardapio) {
                listener.onSuccessCardapio(cardapio);
            }

            @Override
            public void warning(Cardapio cardapio) {
                listener.onWarningCardapio(cardapio);
            }

            @Override
            public void failure() {
                    listener.onFailureCardapio();
            }
        });
    }


}
