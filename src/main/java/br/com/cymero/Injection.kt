/*
 * Creates a new ViewModelFactory on each call and can be called statically from Java.
 */
package br.com.cymero

import br.com.cymero.viewmodel.ViewModelFactory

object Injection {

    @JvmStatic
    fun provideViewModelFactory(): ViewModelFactory {
        return ViewModelFactory()
    }
}
