/*
 * Builds one Retrofit implementation of ApiCalls on first access, backed by an OkHttp client that
 * hands certificate checks to the platform trust store. Each request passes through the body
 * logger and then MyInterceptor. MyInterceptor forces a network fetch and, for error replies,
 * copies the JSON "message" field into the HTTP status message behind a "#" prefix. BASE_URL is
 * read only when build() runs, so a caller that changes it must call build() again to get a new
 * instance.
 */
package com.cyrabex.gissurvey.apis.core

import android.util.Log
import com.cyrabex.gissurvey.BuildConfig
import com.google.gson.GsonBuilder
import java.io.IOException
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiService {

    private val TAG = ApiService::class.java.simpleName

    /**
     * The platform default verifier, passed unchanged to the OkHttp builder.
     */
    private var myHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
    /**
     * One shared context, which okHttp() re-initializes with the delegating trust manager on every
     * build() call.
     */
    private var mySSLContext = SSLContext.getInstance("TLS")

    // Platform trust store used to validate server certificates
    private val defaultTrustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).let { factory ->
            factory.init(null as KeyStore?)
            // first() throws NoSuchElementException if the factory yields no X509 manager, and
            // that exception fails the initialization of the whole object.
            factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

    /**
     * After logging the chain, both checks go straight to the platform manager, so a rejected
     * certificate throws CertificateException from there and aborts the handshake.
     */
    private val trustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            Log.i(TAG, "checkServerTrusted: $chain $authType")
            defaultTrustManager.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
            Log.i(TAG, "checkServerTrusted: $chain $authType")
            defaultTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTrustManager.acceptedIssuers
    }

    /**
     * This is null only while the object initializes; the init block assigns it, and each later
     * build() replaces it with a fresh proxy.
     */
    var instance: ApiCalls? = null

    /**
     * Kotlin runs initializers and init blocks in textual order, so trustManager already exists
     * here. Because this block comes after instance's null initializer, that initializer cannot
     * overwrite the built service.
     */
    init {
        build()
    }

    private fun okHttp(): OkHttpClient {
        mySSLContext.init(null, arrayOf<TrustManager>(trustManager), null)

        val httpLoggingInterceptor = HttpLoggingInterceptor()
        // Bodies carry passwords and tokens, so only a debug build logs them
        httpLoggingInterceptor.level =
            if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        val interceptor = MyInterceptor()

        // A stalled call can wait up to ten minutes in each of the connect, write and read phases
        // before failing. The logging interceptor is added first, so it wraps MyInterceptor and
        // records the rewritten status message.
        return OkHttpClient.Builder()
            .sslSocketFactory(mySSLContext.socketFactory, trustManager)
            .hostnameVerifier(myHostnameVerifier)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(interceptor)
            .connectTimeout(10, TimeUnit.MINUTES)
            .writeTimeout(10, TimeUnit.MINUTES)
            .readTimeout(10, TimeUnit.MINUTES)
            .cache(null)
            .build()
    }

    fun build() {
        this.instance = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttp())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
            .create(ApiCalls::class.java)
    }

    private class MyInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()

            // FORCE_NETWORK sends no-cache, so every reply comes from the server.
            val requestBuilder = originalRequest.newBuilder().cacheControl(CacheControl.FORCE_NETWORK)

            var response = chain.proceed(requestBuilder.build())

            // Only non-2xx replies are rewritten; successful ones pass through untouched.
            if (!response.isSuccessful) {
                val responseBuilder = response.newBuilder()
                response.body?.let { responseBody ->
                    try {
                        val body = getJsonStringFromResponseBody(responseBody)
                        val jo = JSONObject(body)
                        Log.i(TAG, "intercept: $jo")
                        // For example, a 401 whose body is {"message":"Invalid token"} gets the
                        // message "#Invalid token". A body that is not JSON makes JSONObject
                        // throw, and the catch leaves the original message in place.
                        responseBuilder.message("#" + jo.optString("message"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The response is rebuilt whether or not parsing succeeded; after a failure the
                // builder still holds the original message.
                response = responseBuilder.build()
            }

            return response
        }

        private fun getJsonStringFromRequestBody(requestBody: RequestBody): String {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            return buffer.readUtf8()
        }


        /**
         * readByteArray loads the entire body into memory as a second copy before it is decoded as
         * a string.
         */
        private fun getJsonStringFromResponseBody(responseBody: ResponseBody): String {
            // peek leaves the body unread for the caller and the logger
            val newResponseBody = ResponseBody.create(responseBody.contentType(), responseBody.source().peek().readByteArray())
            return newResponseBody.string()
        }

        private fun decryptResponse(originalResponse: Response): Response {
            return originalResponse
        }

        private fun encryptRequest(originalRequest: Request): Request {
            return originalRequest
        }
    }

}
