/*
 * Follows the photo upload path from the attendance screen into UploadImageActivity and then to
 * the images stored by the StandIn. setUp creates a two-person training for today, grants fine
 * location and sets a last known GPS fix, so an upload can carry coordinates. clickUploadForToday
 * opens the date choice from the single attendance row. photoTaken follows the started intent,
 * answers the camera request by writing bytes to the file behind EXTRA_OUTPUT, and then presses
 * upload. Only a training with attendance marked for today can be uploaded.
 */
package com.example.trainingapp.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.StandIn
import com.example.trainingapp.idleMainUntil
import com.example.trainingapp.layOut
import com.example.trainingapp.ui.activities.AttendanceActivity
import com.example.trainingapp.ui.activities.UploadImageActivity
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadImageTest {
    private lateinit var standIn: StandIn
    private val today = LocalDate.now()
    private val day = today.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
    /**
     * Holds the id createTraining returns in setUp; both the calls and the assertions use it.
     */
    private var training = 0

    @Before fun setUp() {
        // FileProvider keeps its roots in a static cache, and each test has its own cache dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        standIn = StandIn()
        standIn.signIn("pmu1", "Pmu@1234")
        training = standIn.createTraining("pmu1", "Soil Health", today.toString(), 2, listOf("farmer1", "farmer2"))
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The coordinates that uploadsTodaysPhotoWithItsPlace expects back on the stored image.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 18.52; longitude = 73.85 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }
    @After fun tearDown() { standIn.stop() }

    private fun call(path: String, body: JSONObject) = standIn.post("v6/buildup/$path", body)
    /**
     * Marks the first listed attendee present (status 1) for today, which is what the upload
     * checks before opening.
     */
    private fun markToday() {
        val id = call("get-participant-list", JSONObject().put("training_id", training).put("training_date", day).put("page", 1))
            .getJSONObject("data").getJSONArray("attendee_list").getJSONObject(0).getInt("id")
        call("mark-attendance", JSONObject().put("marked_by", "pmu1").put("training_id", training.toString()).put("training_date", day)
            .put("attendance", JSONArray().put(JSONObject().put("participant_id", id.toString()).put("attendance_status", 1))))
    }
    /**
     * Attendance calls take the dd-MM-yyyy day, while this call takes the ISO date.
     */
    private fun images(): JSONArray = call("fetch-training-images", JSONObject().put("training_id", training).put("upload_date", today.toString()))
        .getJSONArray("data")

    /** A fresh attendance screen, its row's upload icon clicked and today picked in the date dialog. */
    private fun clickUploadForToday(
        activity: AttendanceActivity = Robolectric.buildActivity(AttendanceActivity::class.java).setup().get()
    ): AttendanceActivity {
        val recycler = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Lays the list out again on every try until the one row for the training is shown.
        idleMainUntil {
            recycler.layOut()
            recycler.childCount == 1
        }
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.uploadImageView).performClick()
        ShadowLooper.idleMainLooper()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        return activity
    }

    /** The upload screen the attendance screen starts, with a photo of [bytes] taken. */
    private fun photoTaken(bytes: ByteArray): UploadImageActivity {
        val attendance = clickUploadForToday()
        var started: Intent? = null
        // Captures the intent inside the wait, because nextStartedActivity removes it from the
        // queue.
        idleMainUntil { shadowOf(attendance).nextStartedActivity?.also { started = it } != null }
        assertEquals(UploadImageActivity::class.java.name, started!!.component!!.className)
        assertEquals(day, started!!.getStringExtra("eventDate"))
        assertEquals(training, JSONObject(started!!.getStringExtra("eventData")!!).getInt("id"))
        val activity = Robolectric.buildActivity(UploadImageActivity::class.java, started).setup().get()
        activity.findViewById<View>(R.id.uploadImageView).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val uri = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Writes the photo to the cache file named by the uri's last segment under images, which
        // is where the screen reads the taken picture.
        File(activity.cacheDir, "images/" + uri.lastPathSegment).writeBytes(bytes)
        // RESULT_OK with an empty intent, since the picture is already in the EXTRA_OUTPUT file.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent())
        activity.findViewById<View>(R.id.uploadImageButton).performClick()
        return activity
    }

    @Test fun uploadsTodaysPhotoWithItsPlace() {
        markToday()
        val photo = "a photo of the training".toByteArray()
        val activity = photoTaken(photo)
        // Waits for any toast and then asserts its text, so a wrong message fails with both texts
        // shown.
        idleMainUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Images uploaded successfully", ShadowToast.getTextOfLatestToast())
        val shown = activity.findViewById<LinearLayout>(R.id.linearLayout3)
        idleMainUntil { shown.childCount == 1 }

        val stored = images()
        assertEquals(1, stored.length())
        val image = stored.getJSONObject(0)
        // The bytes fetched from image_url must equal the bytes written as the photo.
        assertArrayEquals(photo, standIn.get(image.getString("image_url")))
        // lat and lng come back as strings and are compared as numbers.
        assertEquals(18.52, image.getString("lat").toDouble(), 1e-9)
        assertEquals(73.85, image.getString("lng").toDouble(), 1e-9)
    }

    @Test fun asksForAttendanceFirstAndReportsAFailedUpload() {
        // Before any attendance is marked, the screen shows an Action Required dialog and starts
        // nothing.
        val attendance = clickUploadForToday()
        idleMainUntil { ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == "Action Required" }
        assertNull(shadowOf(attendance).nextStartedActivity)

        markToday()
        // asked again on the same screen, the upload opens once: the earlier answer is not acted on
        clickUploadForToday(attendance)
        // Exactly one start is expected: one is waited for, and after idling no second one is
        // queued.
        idleMainUntil { shadowOf(attendance).nextStartedActivity != null }
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(attendance).nextStartedActivity)

        // An empty photo must end in a Failed toast with nothing stored.
        photoTaken(ByteArray(0))
        idleMainUntil { ShadowToast.getTextOfLatestToast() == "Failed" }
        assertEquals(0, images().length())
    }
}
