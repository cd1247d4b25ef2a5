/*
 * Callback contract: warning and success pass a ClienteFiel, while failure carries no data.
 */
package br.com.cymero.webclient

import br.com.cymero.model.ClienteFiel

interface ClienteFielResponse {
    fun warning(clienteFiel: ClienteFiel)
    fun success(clienteFiel: ClienteFiel)
    fun failure()

}
