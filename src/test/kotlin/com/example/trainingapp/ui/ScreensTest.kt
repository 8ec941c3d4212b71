/*
 * Opens each screen once and checks that it shows its toolbar and title and fills its list. The
 * data for those lists comes from trainings created through the StandIn, and pmu1 is signed in
 * before every test. open builds an activity from an explicit intent configured by a lambda, and
 * openParticipants adds the extras the schedule form would pass. Lists fill asynchronously, so
 * they are compared by adapter counts inside idleMainUntil.
 */
package com.example.trainingapp.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.StandIn
import com.example.trainingapp.idleMainUntil
import com.example.trainingapp.layOut
import com.example.trainingapp.ui.activities.AttendanceActivity
import com.example.trainingapp.ui.activities.MarkAttendanceActivity
import com.example.trainingapp.ui.activities.ParticipantsScreen
import com.example.trainingapp.ui.activities.ReportActivity
import com.example.trainingapp.ui.activities.ScheduleEventActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private lateinit var standIn: StandIn
    private val today = LocalDate.now()

    @Before fun setUp() { standIn = StandIn(); standIn.signIn("pmu1", "Pmu@1234") }
    @After fun tearDown() { standIn.stop() }

    private fun <T : AppCompatActivity> open(screen: Class<T>, intent: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen).apply(intent)).setup().get()

    /** The participants screen with the extras ScheduleEventActivity gives it for a Pmu user picking Farmers. */
    private fun openParticipants() = open(ParticipantsScreen::class.java) {
        // Has the same shape as the trainingData the form builds: a role array of strings, an
        // empty coordinator list and coordinator role 0.
        val training = JSONObject().put("training_name", "Soil Health Management").put("start_date", today.toString())
            .put("start_time", "10:0").put("no_of_days", "1").put("role", JSONArray(listOf("201"))).put("event_type", "1")
            .put("created_by", "pmu1").put("event_location", 2).put("other_event_location", "")
            .put("cordinator_name", JSONArray()).put("cordinator_role", 0)
        putExtra("trainingData", training.toString())
        putExtra("participantRequestJson", JSONObject().put("level", "Pmu").put("role", JSONArray(listOf(201)))
            .put("code", 0).put("village_code", 0).toString())
        putExtra("FPO_REQUEST", false)
    }

    /**
     * Counts adapter items rather than laid-out children, so it works without a layout pass.
     */
    private fun rows(screen: AppCompatActivity, id: Int) = screen.findViewById<RecyclerView>(id).adapter!!.itemCount

    @Test fun eachScreenOpensWithTheViewsItBindsAndFillsItsList() {
        // One participant, so the attendance, mark and report lists each expect one row.
        val id = standIn.createTraining("pmu1", "Soil Health Management", today.toString(), 2, listOf("farmer1"))
        val attendance = open(AttendanceActivity::class.java)
        val mark = open(MarkAttendanceActivity::class.java) {
            // This screen takes its date as dd-MM-yyyy, unlike the ISO date given to
            // createTraining.
            putExtra("eventId", id); putExtra("selectedDate", today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")))
        }
        val participants = openParticipants()
        val report = open(ReportActivity::class.java)
        val schedule = open(ScheduleEventActivity::class.java)
        // Both attendance screens share the title Attendance; every screen must also show its
        // toolbar.
        listOf(attendance to "Attendance", mark to "Attendance", participants to "Participants", report to "Report",
            schedule to "Schedule Event").forEach { (screen, title) ->
            assertEquals(title, screen.supportActionBar!!.title)
            assertTrue(screen.findViewById<View>(R.id.toolbar).isShown)
        }
        assertTrue(schedule.findViewById<View>(R.id.createButton).isShown)
        // All four counts are checked together and retried until every list has loaded; the
        // participants count comes from the data the StandIn already holds.
        idleMainUntil {
            rows(attendance, R.id.recyclerView) == 1 && rows(mark, R.id.attendeesRecyclerView) == 1 &&
                rows(participants, R.id.participantsRecyclerView) == 7 && rows(report, R.id.recyclerView) == 1
        }
    }

    @Test fun dialogsOpenFromTheirScreens() {
        val participants = openParticipants()
        participants.findViewById<View>(R.id.addUserButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val gender = ShadowAlertDialog.getLatestAlertDialog().findViewById<Spinner>(R.id.genderSpinner)
        // Position 0 of the gender spinner is the placeholder prompt rather than a gender.
        assertEquals("Select Gender", gender.adapter.getItem(0))

        participants.findViewById<View>(R.id.filterImageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val district = ShadowAlertDialog.getLatestAlertDialog().findViewById<EditText>(R.id.districtEditText)
        assertTrue(district.isShown && district.isEnabled)

        // Opens the report screen after creating a training, so its single row belongs to this
        // training.
        standIn.createTraining("pmu1", "Water Budgeting", today.toString(), 1, listOf("farmer2"))
        val report = open(ReportActivity::class.java)
        val recycler = report.findViewById<RecyclerView>(R.id.recyclerView)
        idleMainUntil { recycler.adapter!!.itemCount == 1 }
        // Laid out so getChildAt(0) returns a view whose info icon can be clicked.
        recycler.layOut()
        recycler.getChildAt(0).findViewById<View>(R.id.infoImageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Water Budgeting", ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.eventTitleEditText).text.toString())
    }
}
