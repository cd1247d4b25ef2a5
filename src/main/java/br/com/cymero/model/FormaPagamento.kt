/*
 * A payment method whose id is a non-null Long that defaults to 0.
 */
package br.com.cymero.model

class FormaPagamento {
    var id: Long = 0
    var descricao: String? = null
}
