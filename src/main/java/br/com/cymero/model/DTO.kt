package br.com.cymero.model

/**
 * Base of every body the server answers: a nonzero codErro with its mensagem marks a warning
 * (UtilKotlin.possuiErroDto).
 */
open class DTO {
    var mensagem: String? = null
    var codErro: Int? = null
}
