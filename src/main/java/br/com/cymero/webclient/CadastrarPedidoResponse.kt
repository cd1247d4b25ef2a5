/*
 * Callback contract: timeout, warning and success each pass a Pedido, while failure passes
 * nothing.
 */
package br.com.cymero.webclient

import br.com.cymero.model.Pedido

interface CadastrarPedidoResponse {

    fun timeout(pedido: Pedido)
    fun failure()
    fun warning(pedido: Pedido)
    fun success(pedido: Pedido)

}
