/*
 * Holds the same two ids as ClienteEstabelecimento: a client and a shop.
 */
package br.com.cymero.model

class ClienteSelo {
    var idCliente: Long? = null
    var idEstabelecimento: Long? = null
}
