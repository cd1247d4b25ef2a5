package br.com.cymero.model

/**
 * The Iugu gateway's payment-token request; the names are the gateway's JSON names.
 */
class CartaoOnline {
    var account_id: String? = null
    var method: String? = null
    var data: Data? = null
}
