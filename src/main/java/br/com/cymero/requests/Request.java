package br.com.cymero.requests;

import androidx.fragment.app.Fragment;

import br.com.cymero.model.CartaoOnline;

import com.google.gson.Gson;

/**
 * Builds the requests to the Iugu gateway.
 */
public class Request {

    /** The payment-token request for the card; nothing is sent before execute(). */
    public HttpRequestIugu obterTokenCartaoCredito(Fragment fragment, CartaoOnline cartaoOnline, String tokenLive) {
        return new HttpRequestIugu(new Gson().toJson(cartaoOnline), tokenLive);
    }
}
