package br.com.cymero.view

import br.com.cymero.model.DTO

/**
 * The answer to the phone-key requests (SMS and WhatsApp).
 */
class TokenRetorno : DTO()
