/*
 * Holds a latitude and a longitude as nullable Doubles, kept inside ClienteFiel.
 */
package br.com.cymero.model

class Localizacao {
    var latitude: Double? = null
    var longitude: Double? = null
}
