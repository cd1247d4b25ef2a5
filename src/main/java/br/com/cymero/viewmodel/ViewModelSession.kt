/*
 * Declares an empty class with no members, properties or supertype.
 */
package br.com.cymero.viewmodel

class ViewModelSession
