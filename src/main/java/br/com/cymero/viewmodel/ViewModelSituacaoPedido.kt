/*
 * Keeps a nullable list of Pedido, two separate Pedido slots and three flags across configuration
 * changes. All of them start as null or false.
 */
package br.com.cymero.viewmodel

import androidx.lifecycle.ViewModel

import br.com.cymero.model.Pedido

import java.util.ArrayList

class ViewModelSituacaoPedido : ViewModel() {
    var listaPedido: ArrayList<Pedido>? = null
    var pedido: Pedido? = null
    var obterStatusPedido: Pedido? = null
    var definirSituacao = false
    var atualizarStatusPedido = false
    var telaFromPedidos = false
}
