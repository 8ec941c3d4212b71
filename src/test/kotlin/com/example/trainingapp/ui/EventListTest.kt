/*
 * Checks the training list screen, its delete and info dialogs, the empty state and the report
 * viewer against a StandIn signed in as pmu1. Trainings are created through the StandIn with a
 * start offset in days from today. The row helpers wait for the adapter count before laying out,
 * so assertions read bound row views. Each row is reduced to its title, its status text and
 * whether the delete icon is visible, which lets a test compare whole rows as lists.
 */
package com.example.trainingapp.ui

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.StandIn
import com.example.trainingapp.idleMainUntil
import com.example.trainingapp.layOut
import com.example.trainingapp.ui.activities.EventListActivity
import com.example.trainingapp.ui.activities.ParticipantsViewActivity
import com.example.trainingapp.ui.activities.ReportPdfViewActivity
import java.time.LocalDate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EventListTest {
    private lateinit var standIn: StandIn

    @Before fun setUp() { standIn = StandIn(); standIn.signIn("pmu1", "Pmu@1234") }
    @After fun tearDown() { standIn.stop() }

    /**
     * Runs pending main-looper tasks once; used after clicks that open dialogs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every training lasts 2 days and has farmer1 as its only participant. An offset of 0 starts
     * today and 3 starts three days ahead.
     */
    private fun training(title: String, daysFromToday: Long) =
        standIn.createTraining("pmu1", title, LocalDate.now().plusDays(daysFromToday).toString(), 2, listOf("farmer1"))

    /** The list's rows after layout, once it shows [count] of them. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        // Waits on itemCount rather than child count, then lays out once so that
        // findViewHolderForAdapterPosition finds bound holders.
        idleMainUntil { list.adapter!!.itemCount == count }
        list.layOut()
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * For an upcoming row this gives a list such as title, Status: Upcoming, true.
     */
    private fun shown(row: View) = listOf(R.id.eventTitleTextView, R.id.statusTextView)
        .map { row.findViewById<TextView>(it).text.toString() } + (row.findViewById<View>(R.id.deleteEventImageView).visibility == View.VISIBLE)

    @Test fun deletesAnUpcomingTrainingAndShowsTheInfoOfAnother() {
        val kept = training("Farm Ponds", 3)
        training("Crop Insurance", 0)
        training("Drip Irrigation", 3)
        val screen = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        val first = rows(list, 3)
        // Drip Irrigation is expected first and Crop Insurance second. Only the upcoming row has a
        // visible delete icon.
        assertEquals(listOf("Drip Irrigation", "Status: Upcoming", true), shown(first[0]))
        assertEquals(listOf("Crop Insurance", "Status: Ongoing", false), shown(first[1]))

        first[0].findViewById<View>(R.id.deleteEventImageView).performClick(); idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.findViewById<EditText>(R.id.reasonEditText)!!.setText("Rain")
        // Confirming with a reason must remove Drip Irrigation both from the screen and from what
        // the StandIn lists back.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val after = rows(list, 2)
        assertEquals(listOf("Crop Insurance", "Status: Ongoing", false), shown(after[0]))
        assertEquals(listOf("Farm Ponds", "Status: Upcoming", true), shown(after[1]))
        val stored = standIn.post("v6/buildup/get-pmu-training-list", JSONObject().put("username", "pmu1").put("page", 1))
            .getJSONObject("data").getJSONArray("training_list")
        assertEquals(listOf("Crop Insurance", "Farm Ponds"), (0 until stored.length()).map { stored.getJSONObject(it).getString("title") })

        after[1].findViewById<View>(R.id.infoImageView).performClick(); idle()
        val info = ShadowDialog.getLatestDialog()
        assertEquals("Farm Ponds", info.findViewById<TextView>(R.id.eventTitleEditText).text.toString())
        // Opening participants from the info dialog must pass the kept training's id as eventId.
        info.findViewById<View>(R.id.viewParticipantsText).performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(ParticipantsViewActivity::class.java.name, started.component!!.className)
        assertEquals(kept, started.getIntExtra("eventId", 0))
    }

    /**
     * With no trainings created, the no-data layout becomes visible and the list is hidden.
     */
    @Test fun showsNoDataWithoutTrainings() {
        val screen = Robolectric.buildActivity(EventListActivity::class.java).setup().get()
        idleMainUntil { screen.findViewById<View>(R.id.noDataFoundLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.recyclerView).visibility)
    }

    @Test fun reportViewShowsAndDownloadsTheReport() {
        // The report url is built from the StandIn base url and the new training's id, and is
        // passed straight in as training_report_url.
        val url = standIn.url + "files/training_report_" + training("Farm Ponds", 3) + ".pdf"
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportPdfViewActivity::class.java).putExtra("training_report_url", url)
        val screen = Robolectric.buildActivity(ReportPdfViewActivity::class.java, intent).setup().get()
        assertEquals(url, shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The download button must queue exactly one DownloadManager request, for the same url the
        // WebView loaded.
        screen.findViewById<View>(R.id.downloadFAB).performClick()
        val downloads = shadowOf(screen.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertEquals(url, shadowOf(downloads.getRequest(0)).uri.toString())
    }
}
