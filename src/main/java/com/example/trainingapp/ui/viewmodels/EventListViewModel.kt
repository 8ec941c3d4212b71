package com.example.trainingapp.ui.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.trainingapp.domain.ApiService
import com.example.trainingapp.domain.RetrofitClient
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.ProgressHelper
import com.example.trainingapp.util.UiState
import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

/**
 * The training lists, the participant lists and the training-changing calls. Screens that pass a
 * context get the progress dialog while the call runs; a failed call leaves its message in error.
 */
class EventListViewModel(application: Application) : AndroidViewModel(application) {

    private val _getUserTrainingResponse = MutableLiveData<UiState<JsonObject>>()
    val getUserTrainingResponse: LiveData<UiState<JsonObject>> = _getUserTrainingResponse

    private val _fetchUserTrainingReportResponse = MutableLiveData<UiState<JsonObject>>()
    val fetchUserTrainingReportResponse: LiveData<UiState<JsonObject>> = _fetchUserTrainingReportResponse

    private val _participantsByTrainingId = MutableLiveData<JsonObject?>()
    private val _markAttendance = MutableLiveData<JsonObject?>()
    private val _updateParticipants = MutableLiveData<JsonObject?>()

    private val _getParticipantsListResponse = MutableLiveData<JsonObject?>()
    val getParticipantsListResponse: LiveData<JsonObject?> = _getParticipantsListResponse
    private var participantsListCall: Job? = null

    private val _createTrainingEventResponse = MutableLiveData<JsonObject?>()
    val createTrainingEventResponse: LiveData<JsonObject?> = _createTrainingEventResponse

    private val _getConsolidatedReportResponse = MutableLiveData<JsonObject?>()
    val getConsolidatedReportResponse: LiveData<JsonObject?> = _getConsolidatedReportResponse

    private val _fetchEventTitlesResponse = MutableLiveData<JsonObject?>()
    val fetchEventTitlesResponse: LiveData<JsonObject?> = _fetchEventTitlesResponse

    private val _getTrainingTypeResponse = MutableLiveData<JsonObject?>()
    val getTrainingTypeResponse: LiveData<JsonObject?> = _getTrainingTypeResponse

    private val _getTrainingLocationResponse = MutableLiveData<JsonObject?>()
    val getTrainingLocationResponse: LiveData<JsonObject?> = _getTrainingLocationResponse

    private val _getRoleByHierarchyResponse = MutableLiveData<JsonObject?>()
    val getRoleByHierarchyResponse: LiveData<JsonObject?> = _getRoleByHierarchyResponse

    private val _getOfficersListResponse = MutableLiveData<JsonObject?>()
    val getOfficersListResponse: LiveData<JsonObject?> = _getOfficersListResponse

    private val _deleteEventResponse = MutableLiveData<JsonObject?>()
    val deleteEventResponse: LiveData<JsonObject?> = _deleteEventResponse

    private val _error = MutableLiveData<String>()
    val error: LiveData<String> = _error

    fun getFetchParticipantsByTrainingIdResponse(): LiveData<JsonObject?> = _participantsByTrainingId
    fun getMarkAttendanceResponse(): LiveData<JsonObject?> = _markAttendance
    fun getUpdateTrainingAttendanceParticipantsResponse(): LiveData<JsonObject?> = _updateParticipants

    fun fetchUserTraining(username: String, page: Int) =
        load(_getUserTrainingResponse) { getEventList(body(JSONObject().put("username", username).put("page", page))) }

    fun fetchUserTrainingReport(username: String, page: Int) =
        load(_fetchUserTrainingReportResponse) { getEventList(body(JSONObject().put("username", username).put("page", page))) }

    fun fetchParticipantsByTrainingId(context: Context, trainingId: Int, trainingDate: String, page: Int) =
        call(_participantsByTrainingId, context) {
            fetchParticipantsByTrainingId(body(JSONObject().put("training_id", trainingId)
                .put("training_date", trainingDate).put("page", page)))
        }

    fun markAttendance(context: Context, request: JSONObject) =
        call(_markAttendance, context) { markAttendance(body(request)) }

    fun updateTrainingAttendanceParticipants(context: Context, request: JSONObject) =
        call(_updateParticipants, context) { updateTrainingAttendanceParticipants(body(request)) }

    /** A newer request cancels one still running, so a filter applied mid-load gets no older page. */
    fun fetchParticipantsList(context: Context, request: JSONObject) {
        participantsListCall?.cancel()
        participantsListCall = call(_getParticipantsListResponse, context) { getOfficersList(body(request)) }
    }

    fun createTrainingEvent(context: Context, request: JSONObject) =
        call(_createTrainingEventResponse, context) { createTrainingEvent(body(request)) }

    fun getConsolidatedReport(code: Int, level: String, username: String, startDate: String, endDate: String) =
        call(_getConsolidatedReportResponse) {
            getConsolidatedReport(body(JSONObject().put("code", code).put("level", level).put("username", username)
                .put("start_date", startDate).put("end_date", endDate)))
        }

    fun fetchTrainingTitle() = call(_fetchEventTitlesResponse) { fetchTrainingTitle() }

    fun fetchTrainingType() = call(_getTrainingTypeResponse) { getTrainingType() }

    fun fetchTrainingLocation() = call(_getTrainingLocationResponse) { getTrainingLocationResponse() }

    fun fetchRoleByHierarchy(roleId: Int?, level: String) =
        call(_getRoleByHierarchyResponse, host = AUTH_URL) {
            getRoleByHierarchy(body(JSONObject().put("role_id", roleId).put("level", level)))
        }

    fun fetchOfficersList(level: String?, roles: List<Int>, code: Int?) =
        call(_getOfficersListResponse) {
            getOfficersList(body(JSONObject().put("level", level).put("role", JSONArray(roles)).put("code", code)))
        }

    fun deleteEvent(context: Context, trainingId: Int, deletedBy: String, reason: String) =
        call(_deleteEventResponse, context) {
            deleteEvent(body(JSONObject().put("training_id", trainingId).put("deleted_by", deletedBy).put("reason", reason)))
        }

    private fun body(json: JSONObject) = AppHelper.stringToRequestBodyConverter(json.toString())

    private fun load(target: MutableLiveData<UiState<JsonObject>>, request: suspend ApiService.() -> JsonObject) {
        viewModelScope.launch {
            target.value = UiState.Loading
            target.value = try {
                UiState.Success(RetrofitClient.createService(API_URL, ApiService::class.java).request())
            } catch (e: Exception) {
                UiState.Error(errorMessage(e))
            }
        }
    }

    private fun call(
        target: MutableLiveData<JsonObject?>,
        context: Context? = null,
        host: String = API_URL,
        request: suspend ApiService.() -> JsonObject
    ): Job = viewModelScope.launch {
        context?.let { ProgressHelper.showProgressDialog(it) }
        try {
            target.value = RetrofitClient.createService(host, ApiService::class.java).request()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            _error.value = errorMessage(e)
        } finally {
            if (context != null) ProgressHelper.disableProgressDialog(context)
        }
    }

    private fun errorMessage(e: Exception) = when (e) {
        is SocketTimeoutException -> "Request timed out. Please try again."
        is SocketException -> "Connection lost. Please check your internet."
        is IOException -> "Network error occurred."
        else -> e.localizedMessage ?: "Unknown error"
    }

    companion object {
        private const val API_URL = "https://api.service.example/"
        private const val AUTH_URL = "https://auth.service.example/"
    }
}
