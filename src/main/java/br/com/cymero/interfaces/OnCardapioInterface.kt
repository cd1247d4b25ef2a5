package br.com.cymero.interfaces

interface OnCardapioInterface {
    /** Clears the data of the order in progress. */
    fun limparTodosDadosPedido()
}
