/*
 * Card details carried as CartaoOnline.data; Gson writes these snake_case names unchanged into the
 * JSON body.
 */
package br.com.cymero.model

class Data {
    var first_name: String? = null
    var last_name: String? = null
    var month: String? = null
    var year: String? = null
    var verification_value: String? = null
    var number: String? = null
}
