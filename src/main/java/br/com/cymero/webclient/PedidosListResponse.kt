package br.com.cymero.webclient

import br.com.cymero.model.Pedido

import java.util.ArrayList

interface PedidosListResponse {

    /**
     * Despite its singular name, this parameter holds the whole list of Pedido.
     */
    fun success(pedido: ArrayList<Pedido>)
    fun failure()

}
