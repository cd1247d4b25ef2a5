/*
 * Callback contract where success and failure both receive a TokenRetorno from the view package.
 */
package br.com.cymero.webclient

import br.com.cymero.view.TokenRetorno

interface TokenRetornoResponse {
    fun success(tokenRetorno: TokenRetorno)
    fun failure(tokenRetorno: TokenRetorno)
}
