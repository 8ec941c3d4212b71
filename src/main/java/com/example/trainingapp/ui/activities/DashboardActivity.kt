/*
 * Shows the home screen: a greeting and the user's name, designation and username from the saved
 * user data, three training counts, and entry points to four other screens. Cards and drawer items
 * are routed through one shared map of drawer item IDs to activity classes. On start it asks the
 * view model for the training counts and the server's app version. It fills the count views from
 * the first response and offers an update notice when the server reports a newer version code. The
 * drawer's logout item clears saved preferences and restarts at the login screen.
 */
package com.example.trainingapp.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.example.trainingapp.R
import com.example.trainingapp.ui.viewmodels.EventScheduleViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.PreferenceManager
import com.example.trainingapp.util.UiState
import com.google.android.material.navigation.NavigationView
import org.json.JSONObject

/**
 * The home screen: the user's training counts and the way into each screen, from the cards or the
 * drawer.
 */
class DashboardActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    private val eventScheduleViewModel: EventScheduleViewModel by viewModels()
    private lateinit var drawerLayout: DrawerLayout

    /**
     * Keyed by drawer item ID; the card clicks are translated to these same IDs, so both routes
     * open the same activity for each destination.
     */
    private val screens = mapOf(
        R.id.nav_schedule to ScheduleEventActivity::class.java,
        R.id.nav_event_list to EventListActivity::class.java,
        R.id.nav_attendance to AttendanceActivity::class.java,
        R.id.nav_report to ReportActivity::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Dashboard"

        drawerLayout = findViewById(R.id.drawerLayout)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(toggle)
        // syncState sets the toolbar's drawer icon to match whether the drawer is currently open.
        toggle.syncState()

        val user = AppHelper.getUserDataJson(this)
        // Missing name parts read as empty strings and trim drops the space between them, so a
        // user with neither name gives an empty string.
        val name = "${user?.optString("first_name") ?: ""} ${user?.optString("last_name") ?: ""}".trim()
        val navigationView = findViewById<NavigationView>(R.id.navigationView)
        navigationView.setNavigationItemSelectedListener(this)
        val header = navigationView.getHeaderView(0)
        header.findViewById<TextView>(R.id.userNameNavTV).text = name
        header.findViewById<TextView>(R.id.userDesignationNavTV).text = user?.optString("designation")
        findViewById<TextView>(R.id.greetingTextView).text = "Welcome, $name"
        findViewById<TextView>(R.id.usernameTV).text = user?.optString("username")

        // Each card is paired with the drawer item for its screen and opens the class that screens
        // maps that item to.
        mapOf(
            R.id.scheduleEventCV to R.id.nav_schedule,
            R.id.eventListCV to R.id.nav_event_list,
            R.id.attendanceCV to R.id.nav_attendance,
            R.id.reportsCV to R.id.nav_report
        ).forEach { (card, item) ->
            findViewById<View>(card).setOnClickListener { startActivity(Intent(this, screens[item])) }
        }

        observeResponse()
        eventScheduleViewModel.fetchTrainingCount(user?.optString("username") ?: "")
        eventScheduleViewModel.fetchAppVersionFromServer()
    }

    private fun observeResponse() {
        // Maps each count key in the response to a pair of views: the number text first, then its
        // progress indicator.
        val counts = mapOf(
            "total_training" to (R.id.eventCountTextView to R.id.eventCountProgress),
            "completed_training" to (R.id.completedAttendanceText to R.id.completedAttendanceProgress),
            "ongoing_training" to (R.id.ongoingAttendanceText to R.id.ongoingAttendanceProgress)
        )
        // Every state passes over all three counts: progress indicators show only while loading,
        // numbers change only on success, and an error leaves the old numbers in place.
        eventScheduleViewModel.fetchTrainingCountResponse.observe(this) { state ->
            val data = (state as? UiState.Success)?.let { JSONObject(it.data.toString()).optJSONObject("data") }
            counts.forEach { (key, views) ->
                findViewById<View>(views.second).visibility = if (state is UiState.Loading) View.VISIBLE else View.GONE
                // A key missing from data reads as 0 through optInt.
                if (data != null) findViewById<TextView>(views.first).text = data.optInt(key).toString()
            }
            if (state is UiState.Error) Toast.makeText(this, state.message, Toast.LENGTH_SHORT).show()
        }

        eventScheduleViewModel.fetchAppVersionFromServerResponse.observe(this) { state ->
            if (state !is UiState.Success) return@observe
            val data = JSONObject(state.data.toString()).optJSONObject("data") ?: return@observe
            // The installed version code is read as a long through PackageInfoCompat, so it
            // compares directly with the server's version_code.
            val installed = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))
            // The notice appears only when the server's code is strictly greater, e.g. 12 on the
            // server against 11 installed; a missing version_code reads as 0.
            if (data.optLong("version_code") > installed) {
                AlertDialog.Builder(this)
                    .setTitle("Update Available")
                    .setMessage("Version ${data.optString("version_name")} of the app is available. Please update.")
                    .setPositiveButton("OK", null)
                    .show()
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        drawerLayout.closeDrawer(GravityCompat.START)
        if (item.itemId == R.id.nav_logout) {
            // Clearing the preferences removes the saved user data along with everything else
            // stored through PreferenceManager.
            PreferenceManager(this).clear()
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back from the login
            // screen does not return here.
            startActivity(Intent(this, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        } else {
            // Items that have no entry in screens only close the drawer.
            screens[item.itemId]?.let { startActivity(Intent(this, it)) }
        }
        // Returning true marks the item as handled for every selection, logout included.
        return true
    }
}
