/*
 * Holds one logradouro and a list of bairros, each a plain string.
 */
package br.com.cymero.model

class RetornoCep {
    var logradouro: String? = null
    var bairros: List<String>? = null
}
