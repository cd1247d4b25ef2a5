/*
 * Treats a DTO as failed only when codErro is non-null and nonzero. A null DTO counts as no error.
 */
package br.com.cymero.utils

import br.com.cymero.model.DTO

class UtilKotlin {
    companion object{
        @JvmStatic
        fun possuiErroDto(objeto: DTO?): Boolean {
            if(objeto == null)
                return false
            if(objeto.codErro != null){
                return objeto.codErro!! != 0
            }
            return false
        }
    }
}
