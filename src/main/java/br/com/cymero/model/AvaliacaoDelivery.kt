/*
 * Holds an order id with an integer nota and a comentario, plus DTO's error fields.
 */
package br.com.cymero.model

class AvaliacaoDelivery : DTO() {
    var idPedido: Long? = null
    var nota: Int? = null
    var comentario: String? = null
}
