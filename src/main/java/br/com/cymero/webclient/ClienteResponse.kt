/*
 * Callback contract: warning and success pass a Cliente, while failure carries no data.
 */
package br.com.cymero.webclient

import br.com.cymero.model.Cliente

interface ClienteResponse {

    fun warning(cliente: Cliente)
    fun success(cliente: Cliente)
    fun failure()

}
