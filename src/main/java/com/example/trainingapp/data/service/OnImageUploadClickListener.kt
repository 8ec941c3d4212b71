/*
 * Passes a tapped row's position and its chosen date to a handler.
 */
package com.example.trainingapp.data.service

import java.util.Date

interface OnImageUploadClickListener {
    fun onItemClick(selectedDate: Date, position: Int)
}
