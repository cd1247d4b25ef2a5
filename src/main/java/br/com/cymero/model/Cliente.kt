/*
 * Holds a client's id, nome, email, hashSenha, facebookId, plataforma and codigo, each nullable.
 */
package br.com.cymero.model

class Cliente : DTO() {
    var id: Long? = null
    var nome: String? = null
    var email: String? = null
    var hashSenha: String? = null
    var facebookId: String? = null
    var plataforma: String? = null
    var codigo: String? = null
}
