/*
 * Keeps an ApplicationContext and an arbitrary object in a ViewModel, with setters that replace or
 * update them.
 */
package br.com.cymero.viewmodel

import androidx.lifecycle.ViewModel

import br.com.cymero.model.Cliente
import br.com.cymero.model.ClienteFiel
import br.com.cymero.utils.ApplicationContext

class MyViewModel : ViewModel(){

    var dados: ApplicationContext = ApplicationContext()
    var obj: Any = Any()

    fun setClienteFiel(clienteFiel: ClienteFiel) {
        dados.clienteFiel = clienteFiel
    }

    /**
     * Does nothing if dados has no clienteFiel yet, so setClienteFiel has to be called first.
     */
    fun setCliente(cliente: Cliente) {
        dados.clienteFiel?.let {
            it.cliente = cliente
        }
    }

    fun setApplicationContext(application: ApplicationContext){
        dados = application
    }

    fun setObject(obj: Any){
        this.obj = obj
    }
}
