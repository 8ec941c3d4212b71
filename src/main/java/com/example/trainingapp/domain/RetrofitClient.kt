/*
 * Builds Retrofit services over OkHttp with Gson conversion. When withToken is set, an interceptor
 * adds a bearer token from the saved user data to each request. An authenticator answers a 401 by
 * calling refreshToken. refreshToken builds a second, token-free service against the same host,
 * asks for a new token, writes it into user_data and returns it for the retried request.
 */
package com.example.trainingapp.domain

import com.example.trainingapp.TrainingApplication
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.PreferenceManager
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * Builds the service for baseUrl. The Java system property trainingapp.server, when set, takes
     * the place of the host (paths kept). With withToken the calls carry the saved token, renewed
     * once through refreshTokenRequest when the server answers 401.
     */
    fun <T> createService(baseUrl: String, service: Class<T>, withToken: Boolean = false): T {
        // The property overrides the whole base URL string, and the same value is later passed to
        // refreshToken, so renewals go to the same server.
        val url = System.getProperty("trainingapp.server") ?: baseUrl
        val client = OkHttpClient.Builder()
        if (withToken) {
            client.addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // The header is added only for a non-empty token; with no saved user or an empty
                // token the request goes out without Authorization.
                savedUser()?.optString("token")?.takeIf { it.isNotEmpty() }
                    ?.let { request.header("Authorization", "Bearer $it") }
                chain.proceed(request.build())
            }
            client.authenticator { _, response ->
                if (response.priorResponse != null) return@authenticator null
                val token = refreshToken(url) ?: return@authenticator null
                response.request.newBuilder().header("Authorization", "Bearer $token").build()
            }
        }
        return Retrofit.Builder()
            .baseUrl(url)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }

    private fun savedUser(): JSONObject? = AppHelper.getUserDataJson(TrainingApplication.instance)

    /**
     * Asks for a new token with the saved refresh token and saves both into user_data.
     */
    private fun refreshToken(url: String): String? {
        val preferences = PreferenceManager(TrainingApplication.instance)
        // With no saved user_data, renewal gives up at once and the authenticator lets the 401
        // through.
        val saved = JSONObject(preferences.getString("user_data", "").ifEmpty { return null })
        val user = saved.optJSONObject("data") ?: return null
        val body = JSONObject().put("refresh_token", user.optString("refresh_token"))
        // The refresh service is built without withToken, so a 401 from the refresh call is not
        // itself sent back through this authenticator.
        val answer = createService(url, ApiService::class.java)
            .refreshTokenRequest(AppHelper.stringToRequestBodyConverter(body.toString()))
            .execute().body()?.let { JSONObject(it.toString()) } ?: return null
        val data = answer.optJSONObject("data")
        if (answer.optInt("status") != 200 || data == null) return null
        // user is a child of saved, so these puts change saved, which is then written back whole
        // with the new token pair.
        user.put("token", data.optString("token")).put("refresh_token", data.optString("refresh_token"))
        preferences.putString("user_data", saved.toString())
        return data.optString("token")
    }
}
