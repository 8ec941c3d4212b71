package com.example.trainingapp.util

import android.content.Context

/**
 * The app's shared preferences; the signed-in user is kept under "user_data".
 */
class PreferenceManager(context: Context) {
    private val preferences =
        context.applicationContext.getSharedPreferences("training_app_prefs", Context.MODE_PRIVATE)

    fun getString(key: String, default: String): String = preferences.getString(key, default) ?: default

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun clear() = preferences.edit().clear().apply()
}
