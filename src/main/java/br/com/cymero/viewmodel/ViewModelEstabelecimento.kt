/*
 * Stores a single possuiPedidoMesa flag, false by default, in a ViewModel.
 */
package br.com.cymero.viewmodel

import androidx.lifecycle.ViewModel

class ViewModelEstabelecimento : ViewModel() {
    var possuiPedidoMesa: Boolean = false
}
