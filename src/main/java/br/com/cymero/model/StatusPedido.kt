/*
 * Holds an order id's status and invoice; unlike Pedido's status, this status may be null.
 */
package br.com.cymero.model

class StatusPedido : DTO() {
    var idPedido: Long? = null
    var status: Int? = null
    var faturaCartaoOnline: FaturaCartaoOnline? = null
}
