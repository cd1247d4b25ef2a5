/*
 * Holds a Cliente together with a Localizacao; ApplicationContext keeps one as clienteFiel.
 */
package br.com.cymero.model

class ClienteFiel : DTO() {
    var cliente: Cliente? = null
    var localizacao: Localizacao? = null
}
