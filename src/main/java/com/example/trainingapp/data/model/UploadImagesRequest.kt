package com.example.trainingapp.data.model

/**
 * The body of upload-images; the field names are the JSON keys.
 */
data class UploadImagesRequest(
    val training_id: String,
    val training_name: String,
    val lat: String,
    val lng: String,
    val created_by: String,
    val upload_date: String,
    val image_urls: List<String>
)
