/*
 * Holds a shop id and its list of FormaPagamento, plus DTO's error fields.
 */
package br.com.cymero.model

class Cardapio : DTO() {
    var idEstabelecimento: Long? = null
    var formasPagamento: List<FormaPagamento>? = null
}
