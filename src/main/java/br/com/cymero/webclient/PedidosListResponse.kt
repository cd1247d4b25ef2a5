/*
 * Callback contract with no warning: success passes an ArrayList of Pedido, failure passes
 * nothing.
 */
package br.com.cymero.webclient

import br.com.cymero.model.Pedido

import java.util.ArrayList

interface PedidosListResponse {

    fun success(pedidos: ArrayList<Pedido>)
    fun failure()

}
