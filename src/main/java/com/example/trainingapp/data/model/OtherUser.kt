/*
 * Describes a person by name, gender and contacts; role defaults to "other", FPO fields to blank.
 */
package com.example.trainingapp.data.model

data class OtherUser(
    val name: String,
    val gender: String,
    val fpoUserId: String = "",
    val fpoName: String = "",
    val mobile: String,
    val email: String,
    val role: String = "other", )
