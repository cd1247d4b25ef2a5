package br.com.cymero.model

/**
 * The app's data by name: the shop, the Iugu account and the colours, as "#RRGGBB" strings.
 */
class AplicativoDados : DTO() {
    var appNome: String? = null
    var estabelecimento: Estabelecimento? = null
    var tokenIuguId: String? = null
    var tokenIuguCabecalho: String? = null
    var corFundoCardapio: String? = null
    var corBackgroundGeral: String? = null
    var corPadrao: String? = null
    var corTitulos: String? = null
    var corSubtitulos: String? = null
    var corFonteBotoes: String? = null
    var corRodape: String? = null
    var corBotoesRodape: String? = null
    var corItemSelecionadoRodape: String? = null
}
