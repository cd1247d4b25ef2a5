/*
 * An order with its shop, its address (end), its payment method and its invoice; status is a
 * non-null Int that defaults to 0.
 */
package br.com.cymero.model

class Pedido : DTO() {
    var id: Long? = null
    var idCliente: Long? = null
    var status: Int = 0
    var estabelecimento: Estabelecimento? = null
    var end: Endereco? = null
    var formaPagamento: FormaPagamento? = null
    var faturaCartaoOnline: FaturaCartaoOnline? = null
}
