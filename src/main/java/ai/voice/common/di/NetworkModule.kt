/*
 * Provides two singleton Retrofit instances, told apart by the RetrofitMobile and RetrofitServer
 * qualifiers. Each has its own OkHttp client with 10-second connect and read timeouts and a Gson
 * converter for bodies.
 */
package ai.voice.common.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.time.Duration
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    @RetrofitMobile
    @Provides
    @Singleton
    fun getRetrofit(): Retrofit {
        val okHttpClientBuilder =
            OkHttpClient.Builder()
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        // Both timeouts are 10000 ms, which is 10 seconds. Other client settings keep the OkHttp
        // defaults.
        val client = okHttpClientBuilder.connectTimeout(Duration.ofMillis(10000))
            .readTimeout(Duration.ofMillis(10000)).build()

        // Retrofit requires the base URL to end with a slash, because relative endpoint paths are
        // resolved against it.
        return Retrofit.Builder()
            .baseUrl("https://mobile.service.example/app/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    @RetrofitServer
    @Provides
    @Singleton
    fun getRetrofitAppServer(): Retrofit {
        // A separate builder is used here, so this client shares no connection pool or settings
        // with the mobile one.
        val okHttpClientBuilder =
            OkHttpClient.Builder()
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        val client = okHttpClientBuilder.connectTimeout(Duration.ofMillis(10000))
            .readTimeout(Duration.ofMillis(10000)).build()

        return Retrofit.Builder()
            .baseUrl("https://server.service.example/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
