package br.com.cymero.model

/**
 * The Iugu gateway's payment-token answer.
 */
class CartaoOnlineRetorno {
    var id: String? = null
    var extra_info: ExtraInfo? = null
}
