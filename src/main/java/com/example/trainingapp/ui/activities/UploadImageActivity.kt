package com.example.trainingapp.ui.activities

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.example.trainingapp.R
import com.example.trainingapp.ui.viewmodels.EventScheduleViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.ProgressHelper
import com.example.trainingapp.util.UiState
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * The photos of one training day (extras eventData, eventDate dd-MM-yyyy): the ones uploaded so
 * far, and a new photo taken with the camera, stored through its upload URL and then recorded.
 */
class UploadImageActivity : AppCompatActivity() {

    private val eventScheduleViewModel: EventScheduleViewModel by viewModels()
    private lateinit var event: JSONObject
    private lateinit var eventDate: String
    private lateinit var uploadImageView: ImageView
    private lateinit var uploadImageButton: Button
    private var photo = File("")
    private var photoUri: Uri? = null
    private var fileUrl = ""

    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { taken ->
        if (taken) {
            uploadImageView.setImageBitmap(BitmapFactory.decodeFile(photo.path))
            uploadImageButton.isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_image)
        AppHelper.setUpToolbar(this, "Upload Images")

        event = JSONObject(intent.getStringExtra("eventData") ?: "{}")
        eventDate = intent.getStringExtra("eventDate") ?: ""
        findViewById<TextView>(R.id.eventTitleTextView).text = event.optString("title")
        findViewById<TextView>(R.id.dateTextView).text = "Date: $eventDate"
        uploadImageView = findViewById(R.id.uploadImageView)
        uploadImageButton = findViewById(R.id.uploadImageButton)
        uploadImageButton.isEnabled = false
        if (intent.getBooleanExtra("showButtonsForPreviousDay", false)) {
            uploadImageView.visibility = View.GONE
            uploadImageButton.visibility = View.GONE
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
        }

        uploadImageView.setOnClickListener {
            photo = File(cacheDir, "images/photo_${System.currentTimeMillis()}.jpg")
            photo.parentFile?.mkdirs()
            photoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photo)
            takePicture.launch(photoUri)
        }
        uploadImageButton.setOnClickListener {
            ProgressHelper.showProgressDialog(this)
            eventScheduleViewModel.getPreSignedUploadUrl(event.optInt("id").toString(), event.optString("title"))
        }

        observeResponse()
        eventScheduleViewModel.fetchUploadedImages(event.optInt("id"), eventDate)
    }

    private fun observeResponse() {
        eventScheduleViewModel.getPreSignedUploadUrlResponse.observe(this) {
            if (it is UiState.Success) {
                val data = JSONObject(it.data.toString()).optJSONObject("data")
                fileUrl = data?.optString("file_url") ?: ""
                eventScheduleViewModel.uploadFileToS3(photoUri ?: Uri.EMPTY, data?.optString("upload_url"))
            } else if (it is UiState.Error) {
                failed(it.message)
            }
        }
        eventScheduleViewModel.uploadFileToS3Response.observe(this) {
            if (it is UiState.Success) {
                val location = lastKnownLocation()
                eventScheduleViewModel.uploadImages(
                    event.optInt("id").toString(), event.optString("title"),
                    location?.latitude?.toString() ?: "0.0", location?.longitude?.toString() ?: "0.0",
                    eventDate, AppHelper.getUserDataJson(this)?.optString("username") ?: "", listOf(fileUrl)
                )
            } else if (it is UiState.Error) {
                failed(it.message)
            }
        }
        eventScheduleViewModel.uploadImagesResponse.observe(this) {
            if (it is UiState.Success) {
                val answer = JSONObject(it.data.toString())
                Toast.makeText(this, answer.optString("response"), Toast.LENGTH_SHORT).show()
                if (answer.optInt("status") == 200) {
                    uploadImageView.setImageResource(R.drawable.ic_upload_img)
                    uploadImageButton.isEnabled = false
                    eventScheduleViewModel.fetchUploadedImages(event.optInt("id"), eventDate)
                }
            } else if (it is UiState.Error) {
                failed(it.message)
            }
        }
        eventScheduleViewModel.fetchUploadedImagesResponse.observe(this) {
            if (it !is UiState.Success) return@observe
            val images = JSONObject(it.data.toString()).optJSONArray("data") ?: JSONArray()
            val container = findViewById<LinearLayout>(R.id.linearLayout3)
            container.removeAllViews()
            for (i in 0 until images.length()) {
                val imageView = ImageView(this)
                imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400)
                container.addView(imageView)
                showImage(imageView, images.getJSONObject(i).optString("image_url"))
            }
        }
    }

    private fun showImage(imageView: ImageView, url: String) = Thread {
        val bytes = try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body?.bytes() }
        } catch (e: Exception) {
            null
        }
        bytes?.let { runOnUiThread { imageView.setImageBitmap(BitmapFactory.decodeByteArray(it, 0, it.size)) } }
    }.start()

    private fun lastKnownLocation() = try {
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    } catch (e: SecurityException) {
        null
    }

    private fun failed(message: String) {
        ProgressHelper.disableProgressDialog(this)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
