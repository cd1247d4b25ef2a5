/*
 * Reads the last saved order id from the app's private SharedPreferences file named by
 * Constantes.CODIGO_SHARED_PREFERENCES. This class only reads that value.
 */
package br.com.cymero.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.cymero.utils.Constantes;

public class PedidoSharedPreferencesRepository {

    private SharedPreferences shared;
    public PedidoSharedPreferencesRepository(Application application) {
        shared = application.getSharedPreferences(Constantes.CODIGO_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when "last_pedido_id" is absent, using -1 as the marker, so a stored value of
     * -1 also reads as null.
     */
    public Long gesLastPedidoId(){
        long lastPedidoId = shared.getLong("last_pedido_id", -1L);
        if(lastPedidoId == -1l)return null;
        return lastPedidoId;
    }
}
