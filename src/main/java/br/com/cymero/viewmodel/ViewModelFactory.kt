/*
 * Declares an empty class with no members, which Injection creates directly.
 */
package br.com.cymero.viewmodel

class ViewModelFactory
