package com.example.trainingapp.ui.activities

import android.app.DownloadManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.example.trainingapp.R
import com.example.trainingapp.ui.viewmodels.EventScheduleViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.UiState
import org.json.JSONObject

/**
 * Shows a report, or with certificate_url a certificate, in the web view. Without a URL it asks
 * for the report of trainingId. The button hands the file to DownloadManager.
 */
open class ReportPdfViewActivity : AppCompatActivity() {

    private val eventScheduleViewModel: EventScheduleViewModel by viewModels()
    private lateinit var webView: WebView
    private var fileUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_view)
        val certificateUrl = intent.getStringExtra("certificate_url")
        AppHelper.setUpToolbar(this, if (certificateUrl != null) "Certificate" else "Report")

        val progressBar = findViewById<View>(R.id.progressBar)
        webView = findViewById(R.id.webView)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        }
        findViewById<View>(R.id.downloadFAB).setOnClickListener { download() }

        val url = intent.getStringExtra("training_report_url") ?: certificateUrl
        if (url != null) {
            load(url)
            return
        }
        eventScheduleViewModel.getReportPDFResponse.observe(this) {
            when (it) {
                is UiState.Loading -> progressBar.visibility = View.VISIBLE
                is UiState.Success -> {
                    val answer = JSONObject(it.data.toString())
                    val reportUrl = answer.optJSONObject("data")?.optString("file_url") ?: ""
                    if (reportUrl.isEmpty()) {
                        progressBar.visibility = View.GONE
                        Toast.makeText(this, answer.optString("response"), Toast.LENGTH_SHORT).show()
                    } else {
                        load(reportUrl)
                    }
                }
                is UiState.Error -> {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        eventScheduleViewModel.getReportPDF(intent.getIntExtra("trainingId", 0))
    }

    private fun load(url: String) {
        fileUrl = url
        webView.loadUrl(url)
    }

    private fun download() {
        if (fileUrl.isEmpty()) return
        val fileName = Uri.parse(fileUrl).lastPathSegment ?: "report.pdf"
        val request = DownloadManager.Request(Uri.parse(fileUrl))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        (getSystemService(DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        Toast.makeText(this, "Downloading $fileName", Toast.LENGTH_SHORT).show()
    }
}
