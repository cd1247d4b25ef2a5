/*
 * Callback contract: timeout, warning and success each receive a CartaoCreditoCliente, which
 * timeout names cartaoRequest, while failure receives nothing.
 */
package br.com.cymero.webclient

import br.com.cymero.model.CartaoCreditoCliente

interface CartaoCreditoResponse {

    fun timeout(cartaoRequest: CartaoCreditoCliente)
    fun failure()
    fun warning(cartaoCreditoCliente: CartaoCreditoCliente)
    fun success(cartaoCreditoCliente: CartaoCreditoCliente)

}
