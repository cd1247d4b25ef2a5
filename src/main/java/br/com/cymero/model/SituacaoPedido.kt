package br.com.cymero.model

/**
 * What the order screen is handed, in its arguments and through ApplicationContext.
 */
class SituacaoPedido {
    var pedido: Pedido? = null
    var listaPedidos: List<Pedido>? = null
    var obterStatusPedido: Pedido? = null
}
