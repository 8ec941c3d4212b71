/*
 * Pairs an FPO username and name with mutable status and post.
 */
package com.example.trainingapp.data.model

data class FpoData(
     val fpoUsername: String,
    val fpoName: String,
    var status: Boolean,
    var post:String
)
