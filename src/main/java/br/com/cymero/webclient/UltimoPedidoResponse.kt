/*
 * Callback contract with no warning: success passes a Pedido, failure passes nothing.
 */
package br.com.cymero.webclient

import br.com.cymero.model.Pedido

interface UltimoPedidoResponse {

    fun success(pedido: Pedido)
    fun failure()

}
