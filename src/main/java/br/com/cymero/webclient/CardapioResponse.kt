/*
 * Callback contract: warning and success pass a Cardapio, while failure carries no data.
 */
package br.com.cymero.webclient

import br.com.cymero.model.Cardapio

interface CardapioResponse {

    fun warning(cardapio: Cardapio)
    fun success(cardapio: Cardapio)
    fun failure()

}
