/*
 * Declares the backend endpoints as a Retrofit interface; Retrofit generates the implementation
 * and resolves each relative path against its base URL. Login and token refresh return Call
 * objects the caller must run, while all other methods are suspend functions for coroutines.
 * Suspend methods return the body directly and throw on network failure or a non-2xx status.
 * Responses are untyped JsonObject, so each caller extracts fields itself.
 */
package com.example.trainingapp.domain

import com.example.trainingapp.data.model.UploadImagesRequest
import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface ApiService {

    /**
     * Returns an unexecuted Call; nothing is sent until execute() or enqueue() runs it, and a Call
     * runs only once.
     */
    @POST("authService/sso_login")
    fun loginApiRequest(@Body requestBody: RequestBody) : Call<JsonObject>

    /**
     * Also a Call, so non-coroutine code can run it synchronously with execute(), which must stay
     * off the main thread.
     */
    @POST("authService/refresh-token")
    fun refreshTokenRequest(@Body requestBody: RequestBody) : Call<JsonObject>

    @POST("v6/buildup/get-pmu-training-list")
    suspend fun getEventList(@Body body: RequestBody): JsonObject

    @GET("v6/buildup/fetch-training-subject")
    suspend fun fetchTrainingTitle(): JsonObject

    @GET("v6/buildup/get-training-type")
    suspend fun  getTrainingType(): JsonObject

    @GET("v6/buildup/get-event-location")
    suspend fun  getTrainingLocationResponse(): JsonObject

    @GET("masterService/districts")
    suspend fun  getDistricts(): JsonObject

    /**
     * districtId fills the {subdivisionId} placeholder, e.g. 12 gives
     * masterService/subdivisions/12.
     */
    @GET("masterService/subdivisions/{subdivisionId}")
    suspend fun getSubdivisions(@Path("subdivisionId") districtId: Int): JsonObject

    @POST("masterService/talukas-by-subdivision-post")
    suspend fun getTalukaBySubDivision(@Body body: RequestBody): JsonObject

    @POST("masterService/villages-by-taluka")
    suspend fun getVillageByTaluka(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/get-officer-list")
    suspend fun getOfficersList(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/create-ndksp-training")
    suspend fun createTrainingEvent(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/get-participant-list")
    suspend fun fetchParticipantsByTrainingId(@Body body: RequestBody): JsonObject

    /**
     * Sent as multipart form data with each RequestBody written as its named part, so callers wrap
     * plain strings in RequestBody.
     */
    @POST("v6/buildup/getUploadUrls")
    @Multipart
    suspend fun getPreSignedUploadUrl(
        @Part("training_id") trainingId: RequestBody,
        @Part("training_name") trainingName: RequestBody
    ): JsonObject

    /**
     * Unlike the other POSTs, takes a model object that the configured Retrofit converter
     * serializes into the body.
     */
    @POST("v6/buildup/upload-images")
    suspend fun uploadImages(
        @Body request: UploadImagesRequest
    ): JsonObject

    @POST("masterService/get-villages-by-username")
    suspend fun getVillagesByUsername(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/get_daywise_attendance_check")
    suspend fun checkDayWiseAttendance(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/mark-attendance")
    suspend fun markAttendance(@Body body: RequestBody): JsonObject

    @POST("userService/list_roles_by_hirearcy")
    suspend fun getRoleByHierarchy(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/fetch-training-images")
    suspend fun fetchTrainingImages(@Body body: RequestBody): JsonObject

    @GET("v6/buildup/get-app-version")
    suspend fun checkAppUpdateVersion(): JsonObject

    @POST("v6/buildup/pmuGenerateCertificate")
    suspend fun generateCertificate(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/update_ndksp_training_participants")
    suspend fun updateTrainingAttendanceParticipants(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/fetch-training-submodules")
    suspend fun fetchTrainingSubModule(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/get-officer-by-training-id")
    suspend fun fetchOfficerByTrainingId(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/finalize_training_attendance")
    suspend fun markTrainingCompleted(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/fetch-training-count")
    suspend fun fetchTrainingCount(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/get-report")
    suspend fun getReportPDF(@Body body: RequestBody): JsonObject

    @POST("v6/buildup/download-consolidated-report")
    suspend fun getConsolidatedReport(@Body body: RequestBody): JsonObject

    /**
     * Deletion goes through POST with a body, not HTTP DELETE, so whatever selects the event
     * travels in the caller-built JSON.
     */
    @POST("v6/buildup/delete-event")
    suspend fun deleteEvent(@Body body: RequestBody): JsonObject

}
