/*
 * Sets up one OkHttp client and one Retrofit instance when the object is first accessed, and hands
 * out MyService proxies that use them.
 */
package br.com.cymero.requests

import br.com.cymero.utils.Constantes

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

object RetrofitInitializer {

    /**
     * Read and connect timeouts are both three minutes, and the client is public so other code can
     * reuse it.
     */
    val okHttpClient = OkHttpClient.Builder().readTimeout(3, TimeUnit.MINUTES).connectTimeout(3, TimeUnit.MINUTES).build()
    private val retrofit = Retrofit.Builder()
            .baseUrl(Constantes.URL_SISTEMA)
            .addConverterFactory(JacksonConverterFactory.create())
            .client(okHttpClient)
            .build()

    fun myService(): MyService {
        return retrofit.create(MyService::class.java)
    }
}
