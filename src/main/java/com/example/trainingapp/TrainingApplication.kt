package com.example.trainingapp

import android.app.Application

/**
 * Gives RetrofitClient the context it reads the saved token from.
 */
class TrainingApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: TrainingApplication
    }
}
