/*
 * Callback contract with no warning: success passes an ArrayList of Endereco, failure passes
 * nothing.
 */
package br.com.cymero.webclient

import br.com.cymero.model.Endereco

import java.util.ArrayList

interface EnderecoListResponse {

    fun success(enderecos: ArrayList<Endereco>)
    fun failure()

}
