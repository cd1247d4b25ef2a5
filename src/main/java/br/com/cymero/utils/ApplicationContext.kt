package br.com.cymero.utils

import br.com.cymero.model.AplicativoDados
import br.com.cymero.model.ClienteFiel
import br.com.cymero.model.Estabelecimento
import br.com.cymero.model.FormaPagamento
import br.com.cymero.model.SituacaoPedido

/**
 * The app-wide holder of what the screens share: the logged-in client, the app data, the shop with
 * its menu and the order in progress. getInstance() is the one the app uses.
 */
class ApplicationContext {

    var clienteFiel: ClienteFiel? = null
    var aplicativoDados: AplicativoDados? = null
    var formaPagamento: FormaPagamento? = null
    var situacaoPedido: SituacaoPedido? = null
    var estabelecimentoClassCache: Estabelecimento? = null
    /** The session token that Util.criptografarToken derives from the client's codigo. */
    var token: String? = null

    fun getCoresAplicativo(): CoresAplicativo = CoresAplicativo(aplicativoDados)

    companion object {
        private val instance = ApplicationContext()

        @JvmStatic
        fun getInstance(): ApplicationContext = instance
    }
}
