/*
 * Callback contract with no warning: success passes a RetornoCep, failure passes nothing.
 */
package br.com.cymero.webclient

import br.com.cymero.model.RetornoCep

interface RetornoCepResponse {
    fun success(retornoCep: RetornoCep)
    fun failure()
}
