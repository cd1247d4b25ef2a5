/*
 * Callback contract: warning and success pass a StatusPedido, while failure carries no data.
 */
package br.com.cymero.webclient

import br.com.cymero.model.StatusPedido

interface StatusPedidoResponse {

    fun warning(statusPedido: StatusPedido)
    fun success(statusPedido: StatusPedido)
    fun failure()

}
