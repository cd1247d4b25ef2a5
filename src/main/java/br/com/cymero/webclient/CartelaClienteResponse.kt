/*
 * Callback contract: warning and success pass a CartelaCliente, while failure carries no data.
 */
package br.com.cymero.webclient

import br.com.cymero.model.CartelaCliente

interface CartelaClienteResponse {
    fun warning(cartelaCliente: CartelaCliente)
    fun success(cartelaCliente: CartelaCliente)
    fun failure()

}
