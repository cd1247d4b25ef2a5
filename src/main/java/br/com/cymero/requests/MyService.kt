/*
 * Declares the HTTP endpoints as a Retrofit interface. RetrofitInitializer turns it into a proxy
 * whose methods build Call objects, and each request runs only when the Call is executed or
 * enqueued. Paths are relative to the configured base URL. @Body arguments are serialized to JSON
 * by the Jackson converter, and responses are read back into the declared type. Most calls are
 * POSTs that carry a model object, while the GETs pass identifiers in the URL.
 */
package br.com.cymero.requests

import br.com.cymero.model.AplicativoDados
import br.com.cymero.model.AvaliacaoDelivery
import br.com.cymero.model.Cardapio
import br.com.cymero.model.CartaoCreditoCliente
import br.com.cymero.model.CartelaCliente
import br.com.cymero.model.Cliente
import br.com.cymero.model.ClienteEstabelecimento
import br.com.cymero.model.ClienteFiel
import br.com.cymero.model.ClienteSelo
import br.com.cymero.model.Endereco
import br.com.cymero.model.Pedido
import br.com.cymero.model.RetornoCep
import br.com.cymero.model.StatusPedido
import br.com.cymero.view.TokenRetorno

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface MyService {

    /**
     * A null header value makes Retrofit leave out the app header. A null cep makes the request
     * fail when it is built, because path parameters must be non-null.
     */
    @GET("comum/Cep/{cep}")
    fun getEnderecoFromCep(@Header("app") header: String?, @Path("cep")cep : String?): Call<RetornoCep>?

    @POST("clientefiel/ObterCardapioCompletoV1")
    fun getCardapio(@Body clienteEstabelecimento: ClienteEstabelecimento): Call<Cardapio>

    @POST("clientefiel/AplicativoDados")
    fun getAplicativoDados(@Body aplicativoDados: AplicativoDados): Call<AplicativoDados>

    @POST("clientefiel/oauth/Login")
    fun getLoginEmailSenha(@Body clienteFiel: ClienteFiel): Call<ClienteFiel>

    @POST("clientefiel/RegistrarSeloSeguro2")
    fun registrarSelo(@Body clienteSelo : ClienteSelo): Call<CartelaCliente>

    @POST("cliente/CadastrarUsuario")
    fun cadastrarUsuario(@Body cliente: Cliente?): Call<Cliente?>

    /**
     * This and getEnderecoFromCep are the only endpoints that send the app header. The response
     * body is read as a list of Endereco.
     */
    @POST("cliente/ObterEnderecosComTaxaEntrega")
    fun obterEnderecosComTaxaEntrega(@Header("app") header: String?, @Body clienteEstabelecimento: ClienteEstabelecimento): Call<ArrayList<Endereco>>

    @POST("cliente/CadastrarPedido")
    fun cadastrarPedido(@Body pedido : Pedido?): Call<Pedido?>

    @POST("cliente/BuscarPedidosCliente")
    fun obterPedidos(@Body cliente: Cliente): Call<ArrayList<Pedido>>

    @POST("cliente/BuscarUltimoPedidoCliente")
    fun obterUltimoPedidoCliente(@Body cliente: Cliente): Call<Pedido>

    @POST("cliente/RedefinirSenha")
    fun redefinirSenha(@Body cliente: Cliente): Call<Cliente>

    @POST("cliente/CadastrarCartaoCliente")
    fun cadastrarCartaoCreditoCliente(@Body cartaoCreditoCliente: CartaoCreditoCliente): Call<CartaoCreditoCliente>

    @POST("cliente/CadastrarEnderecoCliente")
    fun cadastrarEditarEndereco(@Body endereco: Endereco): Call<Endereco>

    @POST("cliente/AtualizarStatusPedido")
    fun atualizarStatusPedido(@Body pedido: Pedido): Call<Pedido>

    @POST("cliente/CancelarPedido")
    fun cancelarPedido(@Body pedido: Pedido): Call<Pedido>

    @POST("cliente/VerificarTelefoneCliente")
    fun verificarTelefoneCliente(@Body cliente : Cliente?): Call<Cliente>

    @POST("cliente/ObterCliente")
    fun obterCliente(@Body cliente: Cliente): Call<Cliente>

    /**
     * idPedido is put into the URL, so a request for 42 goes to cliente/ObterPedido/42.
     */
    @GET("cliente/ObterPedido/{idPedido}")
    fun obterPedido(@Path("idPedido") idPedido: Long): Call<Pedido>

    @GET("cliente/ObterStatusPedido/{idPedido}")
    fun getStatusPedido(@Path("idPedido") idPedido: Long): Call<StatusPedido>

    @POST("clientefiel/oauth/GerarChaveTelefoneSms")
    fun sendSmsCode(@Body clienteFiel: ClienteFiel): Call<TokenRetorno>

    @POST("clientefiel/oauth/GerarChaveTelefoneWhatsApp")
    fun sendWhatsAppCode(@Body clienteFiel: ClienteFiel): Call<TokenRetorno>

    /**
     * The values fill the segments in declaration order, so idCliente 7, offset 0 and limit 20
     * give ExtratoCashback/7/appName/0/20/ano/mes, with the other names replaced by their values.
     * Any null argument fails the request. Because the return type is Call<Any>, Jackson produces
     * generic maps and lists instead of a typed model.
     */
    @GET("clientefiel/ExtratoCashback/{idCliente}/{appName}/{offset}/{limit}/{ano}/{mes}")
    fun getExtratoVespers(@Path("idCliente") idCliente: Long,@Path("appName") appName: String?,
                          @Path("offset") offset: Int?, @Path("limit") limit: Int?,
                          @Path("ano") ano: Int?, @Path("mes") mes: Int?): Call<Any>

    @POST("avaliacao/AvaliarPedido")
    fun avaliarPedido(@Body avaliacaoDelivery: AvaliacaoDelivery?): Call<AvaliacaoDelivery?>
}
