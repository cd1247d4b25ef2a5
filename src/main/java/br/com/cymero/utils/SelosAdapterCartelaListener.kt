/*
 * Callbacks an adapter calls to register, to replace one CartelaCliente with another, and to query
 * isPossuiCartelaCompleta.
 */
package br.com.cymero.utils

import br.com.cymero.model.CartelaCliente

interface SelosAdapterCartelaListener {
    fun cadastrarSeloClicked()
    fun trocarCartela(oldCartela: CartelaCliente, newCartela: CartelaCliente)
    fun isPossuiCartelaCompleta(): Boolean
}
