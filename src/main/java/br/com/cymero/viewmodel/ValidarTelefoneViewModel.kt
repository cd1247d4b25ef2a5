/*
 * Keeps the chosen FormaPagamento across configuration changes. It stays null until one is
 * selected.
 */
package br.com.cymero.viewmodel

import androidx.lifecycle.ViewModel

import br.com.cymero.model.FormaPagamento

class ValidarTelefoneViewModel : ViewModel(){

    var formaPagamentoSelecionada: FormaPagamento? = null
}
