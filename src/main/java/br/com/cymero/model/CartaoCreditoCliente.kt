/*
 * Holds a client's card: the owning Cliente, the printed name, the number, bandeira, bin, expiry
 * month and year as strings, tokens and flags. CreditCard copies six of these fields into a row.
 */
package br.com.cymero.model

class CartaoCreditoCliente : DTO() {
    var cliente: Cliente? = null
    var codigoPagamento: String? = null
    var nomeImpressoCartao: String? = null
    var numeroCartao: String? = null
    var bandeira: String? = null
    var bin: String? = null
    var mesValidade: String? = null
    var anoValidade: String? = null
    var tokenCartao: String? = null
    var tokenIugu: String? = null
    var tokenLive: String? = null
    var ativo: Boolean? = null
    var appName: String? = null
    var cpf: String? = null
}
