/*
 * Wraps backend calls for training events, location lookups and file uploads, and exposes each
 * result to the UI as LiveData of UiState. Every public method launches a coroutine in
 * viewModelScope and writes only to its own MutableLiveData. All except uploadFileToS3 first post
 * Loading, build an ApiService through RetrofitClient.createService, and send the call, usually
 * with a Gson JsonObject body passed through AppHelper.stringToRequestBodyConverter. Each then
 * posts Success with the returned JsonObject, or Error with a message chosen by exception type.
 * The upload methods never read each other's streams, so the caller must order
 * getPreSignedUploadUrl, uploadFileToS3 and uploadImages.
 */
package com.example.trainingapp.ui.viewmodels

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.trainingapp.data.model.UploadImagesRequest
import com.example.trainingapp.domain.ApiService
import com.example.trainingapp.domain.RetrofitClient
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.ProgressHelper
import com.example.trainingapp.util.UiState
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

/**
 * Extends AndroidViewModel rather than ViewModel so that uploadFileToS3 can reach the
 * application's ContentResolver without holding an Activity.
 */
class EventScheduleViewModel(application: Application) : AndroidViewModel(application) {

    // LiveData for UI State Observation
    private val _uploadImagesResponse = MutableLiveData<UiState<JsonObject>>()
    val uploadImagesResponse: LiveData<UiState<JsonObject>> = _uploadImagesResponse

    private val _fetchUploadedImagesResponse = MutableLiveData<UiState<JsonObject>>()
    val fetchUploadedImagesResponse: LiveData<UiState<JsonObject>> = _fetchUploadedImagesResponse

    private val _fetchOfficerByTrainingIdResponse = MutableLiveData<UiState<JsonObject>>()
    val fetchOfficerByTrainingIdResponse: LiveData<UiState<JsonObject>> =
        _fetchOfficerByTrainingIdResponse

    private val _generateCertificateResponse = MutableLiveData<UiState<JsonObject>>()
    val generateCertificateResponse: LiveData<UiState<JsonObject>> = _generateCertificateResponse

    private val _fetchTrainingSubModuleResponse = MutableLiveData<UiState<JsonObject>>()
    val fetchTrainingSubModuleResponse: LiveData<UiState<JsonObject>> =
        _fetchTrainingSubModuleResponse

    private val _getVillagesByUsernameResponse = MutableLiveData<UiState<JsonObject>>()
    val getVillagesByUsernameResponse: LiveData<UiState<JsonObject>> =
        _getVillagesByUsernameResponse

    private val _getReportPDFResponse = MutableLiveData<UiState<JsonObject>>()
    val getReportPDFResponse: LiveData<UiState<JsonObject>> = _getReportPDFResponse

    private val _fetchAppVersionFromServerResponse = MutableLiveData<UiState<JsonObject>>()
    val fetchAppVersionFromServerResponse: LiveData<UiState<JsonObject>> =
        _fetchAppVersionFromServerResponse

    private val _getPreSignedUploadUrlResponse: MutableLiveData<UiState<JsonObject>> =
        MutableLiveData()
    val getPreSignedUploadUrlResponse: LiveData<UiState<JsonObject>> =
        _getPreSignedUploadUrlResponse

    private val _fetchTrainingCountResponse: MutableLiveData<UiState<JsonObject>> =
        MutableLiveData()
    val fetchTrainingCountResponse: LiveData<UiState<JsonObject>> = _fetchTrainingCountResponse

    private val _checkDayWiseAttendanceResponse: MutableLiveData<UiState<JsonObject>> =
        MutableLiveData()
    val checkDayWiseAttendanceResponse: LiveData<UiState<JsonObject>> =
        _checkDayWiseAttendanceResponse

    private val _markTrainingCompletedResponse: MutableLiveData<UiState<JsonObject>> =
        MutableLiveData()
    val markTrainingCompletedResponse: LiveData<UiState<JsonObject>> =
        _markTrainingCompletedResponse

    /**
     * Unlike the other streams, this one carries a String, because the upload returns no JSON. On
     * success it holds the literal "success". On failure it holds "Failed" or the exception
     * message.
     */
    private val _uploadFileToS3Response = MutableLiveData<UiState<String>>()
    val uploadFileToS3Response: LiveData<UiState<String>> = _uploadFileToS3Response

