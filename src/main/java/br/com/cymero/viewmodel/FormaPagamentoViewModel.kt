/*
 * Holds isPedindo and a nullable FormaPagamento list in a ViewModel that survives configuration
 * changes.
 */
package br.com.cymero.viewmodel

import androidx.lifecycle.ViewModel

import br.com.cymero.model.FormaPagamento

class FormaPagamentoViewModel:ViewModel() {


    var isPedindo:Boolean=false
    var formasPagamento:List<FormaPagamento>?=null
}
