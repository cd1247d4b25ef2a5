/*
 * Holds codigoMesa, an Endereco and two flags in one ViewModel, all starting as null or false.
 */
package br.com.cymero.viewmodel

import androidx.lifecycle.ViewModel

import br.com.cymero.model.Endereco

class ViewModelMesa : ViewModel() {
    var codigoMesa: String? = null
    var pedindo: Boolean = false
    var endereco:Endereco?=null
    var pedidoMesa:Boolean=false
}
