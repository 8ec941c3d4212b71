package com.example.trainingapp.data.service

/**
 * Reports a row's action by name ("information_event", "delete_event", "certificate_event").
 */
interface OnItemClickListener {
    fun onItemClick(action: String, position: Int)
}