    private val _getDistrictResponse = MutableLiveData<UiState<JsonObject>>()
    val getDistrictResponse: LiveData<UiState<JsonObject>> = _getDistrictResponse

    private val _getSubdivisionsResponse = MutableLiveData<UiState<JsonObject>>()
    val getSubdivisionsResponse: LiveData<UiState<JsonObject>> = _getSubdivisionsResponse

    private val _getTalukaBySubDivisionResponse = MutableLiveData<UiState<JsonObject>>()
    val getTalukaBySubDivisionResponse: LiveData<UiState<JsonObject>> =
        _getTalukaBySubDivisionResponse

    private val _getVillageByTalukaResponse = MutableLiveData<UiState<JsonObject>>()
    val getVillageByTalukaResponse: LiveData<UiState<JsonObject>> = _getVillageByTalukaResponse

    // Error LiveData
    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error

    // Uploads the file behind the given URI to the upload URL
    fun uploadFileToS3(uri: Uri, uploadUrl: String?) {
        // Unlike the other methods, this one posts no Loading state, so observers only see the
        // final Success or Error. The blocking OkHttp execute runs inside
        // withContext(Dispatchers.IO). The LiveData writes happen after it returns, back on the
        // main dispatcher of viewModelScope.
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    val contentResolver = getApplication<Application>().contentResolver
                    // The whole file is read into memory before the upload. The block yields null
                    // if the URI cannot be opened, and also if uploadUrl is null. uploadUrl is
                    // checked only after the read, so a null URL still costs the read.
                    val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
                        ?: return@withContext null
                    val url = uploadUrl ?: return@withContext null
                    val request = Request.Builder()
                        .url(url)
                        .put(bytes.toRequestBody(contentResolver.getType(uri)?.toMediaTypeOrNull()))
                        .build()
                    // A new plain OkHttpClient is built for this call, so the PUT goes straight to
                    // the given URL with none of the RetrofitClient setup. Only its status is read, so
                    // the response is closed at once.
                    OkHttpClient().newCall(request).execute().also { it.close() }
                }
                // A null response, from an unreadable URI or a missing URL, and a non-2xx status
                // both reach the same Error("Failed"). The caller cannot tell these cases apart.
                if (response?.isSuccessful == true) {
                    _uploadFileToS3Response.value = UiState.Success("success")
                } else {
                    _uploadFileToS3Response.value = UiState.Error("Failed")
                }
            } catch (e: Exception) {
                // Exceptions from reading the URI or from execute, such as an IOException on a
                // dropped connection, surface here with their message, or "Error" if the message
                // is null.
                _uploadFileToS3Response.value = UiState.Error(e.message ?: "Error")
            }
        }
    }

    fun uploadImages(
        trainingId: String,
        trainingName: String,
        imageLat: String,
        imageLong: String,
        uploadDate: String,
        createdBy: String,
        imageUrls: List<String>
    ) {
        viewModelScope.launch {
            // Loading is posted before any network work, so an observer can show progress at once.
            // Success or Error then replaces it in the same coroutine.
            _uploadImagesResponse.value = UiState.Loading

            try {
                // A fresh ApiService is built on every call against the api host. Every method in
                // this class does the same, so no service instance is kept between requests.
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                // The request is a typed UploadImagesRequest rather than a hand-built JsonObject.
                // imageLat and imageLong map to lat and lng, and imageUrls is sent as given, so an
                // empty list is passed on unchanged.
                val request = UploadImagesRequest(
                    training_id = trainingId,
                    training_name = trainingName,
                    lat = imageLat,
                    lng = imageLong,
                    created_by = createdBy,
                    upload_date = uploadDate,
                    image_urls = imageUrls
                )

                val response = apiService.uploadImages(request)

                _uploadImagesResponse.value = UiState.Success(response)

            } catch (e: Exception) {

                // Order matters here. SocketTimeoutException and SocketException are both
                // subclasses of IOException, so they must be tested first. For example, a timeout
                // matches the first branch and never reaches the generic "Network error occurred."
                // Non-IO failures, such as an HTTP error from Retrofit, fall to localizedMessage.
                val errorMsg = when (e) {
                    is SocketTimeoutException ->
                        "Request timed out. Please try again."

                    is SocketException ->
                        "Connection lost. Please check your internet."

                    is IOException ->
                        "Network error occurred."

                    else ->
                        e.localizedMessage ?: "Unknown error"
                }

                _uploadImagesResponse.value = UiState.Error(errorMsg)

            } finally {
                // In finally, the progress dialog is dismissed whether the upload succeeded or
                // threw. Of the other methods, only getReportPDF and fetchAppVersionFromServer
                // touch this dialog.
                ProgressHelper.disableProgressDialog()
            }
        }
    }

    fun getPreSignedUploadUrl(
        trainingId: String,
        trainingName: String
    ) {
        viewModelScope.launch {

            _getPreSignedUploadUrlResponse.value = UiState.Loading

            try {

                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                // The two fields go as separate text/plain request bodies rather than one JSON
                // object. For example, trainingId "12" becomes a body whose content is the
                // characters 12.
                val trainingIdBody =
                    trainingId.toRequestBody("text/plain".toMediaTypeOrNull())

                val trainingNameBody =
                    trainingName.toRequestBody("text/plain".toMediaTypeOrNull())

                val response = apiService.getPreSignedUploadUrl(
                    trainingIdBody,
                    trainingNameBody
                )

                _getPreSignedUploadUrlResponse.value =
                    UiState.Success(response)

            } catch (e: Exception) {

                val errorMsg = when (e) {
                    is SocketTimeoutException ->
                        "Request timed out. Please try again."

                    is SocketException ->
                        "Connection lost. Please check your internet."

                    is IOException ->
                        "Network error occurred."

                    else ->
                        e.localizedMessage ?: "Unknown error"
                }

                _getPreSignedUploadUrlResponse.value =
                    UiState.Error(errorMsg)
            }
        }
    }


    /**
     * Fetches uploaded training images from the backend service.
     */
    fun fetchUploadedImages(trainingId: Int, uploadDate: String) {
        viewModelScope.launch {
            _fetchUploadedImagesResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                // For trainingId 7, the serialized body is
                // {"training_id":7,"upload_date":"<uploadDate>"}. The id is written as a JSON
                // number because addProperty receives an Int.
                val params: JsonObject =
                    JsonObject().apply {
                        addProperty("training_id", trainingId)
                        addProperty("upload_date", uploadDate)
                    }

                // The JSON text, not the JsonObject, is handed to
                // AppHelper.stringToRequestBodyConverter. Every JSON-body method in this class
                // follows the same two steps.
                val data = AppHelper.stringToRequestBodyConverter(params.toString())

                val response = apiService.fetchTrainingImages(data)
                _fetchUploadedImagesResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }

                _fetchUploadedImagesResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    /**
     * Fetches officers by training ID from the backend service.
     */
    fun fetchOfficerByTrainingId(
        userName: String,
        trainingId: Int?,
        pageNo: Int = 1
    ) {
        viewModelScope.launch {
            _fetchOfficerByTrainingIdResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                val params: JsonObject =
                    JsonObject().apply {
                        // trainingId is nullable. Gson's addProperty stores a null Number as
                        // JsonNull, so a null id is sent as "training_id":null rather than being
                        // dropped.
                        addProperty("training_id", trainingId)
                        addProperty("created_by", userName)
                        // pageNo defaults to 1, so callers that ignore paging always get the first
                        // page.
                        addProperty("page", pageNo) // Including the page parameter
                        // marked_attendance is sent as the JSON string "1", not the number 1.
                        addProperty("marked_attendance", "1")
                    }

                val data = AppHelper.stringToRequestBodyConverter(params.toString())

                val response = apiService.fetchOfficerByTrainingId(data)
                _fetchOfficerByTrainingIdResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }

                _fetchOfficerByTrainingIdResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    /**
     * Generates certificates for a given training ID and list of users.
     * @param trainingId The ID of the training for which certificates are to be generated.
     * @param userArray A JSONArray containing usernames of officers.
     */
    fun generateCertificate(trainingId: Int, userArray: JSONArray) {
        viewModelScope.launch {
            _generateCertificateResponse.value = UiState.Loading

            try {
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                // Convert org.json JSONArray to a Gson JsonArray
                val usernameJsonArray =
                    JsonParser.parseString(userArray.toString()).asJsonArray

                // Build request object
                val request =
                    JsonObject().apply {
                        addProperty("training_id", trainingId)
                        add("username", usernameJsonArray)
                    }

                // For trainingId 5 and userArray ["a","b"], the body becomes
                // {"training_id":5,"username":["a","b"]}. An empty userArray sends "username":[].
                val data = AppHelper.stringToRequestBodyConverter(request.toString())
                val response = apiService.generateCertificate(data)

                _generateCertificateResponse.value = UiState.Success(response)

            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }

                _generateCertificateResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    /**
     * Get Report PDF
     */
    fun getReportPDF(trainingId: Int) {
        viewModelScope.launch {
            _getReportPDFResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                val params: JsonObject =
                    JsonObject().apply {
                        addProperty("training_id", trainingId)
                    }

                val data = AppHelper.stringToRequestBodyConverter(params.toString())

                val response: JsonObject = apiService.getReportPDF(data)

                // Here the progress dialog is dismissed before Success is posted, and again on the
                // failure path below. Both outcomes close it, as the finally in uploadImages does.
                ProgressHelper.disableProgressDialog()
                _getReportPDFResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                ProgressHelper.disableProgressDialog()
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _getReportPDFResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    /**
     * Fetches the current app version from the server
     */
    fun fetchAppVersionFromServer() {
        viewModelScope.launch {
            _fetchAppVersionFromServerResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                // This call sends no request body. On success this method leaves the progress
                // dialog alone; only its failure path below dismisses it.
                val response: JsonObject = apiService.checkAppUpdateVersion()

                _fetchAppVersionFromServerResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                ProgressHelper.disableProgressDialog()
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _fetchAppVersionFromServerResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    /**
     * Get fetchTrainingSubModule
     */
    fun fetchTrainingSubModule(parentSubjectId: Int) {
        viewModelScope.launch {
            _fetchTrainingSubModuleResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                val params = JsonObject().apply {
                    // For parentSubjectId 3, the body is {"parent_subject_id":3}.
                    addProperty("parent_subject_id", parentSubjectId)
                }

                val requestBody = AppHelper.stringToRequestBodyConverter(params.toString())

                val response: JsonObject = apiService.fetchTrainingSubModule(requestBody)

                _fetchTrainingSubModuleResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _fetchTrainingSubModuleResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    /**
     * Get getVillagesByUsername
     */
    fun getVillagesByUsername(username: String, roleId: Int) {
        viewModelScope.launch {
            _getVillagesByUsernameResponse.value = UiState.Loading
            try {
                // This call, and the four location lookups further down, target the auth host
                // rather than the api host used elsewhere.
                val apiService = RetrofitClient.createService(
                    "https://auth.service.example/",
                    ApiService::class.java
                )

                val params = JsonObject().apply {
                    addProperty("username", username)
                    // role_id goes as a JSON number alongside the username string. For example,
                    // "u" and 2 give {"username":"u","role_id":2}.
                    addProperty("role_id", roleId)
                }

                val data = AppHelper.stringToRequestBodyConverter(params.toString())

                val response: JsonObject = apiService.getVillagesByUsername(data)

                _getVillagesByUsernameResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _getVillagesByUsernameResponse.value = UiState.Error(errorMsg)
            }
        }
    }


    fun fetchTrainingCount(username: String) {
        viewModelScope.launch {
            _fetchTrainingCountResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                val params =
                    JsonObject().apply {
                        // The username is sent under the created_by key, the same key
                        // fetchOfficerByTrainingId uses for its userName.
                        addProperty("created_by", username)
                    }

                val data = AppHelper.stringToRequestBodyConverter(params.toString())

                val response: JsonObject = apiService.fetchTrainingCount(data)

                _fetchTrainingCountResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _fetchTrainingCountResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    fun checkDayWiseAttendance(eventId: Int, attendanceDate: String) {
        viewModelScope.launch {
            _checkDayWiseAttendanceResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java
                )

                val params = JsonObject().apply {
                    // For eventId 4, the body is
                    // {"event_id":4,"attendance_date":"<attendanceDate>"}. The date string is
                    // passed through unformatted.
                    addProperty("event_id", eventId)
                    addProperty("attendance_date", attendanceDate)
                }

                val data = AppHelper.stringToRequestBodyConverter(params.toString())

                val response: JsonObject = apiService.checkDayWiseAttendance(data)

                _checkDayWiseAttendanceResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _checkDayWiseAttendanceResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    fun markTrainingCompleted(trainingId: String, finalizedBy: String) {
        viewModelScope.launch {
            _markTrainingCompletedResponse.value = UiState.Loading
            try {
                // This method passes a third argument, true, to createService. So do getDistrict,
                // getSubdivisions, getTalukaBySubDivision and getVillageByTaluka. All other
                // methods use the two-argument form.
                val apiService = RetrofitClient.createService(
                    "https://api.service.example/",
                    ApiService::class.java,
                    true
                )

                val params =
                    JsonObject().apply {
                        // trainingId is a String here, so it is sent as a JSON string, for example
                        // "training_id":"12". The other methods send it as a number from an Int.
                        addProperty("training_id", trainingId)
                        addProperty("finalized_by", finalizedBy)
                    }

                val data = AppHelper.stringToRequestBodyConverter(params.toString())

                val response: JsonObject = apiService.markTrainingCompleted(data)

                _markTrainingCompletedResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _markTrainingCompletedResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    /**
     * Fetches all districts
     */
    fun getDistrict() {
        viewModelScope.launch {
            _getDistrictResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://auth.service.example/",
                    ApiService::class.java,
                    true
                )

                // This call sends no request body and no parameters.
                val response: JsonObject = apiService.getDistricts()

                _getDistrictResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _getDistrictResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    /**
     * Get Subdivisions by District Code
     */
    fun getSubdivisions(districtCode: Int) {
        viewModelScope.launch {
            _getSubdivisionsResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://auth.service.example/",
                    ApiService::class.java,
                    true
                )

                // districtCode is handed straight to the ApiService method as an argument. No JSON
                // body is built, unlike the taluka and village lookups that follow.
                val response: JsonObject = apiService.getSubdivisions(districtCode)

                _getSubdivisionsResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _getSubdivisionsResponse.value = UiState.Error(errorMsg)
            }
        }
    }

    /**
     * Fetch talukas by subdivision
     */
    fun getTalukaBySubDivision(subDivisionCode: Int) {
        viewModelScope.launch {
            _getTalukaBySubDivisionResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://auth.service.example/",
                    ApiService::class.java,
                    true
                )

                val params =
                    JsonObject().apply {
                        // For subDivisionCode 21, the body is {"subdivision_code":21}.
                        addProperty("subdivision_code", subDivisionCode)
                    }

                val data = AppHelper.stringToRequestBodyConverter(params.toString())

                val response: JsonObject = apiService.getTalukaBySubDivision(data)

                _getTalukaBySubDivisionResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _getTalukaBySubDivisionResponse.value = UiState.Error(errorMsg)
            }
        }
    }


    /**
     * Fetch villages by taluka
     */
    fun getVillageByTaluka(talukaCode: Int) {
        viewModelScope.launch {
            _getVillageByTalukaResponse.value = UiState.Loading
            try {
                val apiService = RetrofitClient.createService(
                    "https://auth.service.example/",
                    ApiService::class.java,
                    true
                )

                val params =
                    JsonObject().apply {
                        // For talukaCode 8, the body is {"taluka_code":8}. Errors are mapped the
                        // same way as in every other method.
                        addProperty("taluka_code", talukaCode)
                    }

                val data = AppHelper.stringToRequestBodyConverter(params.toString())

                val response: JsonObject = apiService.getVillageByTaluka(data)

                _getVillageByTalukaResponse.value = UiState.Success(response)
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException -> "Request timed out. Please try again."
                    is SocketException -> "Connection lost. Please check your internet."
                    is IOException -> "Network error occurred."
                    else -> e.localizedMessage ?: "Unknown error"
                }
                _getVillageByTalukaResponse.value = UiState.Error(errorMsg)
            }
        }
    }
}
