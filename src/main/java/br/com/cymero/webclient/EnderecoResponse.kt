/*
 * Callback contract: warning and success pass an Endereco, while failure carries no data.
 */
package br.com.cymero.webclient

import br.com.cymero.model.Endereco

interface EnderecoResponse {

    fun warning(endereco: Endereco)
    fun success(endereco: Endereco)
    fun failure()

}
