/*
 * JobService reports PIX only when method equals "PIX", along with both QR fields.
 */
package br.com.cymero.model

class FaturaCartaoOnline {
    var method: String? = null
    var status: Int? = null
    var qrCodeUrl: String? = null
    var qrCodeText: String? = null
}
