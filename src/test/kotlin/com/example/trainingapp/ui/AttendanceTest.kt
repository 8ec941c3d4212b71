/*
 * Drives the attendance screens end to end against a StandIn signed in as pmu1, with a two-day
 * training for three participants created before each test. Helpers build AttendanceActivity, lay
 * out its list and open the date dialog. They then follow the started intent into
 * MarkAttendanceActivity after checking its eventId and selectedDate extras. Results are read back
 * by posting to the StandIn's v6/buildup endpoints, so each test checks both what the screens show
 * and what was stored.
 */
package com.example.trainingapp.ui

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.StandIn
import com.example.trainingapp.idleMainUntil
import com.example.trainingapp.layOut
import com.example.trainingapp.scrollPastAFailedPage
import com.example.trainingapp.ui.activities.AttendanceActivity
import com.example.trainingapp.ui.activities.MarkAttendanceActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AttendanceTest {
    private lateinit var standIn: StandIn
    /**
     * today is both the training start passed to createTraining and the source of the two-digit
     * day-month-year string the screens must pass on.
     */
    private val today = LocalDate.now()
    private val day = today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
    /**
     * Id returned by createTraining in setUp, used to check intent extras and to query the
     * participant and attendance endpoints.
     */
    private var training = 0

    @Before fun setUp() {
        standIn = StandIn()
        standIn.signIn("pmu1", "Pmu@1234")
        training = standIn.createTraining("pmu1", "Soil Health", today.toString(), 2, listOf("farmer1", "farmer2", "fpo1"))
    }
    @After fun tearDown() { standIn.stop() }

    /**
     * Lays out repeatedly because the children appear only once the list has data. The same
     * recycler is returned so calls can be chained.
     */
    private fun laidOut(recycler: RecyclerView, rows: Int): RecyclerView {
        idleMainUntil {
            recycler.layOut()
            recycler.childCount == rows
        }
        return recycler
    }

    /**
     * Throws if the position has no bound holder yet, so call it only after laidOut.
     */
    private fun row(recycler: RecyclerView, position: Int) = recycler.findViewHolderForAdapterPosition(position)!!.itemView

    private fun attendanceRow(): Pair<AttendanceActivity, View> {
        val activity = Robolectric.buildActivity(AttendanceActivity::class.java).setup().get()
        return activity to row(laidOut(activity.findViewById(R.id.recyclerView), 1), 0)
    }

    /**
     * Idles the main looper first so that a dialog opened by a click exists. The cast fails if the
     * latest dialog is not an AlertDialog.
     */
    private fun latestDialog(): AlertDialog {
        ShadowLooper.idleMainLooper()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /** Clicks the row's mark-attendance icon and picks [index] in the "Select Date" dialog. */
    private fun pickDay(row: View, index: Int) {
        row.findViewById<View>(R.id.markAttendanceEventImageView).performClick()
        // In these tests index 0 leads to today's date and index 1 to a later day, which the
        // screen treats as future.
        latestDialog().listView.performItemClick(null, index, 0)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Asserts that the started intent targets MarkAttendanceActivity with this training's id and
     * today's date. It then launches that same intent, so the screen gets exactly those extras.
     */
    private fun markScreen(attendance: Activity): MarkAttendanceActivity {
        val started = shadowOf(attendance).nextStartedActivity
        assertEquals(MarkAttendanceActivity::class.java.name, started.component!!.className)
        assertEquals(training, started.getIntExtra("eventId", 0))
        assertEquals(day, started.getStringExtra("selectedDate"))
        return Robolectric.buildActivity(MarkAttendanceActivity::class.java, started).setup().get()
    }

    private fun call(path: String, body: JSONObject) = standIn.post("v6/buildup/$path", body)
    /**
     * Status of the first listed training. The tests expect 1 once attendance is marked and 2 once
     * the training is closed.
     */
    private fun trainingStatus() = call("get-pmu-training-list", JSONObject().put("username", "pmu1").put("page", 1))
        .getJSONObject("data").getJSONArray("training_list").getJSONObject(0).getInt("attendance_submission_status")
    private fun markedToday() = call("get_daywise_attendance_check", JSONObject().put("event_id", training).put("attendance_date", today.toString()))
        .getJSONObject("data").getBoolean("image_upload")
    private fun participants() = call("get-participant-list", JSONObject().put("training_id", training).put("training_date", day).put("page", 1))
        .getJSONObject("data").getJSONArray("attendee_list").let { list -> (0 until list.length()).map { list.getJSONObject(it) } }

    /**
     * Three rows are expected before the add and four after a person is added through the add-user
     * dialog. Two of the original names are then ticked and submitted.
     */
    @Test fun marksTodaysAttendanceAndAddsAPersonOnTheFirstDay() {
        val (attendance, row) = attendanceRow()
        pickDay(row, 0)
        val mark = markScreen(attendance)
        val recycler = laidOut(mark.findViewById(R.id.attendeesRecyclerView), 3)

        assertEquals(View.VISIBLE, mark.findViewById<View>(R.id.otherParticipantsLayout).visibility)
        mark.findViewById<View>(R.id.addUserButton).performClick()
        val add = latestDialog()
        add.findViewById<EditText>(R.id.nameEditText)!!.setText("Asha Patil")
        add.findViewById<EditText>(R.id.mobileEditText)!!.setText("9876543210")
        add.findViewById<Spinner>(R.id.genderSpinner)!!.setSelection(2)
        add.findViewById<View>(R.id.addButton)!!.performClick()
        laidOut(recycler, 4)
        val names = (0 until 4).map { row(recycler, it).findViewById<TextView>(R.id.participantNameTextView).text.toString() }
        assertTrue(names.toString(), "Asha Patil" in names)

        // Ticks by name rather than by position, since the added person can land anywhere among
        // the four rows.
        val ticked = names.filter { it != "Asha Patil" }.take(2).toSet()
        names.forEachIndexed { i, name -> if (name in ticked) row(recycler, i).findViewById<CheckBox>(R.id.checkBox).performClick() }
        mark.findViewById<Button>(R.id.markAttendanceButton).performClick()
        // A successful submit starts AttendanceActivity. The block checks that target and returns
        // true once any intent has been started.
        idleMainUntil { shadowOf(mark).nextStartedActivity?.also {
            assertEquals(AttendanceActivity::class.java.name, it.component!!.className)
        } != null }

        assertEquals(1, trainingStatus())
        assertTrue(markedToday())
        val list = participants()
        // Only the two ticked names come back selected. The added person is stored but not marked
        // present.
        assertEquals(ticked, list.filter { it.getBoolean("is_selected") }.map { it.getString("name") }.toSet())
        assertTrue(list.any { it.getString("name") == "Asha Patil" })
    }

    /**
     * A future day shows a toast and starts nothing. Submitting with no box ticked shows another
     * toast and leaves today unmarked on the server side.
     */
    @Test fun refusesAFutureDayAndAnEmptyAttendance() {
        val (attendance, row) = attendanceRow()
        pickDay(row, 1)
        assertEquals("Your selected date is in the future. You can only mark attendance on the designated day.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(attendance).nextStartedActivity)

        pickDay(row, 0)
        val mark = markScreen(attendance)
        laidOut(mark.findViewById(R.id.attendeesRecyclerView), 3)
        mark.findViewById<Button>(R.id.markAttendanceButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Please mark at least one present attendee", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(mark).nextStartedActivity)
        assertFalse(markedToday())
    }

    @Test fun aNextPageThatFailedIsAskedForAgain() {
        // Ten more trainings plus the one from setUp give 11, the count handed to
        // scrollPastAFailedPage.
        repeat(10) { standIn.createTraining("pmu1", "Crop Insurance $it", today.toString(), 1, listOf("farmer1")) }
        val activity = Robolectric.buildActivity(AttendanceActivity::class.java).setup().get()
        standIn.scrollPastAFailedPage(activity.findViewById(R.id.recyclerView), 11)
    }

    @Test fun closesATrainingWithMarkedAttendance() {
        // Marks one participant present directly through the endpoint, so the row offers the close
        // action without going through the mark screen.
        val present = JSONObject().put("participant_id", participants()[0].getInt("id").toString()).put("attendance_status", 1)
        call("mark-attendance", JSONObject().put("marked_by", "pmu1").put("training_id", training.toString())
            .put("training_date", day).put("attendance", JSONArray().put(present)))
        val (attendance, row) = attendanceRow()
        val close = row.findViewById<TextView>(R.id.completeTrainingImageView)
        assertEquals(View.VISIBLE, close.visibility)

        close.performClick()
        val dialog = latestDialog()
        assertEquals("Close Event?", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val recycler = attendance.findViewById<RecyclerView>(R.id.recyclerView)
        // The row is rebound after the close request, so layout is repeated until its label reads
        // Training Completed.
        idleMainUntil { row(laidOut(recycler, 1), 0).findViewById<TextView>(R.id.completeTrainingImageView).text.toString() == "Training Completed" }
        assertEquals(2, trainingStatus())
    }
}
