/*
 * Lazily builds and caches two Retrofit instances, one for the app API and one for login. Each has
 * its own OkHttp client, logging interceptor and Gson converter. The first call of a getter
 * creates its instance, and later calls reuse that instance.
 */
package ai.voice.common.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkObjectProvider {

    private var retrofit: Retrofit? = null
    private var loginRetrofit: Retrofit? = null

    fun getRetrofit(): Retrofit {
        if (retrofit == null) {
            val loggingInterceptor = HttpLoggingInterceptor()
            // BODY logs headers and full request and response bodies.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
            httpClient.addInterceptor(loggingInterceptor)
            // The base URL ends with a slash, which Retrofit requires so relative endpoint paths
            // resolve under it.
            retrofit = Retrofit.Builder()
                .baseUrl("https://mobileapp.speechstudio.example/app/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        // Not null here, because the branch above assigns it whenever it was unset.
        return retrofit!!
    }

    fun getLoginRetrofit(): Retrofit {
        if (loginRetrofit == null) {
            val loggingInterceptor = HttpLoggingInterceptor()
            // Login bodies carry credentials, so only request lines are logged
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
            httpClient.addInterceptor(loggingInterceptor)
            loginRetrofit = Retrofit.Builder()
                .baseUrl("https://speechstudio.example/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        // Not null for the same reason as in getRetrofit.
        return loginRetrofit!!
    }
}
