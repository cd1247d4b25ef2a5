package br.com.cymero.interfaces

import androidx.fragment.app.Fragment

/**
 * Navigation that the host activity offers its screens.
 */
interface OnActivityInterface {
    fun getFragment(fragment: Fragment, addToBackStack: Boolean)
    fun getAbaFragmentEspecifica(aba: String)
}
