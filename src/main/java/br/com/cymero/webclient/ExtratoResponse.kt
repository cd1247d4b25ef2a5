/*
 * Callback contract: success passes untyped data, so implementers must cast it, and failure passes
 * nothing.
 */
package br.com.cymero.webclient

interface ExtratoResponse {
    fun success(dados: Any)
    fun failure()
}
