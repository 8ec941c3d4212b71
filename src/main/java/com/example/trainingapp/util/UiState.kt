package com.example.trainingapp.util

/**
 * The state of one backend call as a screen observes it: Loading, then Success or Error.
 */
sealed class UiState<out T> {
    object Loading : UiState<Nothing>()
    data class Success<T>(val data: T) : UiState<T>()
    data class Error(val message: String) : UiState<Nothing>()
}
