/*
 * Fetches app data by name through RequestWebClient and maps the web client's three outcomes onto
 * OnAplicativoDadosFinish. A non-null success result is first stored in the ApplicationContext
 * singleton, where other code can read it, and only then reported to the listener. A null success
 * is reported as a failure. Warnings pass through unchanged and may carry null.
 */
package br.com.cymero.repository;

import br.com.cymero.model.AplicativoDados;
import br.com.cymero.utils.ApplicationContext;
import br.com.cymero.webclient.AplicativoDadosResponse;
import br.com.cymero.webclient.RequestWebClient;

public class AplicativoDadosRepository {

    public interface OnAplicativoDadosFinish {
        void onSuccessAplicativoDados(AplicativoDados aplicativoDados);

        void onWarningAplicativoDados(AplicativoDados aplicativoDados);

        void onFailureAplicativoDados();
    }


    /**
     * Only appNome is set on the request object, and its other fields keep their defaults. The
     * method returns at once, and the listener is called later from the web client's callback.
     */
    public void getAplicativoDados(String appNome, final OnAplicativoDadosFinish listener) {
        AplicativoDados aplicativoDadosRequest = new AplicativoDados();
        aplicativoDadosRequest.setAppNome(appNome);

        RequestWebClient.getAplicativoDados(aplicativoDadosRequest,
                new AplicativoDadosResponse() {
                    @Override
                    public void success(AplicativoDados aplicativoDadosResponse) {
                        if(aplicativoDadosResponse != null){
                            // The data is stored before the listener is notified, so the listener
                            // already finds the new value in ApplicationContext.
                            ApplicationContext.getInstance().setAplicativoDados(aplicativoDadosResponse);
                            listener.onSuccessAplicativoDados(aplicativoDadosResponse);
                        }else{
                            listener.onFailureAplicativoDados();
                        }
                    }

                    @Override
                    public void warning(AplicativoDados aplicativoDadosResponse) {
                        listener.onWarningAplicativoDados(aplicativoDadosResponse);
                    }

                    @Override
                    public void failure() {
                        listener.onFailureAplicativoDados();
                    }
                });
    }


}
