/*
 * An address keyed by id and idCliente, carrying its own taxaEntrega as a nullable Double.
 */
package br.com.cymero.model

class Endereco : DTO() {
    var id: Long? = null
    var idCliente: Long? = null
    var cep: String? = null
    var logradouro: String? = null
    var numero: String? = null
    var bairro: String? = null
    var taxaEntrega: Double? = null
}
