/*
 * Covers the report screen and the screens it opens: the certificate list and viewer, the report
 * PDF viewer, participant search, paging and the consolidated report download.
 * trainingWithAttendance builds the common fixture through StandIn calls. follow checks the next
 * started intent before launching the target activity from that intent, so extras pass through
 * unchanged. Date fields are set through the DatePickerDialog that is shown, and downloads are
 * read from the DownloadManager shadow of the report activity.
 */
package com.example.trainingapp.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.StandIn
import com.example.trainingapp.idleMainUntil
import com.example.trainingapp.layOut
import com.example.trainingapp.scrollPastAFailedPage
import com.example.trainingapp.ui.activities.CertificateUserListActivity
import com.example.trainingapp.ui.activities.CertificateViewActivity
import com.example.trainingapp.ui.activities.ParticipantsViewActivity
import com.example.trainingapp.ui.activities.ReportActivity
import com.example.trainingapp.ui.activities.ReportPdfViewActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private lateinit var standIn: StandIn
    private val today = LocalDate.now()

    @Before fun setUp() { standIn = StandIn(); standIn.signIn("pmu1", "Pmu@1234") }
    @After fun tearDown() { standIn.stop() }

    /** A training of pmu1 started today with farmer1..3; attendance marked for farmer1 and farmer2. */
    private fun trainingWithAttendance(): Int {
        val id = standIn.createTraining("pmu1", "Soil Health Management", today.toString(), 2, listOf("farmer1", "farmer2", "farmer3"))
        val people = standIn.post("v6/buildup/get-participant-list", JSONObject().put("training_id", id).put("training_date", "").put("page", 1))
            .getJSONObject("data").getJSONArray("attendee_list")
        val attendance = JSONArray()
        // Skips farmer3, so attendance holds two entries, each with status 1 and the participant
        // id as a string.
        for (i in 0 until people.length()) people.getJSONObject(i).takeIf { it.getString("username") != "farmer3" }
            ?.let { attendance.put(JSONObject().put("participant_id", it.getInt("id").toString()).put("attendance_status", 1)) }
        standIn.post("v6/buildup/mark-attendance", JSONObject().put("marked_by", "pmu1").put("training_id", id.toString())
            .put("training_date", today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))).put("attendance", attendance))
        return id
    }

    /**
     * Lays out first, then returns only the attached children, in child order.
     */
    private fun rows(recycler: RecyclerView): List<View> {
        recycler.layOut()
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openReport(): ReportActivity = Robolectric.buildActivity(ReportActivity::class.java).setup().get()

    /**
     * Waits until at least one row is attached. The second call to rows lays out again before row
     * 0 is read.
     */
    private fun firstRow(report: ReportActivity): View {
        val recycler = report.findViewById<RecyclerView>(R.id.recyclerView)
        idleMainUntil { rows(recycler).isNotEmpty() }
        return rows(recycler)[0]
    }

    /**
     * Fails if no activity was started or if it targets another class. Returns the intent for
     * extra checks together with the launched activity.
     */
    private fun <T : Activity> follow(from: Activity, cls: Class<T>): Pair<Intent, T> {
        val started = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, started.component!!.className)
        return started to Robolectric.buildActivity(cls, started).setup().get()
    }

    private fun pickDate(report: ReportActivity, field: Int, date: LocalDate) {
        report.findViewById<View>(field).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0, so a LocalDate month of 3 is passed as 2.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun downloads(report: ReportActivity) = shadowOf(report.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)

    private fun names(recycler: RecyclerView) = rows(recycler).map { it.findViewById<TextView>(R.id.participantNameTextView).text.toString() }

    /**
     * Only farmer1 and farmer2 were marked present, so the certificate list shows two rows. Names
     * are sorted because row order is not asserted.
     */
    @Test fun certificatesForThePresentParticipantsAreGeneratedAndShown() {
        val id = trainingWithAttendance()
        val report = openReport()
        assertEquals("Soil Health Management", firstRow(report).findViewById<TextView>(R.id.eventTitleTextView).text.toString())
        firstRow(report).findViewById<View>(R.id.certificateEventImageView).performClick()
        val (intent, list) = follow(report, CertificateUserListActivity::class.java)
        assertEquals(id, intent.getIntExtra("trainingID", 0))
        val recycler = list.findViewById<RecyclerView>(R.id.certificateRecyclerView)
        idleMainUntil { rows(recycler).size == 2 }
        assertEquals(listOf("Ganesh Shinde", "Lata More"), names(recycler).sorted())

        // Without a selection the generate button only shows a toast. Select-all then lets
        // generation run, after which every row shows its PDF icon.
        list.findViewById<View>(R.id.generateCertificateButton).performClick()
        assertEquals("Please select participants", ShadowToast.getTextOfLatestToast())
        list.findViewById<View>(R.id.checkBoxSelectAll).performClick()
        list.findViewById<View>(R.id.generateCertificateButton).performClick()
        idleMainUntil { rows(recycler).size == 2 && rows(recycler).all { it.findViewById<View>(R.id.pdfImageView).visibility == View.VISIBLE } }

        rows(recycler)[0].findViewById<View>(R.id.pdfImageView).performClick()
        val (certIntent, certificate) = follow(list, CertificateViewActivity::class.java)
        val url = certIntent.getStringExtra("certificate_url")!!
        assertEquals(url, shadowOf(certificate.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The certificate url must return bytes that begin with the PDF header.
        assertTrue(String(standIn.get(url)).startsWith("%PDF"))
    }

    @Test fun rowOpensTheReportAndTheSearchableParticipants() {
        val id = trainingWithAttendance()
        val report = openReport()
        firstRow(report).findViewById<View>(R.id.reportImageView).performClick()
        val (intent, pdf) = follow(report, ReportPdfViewActivity::class.java)
        assertEquals(id, intent.getIntExtra("trainingId", 0))
        val webView = shadowOf(pdf.findViewById<WebView>(R.id.webView))
        idleMainUntil { webView.lastLoadedUrl != null }
        // The viewer must load the same file_url that get-report gives for this training.
        val reportUrl = standIn.post("v6/buildup/get-report", JSONObject().put("training_id", id)).getJSONObject("data").getString("file_url")
        assertEquals(reportUrl, webView.lastLoadedUrl)

        firstRow(report).findViewById<View>(R.id.infoImageView).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.viewParticipantsText).performClick()
        val (eventIntent, participants) = follow(report, ParticipantsViewActivity::class.java)
        assertEquals(id, eventIntent.getIntExtra("eventId", 0))
        val recycler = participants.findViewById<RecyclerView>(R.id.participantsRecyclerView)
        idleMainUntil { rows(recycler).size == 3 }
        // Typing lata narrows the three participants to the single matching name.
        participants.findViewById<TextView>(R.id.searchEditText).text = "lata"
        idleMainUntil { names(recycler) == listOf("Lata More") }
    }

    @Test fun aNextPageThatFailedIsAskedForAgain() {
        // Eleven trainings, the count handed to scrollPastAFailedPage.
        repeat(11) { standIn.createTraining("pmu1", "Crop Insurance $it", today.toString(), 1, listOf("farmer1")) }
        standIn.scrollPastAFailedPage(openReport().findViewById(R.id.recyclerView), 11)
    }

    /**
     * The range from yesterday to tomorrow includes the training starting today but not the one
     * starting ten days ahead, as the CSV checks confirm.
     */
    @Test fun consolidatedReportOfTheRangeIsDownloaded() {
        standIn.createTraining("pmu1", "Soil Health Management", today.toString(), 2, listOf("farmer1"))
        standIn.createTraining("pmu1", "Drip Irrigation", today.plusDays(10).toString(), 1, listOf("farmer2"))
        val report = openReport()
        pickDate(report, R.id.etStartDate, today.minusDays(1))
        pickDate(report, R.id.etEndDate, today.plusDays(1))
        report.findViewById<View>(R.id.downloadCRButton).performClick()
        idleMainUntil { downloads(report).requestCount == 1 }
        // The button must be enabled again once the request has been queued.
        assertTrue(report.findViewById<View>(R.id.downloadCRButton).isEnabled)
        val url = shadowOf(downloads(report).getRequest(0)).uri.toString()
        val csv = String(standIn.get(url))
        assertTrue(csv, csv.contains("Soil Health Management"))
        assertFalse(csv, csv.contains("Drip Irrigation"))
    }

    /**
     * Covers a missing start date, an end date before the start date and an unreachable StandIn.
     * None of these may queue a download.
     */
    @Test fun refusedRangesAndFailedRequestsDownloadNothing() {
        val report = openReport()
        report.findViewById<View>(R.id.downloadCRButton).performClick()
        assertEquals("Please select Start Date", ShadowToast.getTextOfLatestToast())
        pickDate(report, R.id.etStartDate, today)
        pickDate(report, R.id.etEndDate, today.minusDays(1))
        report.findViewById<View>(R.id.downloadCRButton).performClick()
        assertEquals("Please check Start Date and End Date", ShadowToast.getTextOfLatestToast())
        // Sleeps and then idles so that any delayed work from the refused click has run before
        // requests are counted.
        Thread.sleep(300)
        idle()
        assertEquals(0, downloads(report).requestCount)

        pickDate(report, R.id.etEndDate, today)
        // While the StandIn is unreachable, the click must show the connection-lost toast and
        // leave the button enabled.
        standIn.unreachable {
            report.findViewById<View>(R.id.downloadCRButton).performClick()
            idleMainUntil { ShadowToast.getTextOfLatestToast() == "Connection lost. Please check your internet." }
        }
        assertTrue(report.findViewById<View>(R.id.downloadCRButton).isEnabled)
        assertEquals(0, downloads(report).requestCount)
    }
}
