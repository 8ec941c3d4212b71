/*
 * Tests EventScheduleViewModel's LiveData outputs through the StandIn. states records every
 * UiState a LiveData emits while a call runs and stops waiting at the first state that is not
 * Loading. The lazy viewModel is first built inside a test body, after setUp has created the
 * StandIn. One test compares sub modules with stubs/seed.json, and the other checks the error
 * texts for a refused call and an unreachable address.
 */
package com.example.trainingapp.ui.viewmodels

import androidx.lifecycle.LiveData
import com.example.trainingapp.StandIn
import com.example.trainingapp.idleMainUntil
import com.example.trainingapp.util.UiState
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class EventScheduleViewModelTest {
    private lateinit var standIn: StandIn
    private val viewModel by lazy { EventScheduleViewModel(RuntimeEnvironment.getApplication()) }

    @Before fun setUp() { standIn = StandIn() }
    @After fun tearDown() { standIn.stop() }

    /** Every state [data] posts while [call] runs, up to its Success or Error. */
    private fun states(data: LiveData<UiState<JsonObject>>, call: () -> Unit): List<UiState<JsonObject>> {
        val seen = mutableListOf<UiState<JsonObject>>()
        data.observeForever { seen.add(it) }
        call()
        // Loading means the call is still running; any other state ends the wait.
        idleMainUntil { seen.lastOrNull().let { it != null && it !is UiState.Loading } }
        return seen
    }

    private fun names(array: JSONArray, key: String) = (0 until array.length()).map { array.getJSONObject(it).getString(key) }

    @Test fun subModulesOfASubjectComeFromTheStandIn() {
        // Uses the first subject in the seed file whose has_child is 1, together with its listed
        // sub modules.
        val subject = JSONObject(File("stubs/seed.json").readText()).getJSONArray("training_subjects").let { subjects ->
            (0 until subjects.length()).map { subjects.getJSONObject(it) }.first { it.getInt("has_child") == 1 }
        }
        val seen = states(viewModel.fetchTrainingSubModuleResponse) { viewModel.fetchTrainingSubModule(subject.getInt("id")) }
        assertEquals(UiState.Loading, seen[0])
        // Exactly two states: Loading, then Success.
        assertEquals(2, seen.size)
        val data = JSONObject((seen[1] as UiState.Success).data.toString()).getJSONArray("data")
        assertEquals(names(subject.getJSONArray("submodules"), "submodule_name"), names(data, "submodule_name"))
    }

    @Test fun refusalAndLostConnectionEndInTheCodesErrorTexts() {
        // No signIn runs in this class, and the district call ends in an Error whose message
        // starts with HTTP 401.
        val refused = states(viewModel.getDistrictResponse) { viewModel.getDistrict() }
        assertTrue((refused.last() as UiState.Error).message.startsWith("HTTP 401"))

        // Binding port 0 gets a free port, and closing the socket right away leaves nothing
        // listening there, so connecting to it is refused.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("trainingapp.server", "http://127.0.0.1:$port/")
        val lost = states(viewModel.fetchTrainingCountResponse) { viewModel.fetchTrainingCount("pmu1") }
        // Either connection error text is accepted.
        assertTrue((lost.last() as UiState.Error).message in
            listOf("Connection lost. Please check your internet.", "Network error occurred."))
    }
}
