/*
 * Callback contract: warning or success hand over an AplicativoDados, while failure carries no
 * data.
 */
package br.com.cymero.webclient

import br.com.cymero.model.AplicativoDados

interface AplicativoDadosResponse {

    fun warning(aplicativoDados: AplicativoDados)
    fun success(aplicativoDados: AplicativoDados)
    fun failure()

}
