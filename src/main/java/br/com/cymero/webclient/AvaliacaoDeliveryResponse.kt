/*
 * Callback contract: warning and success each pass an AvaliacaoDelivery, while failure passes
 * nothing.
 */
package br.com.cymero.webclient

import br.com.cymero.model.AvaliacaoDelivery

interface AvaliacaoDeliveryResponse {
    fun warning(avaliacaoDelivery: AvaliacaoDelivery)
    fun success(avaliacaoDelivery: AvaliacaoDelivery)
    fun failure()
}
