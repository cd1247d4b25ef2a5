/*
 * The card details nested as extra_info: holder, display number, brand, bin and expiry.
 */
package br.com.cymero.model

class ExtraInfo {
    var holder_name: String? = null
    var display_number: String? = null
    var brand: String? = null
    var bin: String? = null
    var month: String? = null
    var year: String? = null
}
