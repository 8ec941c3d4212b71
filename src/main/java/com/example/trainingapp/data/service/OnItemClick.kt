/*
 * Callback given a clicked item as nullable Any plus its position; implementers must cast it.
 */
package com.example.trainingapp.data.service

interface OnItemClick {
    fun onItemClick(dataObject: Any?,position: Int)


}
