/*
 * Registers a stamp (ClienteSelo) and passes the resulting CartelaCliente back through
 * OnCartelaClienteFinish. Each web client outcome maps directly onto one listener method, with no
 * null checks and no cached state, so onSuccess may receive null.
 */
package br.com.cymero.repository;

import br.com.cymero.model.CartelaCliente;
import br.com.cymero.model.ClienteSelo;
import br.com.cymero.webclient.CartelaClienteResponse;
import br.com.cymero.webclient.RequestWebClient;

public class CartelaClienteRepository {


    public interface OnCartelaClienteFinish {
        void onSuccess(CartelaCliente cartelaCliente);

        void onWarning(CartelaCliente cartelaCliente);

        void onFailure();
    }

    /**
     * Asynchronous: the listener is called later, from whichever web client callback fires.
     */
    public void registrarSelo(ClienteSelo clienteSelo, final OnCartelaClienteFinish onCartelaClienteFinish) {
        RequestWebClient.registrarSelo(clienteSelo, new CartelaClienteResponse() {
            @Override
            public void success(CartelaCliente cartelaCliente) {
                onCartelaClienteFinish.onSuccess(cartelaCliente);
            }

            @Override
            public void warning(CartelaCliente cartelaCliente) {
                onCartelaClienteFinish.onWarning(cartelaCliente);
            }

            @Override
            public void failure() {
                onCartelaClienteFinish.onFailure();
            }
        });
    }

}
