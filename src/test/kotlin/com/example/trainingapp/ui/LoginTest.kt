/*
 * Exercises sign-in, the dashboard counts, token renewal and logout against a fresh StandIn
 * created before each test and stopped after it. logIn fills the two text fields and clicks login.
 * It returns the activity so a test can inspect the intent it starts or the toast it shows. The
 * token test writes a stale token into the saved user_data preference and expects a view-model
 * request to still succeed and store a new token.
 */
package com.example.trainingapp.ui

import android.widget.Button
import android.widget.TextView
import com.example.trainingapp.R
import com.example.trainingapp.StandIn
import com.example.trainingapp.idleMainUntil
import com.example.trainingapp.ui.activities.DashboardActivity
import com.example.trainingapp.ui.activities.LoginActivity
import com.example.trainingapp.ui.viewmodels.EventScheduleViewModel
import com.example.trainingapp.util.PreferenceManager
import com.example.trainingapp.util.UiState
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var standIn: StandIn

    @Before fun setUp() { standIn = StandIn() }
    @After fun tearDown() { standIn.stop() }

    /**
     * Does not wait for a result; callers idle the main looper until a toast or a started intent
     * appears.
     */
    private fun logIn(username: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<TextInputEditText>(R.id.editTextText).setText(username)
        activity.findViewById<TextInputEditText>(R.id.editTextTextPassword).setText(password)
        activity.findViewById<Button>(R.id.loginButton).performClick()
        return activity
    }

    @Test fun logsInAndShowsTheCountsOfTheStandIn() {
        standIn.createTraining("pmu1", "Soil Health Management", "2026-12-16", 2, listOf("farmer1"))
        val login = logIn("pmu1", "Pmu@1234")
        // The assertions sit inside also, so they run only once an intent exists. The inner wait
        // lets the dashboard load, and both counts are expected to be 1 for the single training.
        idleMainUntil { shadowOf(login).nextStartedActivity?.also { started ->
            assertEquals(DashboardActivity::class.java.name, started.component!!.className)
            val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, started).setup().get()
            val count = dashboard.findViewById<TextView>(R.id.eventCountTextView)
            idleMainUntil { count.text.toString() == "1" }
            assertEquals("1", dashboard.findViewById<TextView>(R.id.ongoingAttendanceText).text.toString())
        } != null }
    }

    @Test fun wrongPasswordStaysWithTheStandInMessage() {
        val login = logIn("pmu1", "wrong")
        idleMainUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast())
        // A failed login starts no activity.
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }

    @Test fun staleTokenIsRenewedOnceAndLogoutForgetsTheUser() {
        // The sign-in token is kept so the renewed token can later be compared against it. The
        // test relies on user_data being saved in preferences by this point.
        val token = standIn.signIn("pmu1", "Pmu@1234").getString("token")
        val preferences = PreferenceManager(RuntimeEnvironment.getApplication())
        fun saved() = JSONObject(preferences.getString("user_data", ""))
        // Replaces only data.token with stale and writes the rest of user_data back unchanged.
        preferences.putString("user_data", saved().apply { getJSONObject("data").put("token", "stale") }.toString())
        val viewModel = EventScheduleViewModel(RuntimeEnvironment.getApplication())
        var state: UiState<*>? = null
        viewModel.getDistrictResponse.observeForever { state = it }
        viewModel.getDistrict()
        // Waits until the state is past Loading. The cast below fails if the request ended in any
        // other state.
        idleMainUntil { state != null && state !is UiState.Loading }
        assertEquals(200, JSONObject((state as UiState.Success).data.toString()).getInt("status"))
        // The new token must differ from both the stale value and the sign-in token, so it was
        // renewed rather than restored.
        assertNotEquals("stale", saved().getJSONObject("data").getString("token"))
        assertNotEquals(token, saved().getJSONObject("data").getString("token"))

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Logout is triggered by calling the navigation handler with the logout menu item
        // directly, not by clicking the drawer.
        dashboard.onNavigationItemSelected(dashboard.findViewById<NavigationView>(R.id.navigationView).menu.findItem(R.id.nav_logout))
        // Logout must clear user_data back to the default and return to LoginActivity.
        assertEquals("", preferences.getString("user_data", ""))
        assertEquals(LoginActivity::class.java.name, shadowOf(dashboard).nextStartedActivity.component!!.className)
    }
}
