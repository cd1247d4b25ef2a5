package br.com.cymero.utils

import android.graphics.Color

import br.com.cymero.model.AplicativoDados

/**
 * The app's colours as ints, parsed from the "#RRGGBB" strings of the app data; a colour the data
 * lacks keeps a plain default.
 */
class CoresAplicativo(dados: AplicativoDados?) {
    val corBackgroundGeral = cor(dados?.corBackgroundGeral, Color.WHITE)
    val corBackgroundCardapio = cor(dados?.corFundoCardapio, Color.WHITE)
    val corPadrao = cor(dados?.corPadrao, Color.DKGRAY)
    val corTitulos = cor(dados?.corTitulos, Color.BLACK)
    val corSubtitulos = cor(dados?.corSubtitulos, Color.GRAY)
    val corFonteBotoes = cor(dados?.corFonteBotoes, Color.WHITE)
    val corRodape = cor(dados?.corRodape, Color.DKGRAY)
    val corBotoesRodape = cor(dados?.corBotoesRodape, Color.WHITE)
    val corItemSelecionadoRodape = cor(dados?.corItemSelecionadoRodape, Color.YELLOW)

    private fun cor(valor: String?, padrao: Int): Int = if (valor.isNullOrEmpty()) padrao else Color.parseColor(valor)
}
