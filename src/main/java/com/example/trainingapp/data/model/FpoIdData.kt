/*
 * Identifies an FPO by id and name; otherParticipantCount starts at zero unless given.
 */
package com.example.trainingapp.data.model

data class FpoIdData(
    val fpoId: Int,
    val fpoName: String,
    var otherParticipantCount:Int=0,
    val isFPO:Int
)
