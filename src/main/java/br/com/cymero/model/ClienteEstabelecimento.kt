/*
 * Pairs a client id with a shop id and carries no DTO error fields.
 */
package br.com.cymero.model

class ClienteEstabelecimento {
    var idCliente: Long? = null
    var idEstabelecimento: Long? = null
}
