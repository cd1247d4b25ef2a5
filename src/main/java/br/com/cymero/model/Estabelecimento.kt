package br.com.cymero.model

class Estabelecimento {
    var id: Long? = null
    var nome: String? = null
    var tempoEntregaTexto: String? = null
    /** The shop's menu, kept with it in the app's cache (ApplicationContext). */
    var cardapio: Cardapio? = null
}
