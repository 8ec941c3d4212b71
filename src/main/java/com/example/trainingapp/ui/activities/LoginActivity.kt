package com.example.trainingapp.ui.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.trainingapp.R
import com.example.trainingapp.domain.ApiService
import com.example.trainingapp.domain.RetrofitClient
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.PreferenceManager
import com.example.trainingapp.util.ProgressHelper
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The launcher: signs the officer in and saves the whole answer under user_data.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (PreferenceManager(this).getString("user_data", "").isNotEmpty()) {
            openDashboard()
            return
        }
        setContentView(R.layout.activity_login)

        val usernameEditText = findViewById<TextInputEditText>(R.id.editTextText)
        val passwordEditText = findViewById<TextInputEditText>(R.id.editTextTextPassword)
        val passwordInputLayout = findViewById<TextInputLayout>(R.id.passwordInputLayout)
        findViewById<TextView>(R.id.versionText).text =
            "Version ${packageManager.getPackageInfo(packageName, 0).versionName}"

        findViewById<Button>(R.id.loginButton).setOnClickListener {
            val username = usernameEditText.text.toString().trim()
            val password = passwordEditText.text.toString()
            passwordInputLayout.error = null
            if (username.isEmpty()) {
                usernameEditText.error = "Please enter user name"
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                passwordInputLayout.error = "Please enter password"
                return@setOnClickListener
            }
            login(username, password)
        }
    }

    private fun login(username: String, password: String) {
        ProgressHelper.showProgressDialog(this)
        val body = JSONObject().put("username", username).put("password", password)
        RetrofitClient.createService("https://auth.service.example/", ApiService::class.java)
            .loginApiRequest(AppHelper.stringToRequestBodyConverter(body.toString()))
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) = runOnUiThread {
                    ProgressHelper.disableProgressDialog(this@LoginActivity)
                    val answer = JSONObject(response.body()?.toString() ?: "{}")
                    if (answer.optInt("status") == 200) {
                        PreferenceManager(this@LoginActivity).putString("user_data", answer.toString())
                        openDashboard()
                    } else {
                        Toast.makeText(this@LoginActivity, answer.optString("response", "Login failed"), Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) = runOnUiThread {
                    ProgressHelper.disableProgressDialog(this@LoginActivity)
                    Toast.makeText(this@LoginActivity, "Network error occurred.", Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun openDashboard() {
        startActivity(Intent(this, DashboardActivity::class.java))
        finish()
    }
}
