/*
 * Holds a client's quantidadeSelos at one shop, plus DTO's error fields.
 */
package br.com.cymero.model

class CartelaCliente : DTO() {
    var idCliente: Long? = null
    var idEstabelecimento: Long? = null
    var quantidadeSelos: Int? = null
}
