/*
 * Holds two lazily built Retrofit clients for the same base URL, one with 1-minute and one with
 * 5-minute connect, read and write timeouts. Both send every request through HeaderInterceptor,
 * which adds JSON, language and Fcm-Token headers, and through a BASIC logging interceptor. Each
 * client is built on first access and reused until baseUrl changes, which clears both.
 */
package ae.lanlafen.mobileapp.services

import ae.lanlafen.mobileapp.helpers.Constants
import ae.lanlafen.mobileapp.helpers.TranslationsHelper
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {
    class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // The language falls back to en when there is no TranslationsHelper instance or its
            // locale is null.
            val request = chain.request()
                .newBuilder()
                .addHeader("Accept", "application/json")
                .addHeader(
                    "Accept-Language",
                    TranslationsHelper.getInstanceWithoutContext()?.locale ?: "en"
                )
                .addHeader("Fcm-Token", Constants.fcmToken)
                .build()
            return chain.proceed(request)
        }
    }

    companion object {
        /**
         * Both timeouts are counted in minutes below, so 1 means 60 seconds and 5 means 300
         * seconds.
         */
        private const val timeOut: Long = 1
        private const val extendedTimeOut: Long = 5
        /**
         * The server every call goes to. Tests and local runs point it at the backend stand-in on
         * 127.0.0.1; setting it drops both clients, so the next call builds them for the new URL.
         */
        @JvmStatic
        var baseUrl: String = "https://api.marketplace.example/"
            set(value) {
                field = value
                _instance = null
                _extendedTimeoutInstance = null
            }
        private var _instance: Retrofit? = null
        get() {
            // A null field means either no client has been built yet or baseUrl has changed. The
            // builder reads baseUrl at that moment.
            if (field == null) {
                val httpClient = OkHttpClient.Builder()
                httpClient.connectTimeout(timeOut, TimeUnit.MINUTES) // connect timeout
                httpClient.readTimeout(timeOut, TimeUnit.MINUTES) // socket timeout
                httpClient.writeTimeout(timeOut, TimeUnit.MINUTES)
                val httpLoggingInterceptor = HttpLoggingInterceptor()
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
                // The header interceptor runs before logging here, so the logged request already
                // carries the added headers.
                httpClient.addInterceptor(HeaderInterceptor())
                httpClient.addInterceptor(httpLoggingInterceptor)
                field = Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(httpClient.build())
                        .build()
            }
            return field
        }
        private var _extendedTimeoutInstance: Retrofit? = null
        get() {
            if (field == null) {
                val httpClient = OkHttpClient.Builder()
                httpClient.connectTimeout(extendedTimeOut, TimeUnit.MINUTES) // connect timeout
                httpClient.readTimeout(extendedTimeOut, TimeUnit.MINUTES) // socket timeout
                httpClient.writeTimeout(extendedTimeOut, TimeUnit.MINUTES)
                val httpLoggingInterceptor = HttpLoggingInterceptor()
                httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
                // In this client logging is added first, so it sees the request before the headers
                // are added.
                httpClient.addInterceptor(httpLoggingInterceptor)
                httpClient.addInterceptor(HeaderInterceptor())
                field = Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(httpClient.build())
                        .build()
            }
            return field
        }

        /**
         * The getter builds the client whenever the field is null, so the !! here does not throw.
         */
        fun getInstance(): Retrofit = _instance!!
        fun getInstanceWithExtendedTimeout(): Retrofit = _extendedTimeoutInstance!!
    }
}
