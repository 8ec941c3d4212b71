/*
 * Shows a user's training report as a paged list and lets them request a consolidated report
 * between two picked dates, which is then downloaded through the system DownloadManager. onCreate
 * attaches observers on EventListViewModel before any request is made, so every response goes to
 * one of three handlers: training pages fill the list, and the report response or an error gives
 * the download button back. Pagination state (currentPage, lastPage, isLoading) is shared between
 * the scroll listener and the list observer. Row clicks index into the accumulated
 * trainingDataArray, and a top-level function builds the event details dialog.
 */
package com.example.trainingapp.ui.activities

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.data.adpater.ReportListAdapter
import com.example.trainingapp.data.service.OnItemClickListener
import com.example.trainingapp.databinding.ActivityReportBinding
import com.example.trainingapp.databinding.EventInfoDialogBinding
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.ProgressHelper
import com.example.trainingapp.util.UiState
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Passes itself to its adapter as the row click listener, so information and certificate taps on
 * any row come back to onItemClick.
 */
class ReportActivity : AppCompatActivity(), OnItemClickListener {

    private lateinit var binding: ActivityReportBinding
    private lateinit var reportListAdapter : ReportListAdapter

    private val eventViewModel by viewModels<EventListViewModel>()

    /**
     * Both counters start at 1, so currentPage < lastPage is false and scrolling loads nothing
     * until a response reports a last_page above 1.
     */
    private var currentPage = 1
    private var lastPage = 1
    private var isLoading = false
    /**
     * Holds every row loaded so far: page 1 replaces it and each later page is appended to it.
     */
    private var trainingDataArray: JSONArray? = JSONArray()
    /**
     * Holds the id of the most recently enqueued download, or -1 before any download has been
     * enqueued.
     */
    private var downloadId: Long = -1L
    private var username : String = ""
    /**
     * Stays empty until a date is picked, and is then in yyyy-MM-dd form. The download button
     * refuses to run while either date is empty.
     */
    private var startDate = ""
    private var endDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelper.uiResponsive(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Report"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        observeResponse()
        // setUpViews must run before fetchData because it fills username, which fetchData sends.
        setUpViews()
        fetchData()
    }

    private fun setUpViews() {
        username = AppHelper.getUserDataJson(this)?.optString("username").toString()
        // The adapter starts empty, and rows arrive through updateList in the list observer.
        reportListAdapter = ReportListAdapter(JSONArray(),this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = reportListAdapter
        binding.etStartDate.setOnClickListener { showDatePicker(true) }
        binding.etEndDate.setOnClickListener { showDatePicker(false) }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only downward scrolls can trigger a load, so scrolling back up never requests a
                // page.
                if (dy > 0) { // Check if scrolling down

                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    // With 5 visible rows starting at position 13 and 20 rows in total, 13 + 5 =
                    // 18 >= 20 - 2, so the next page is requested two rows before the end.
                    val isNearEnd = (visibleItemCount + firstVisibleItemPosition) >= (totalItemCount - 2) // Load more 2 items before reaching end

                    Log.d("PAGINATION", "nearEnd: $isNearEnd, page: $currentPage/$lastPage, loading: $isLoading")

                    // The next page is asked for, and only the response's current_page moves the
                    // counter, so a failed request leaves it where it was.
                    if (!isLoading && isNearEnd && currentPage < lastPage) {
                        // This flag blocks further scroll events from firing duplicate requests
                        // until the observer clears it on success or error.
                        isLoading = true
                        Log.d("PAGINATION", "Calling API for page: ${currentPage + 1}")
                        fetchData(currentPage + 1)
                    }
                }
            }
        })

        // Without stored user data, the level falls back to an empty string and the code to 0, and
        // both are still sent with the report request.
        val userLevel = AppHelper.getUserDataJson(this)?.optString("level") ?: ""
        val userCode = AppHelper.getUserDataJson(this)?.optInt("code") ?: 0

        binding.downloadCRButton.setOnClickListener {
            if(startDate.isEmpty()){
                Toast.makeText(this,"Please select Start Date",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if(endDate.isEmpty()){
                Toast.makeText(this,"Please select End Date",Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            binding.downloadCRButton.text = "Downloading..."
            Log.d("DATES","Start Date : ${startDate}")
            Log.d("DATES","End Date : ${endDate}")
            // Both dates come only from the picker in yyyy-MM-dd form, so they parse. before() is
            // strict, so a start and end on the same day pass the check.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val startParsed = sdf.parse(startDate)
            val endParsed = sdf.parse(endDate)
            if (startParsed != null && endParsed != null) {
                if (endParsed.before(startParsed)) {
                    binding.downloadCRButton.text = "Download Consolidated Report"
                    binding.downloadCRButton.isEnabled = true
                    Toast.makeText(this,"Please check Start Date and End Date",Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
            }
            binding.downloadCRButton.text = "Downloading..."
            // The button stays disabled until the report observer or the error observer re-enables
            // it, which stops repeated requests.
            binding.downloadCRButton.isEnabled = false
            Log.d("DATES","Start Date : ${startDate}")
            Log.d("DATES","End Date : ${endDate}")
            eventViewModel.getConsolidatedReport(userCode, userLevel,username,startDate,endDate)
        }
    }

    private fun showDatePicker(isStart: Boolean) {
        // The picker always opens on today's date, not on the date picked earlier.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        DatePickerDialog(this, { _, y, m, d ->
            val selectedDate = String.format("%04d-%02d-%02d", y, m + 1, d)
            if (isStart) {
                startDate = selectedDate
                binding.etStartDate.setText(selectedDate)
            } else {
                endDate = selectedDate
                binding.etEndDate.setText(selectedDate)
            }
        }, year, month, day).show()
    }

    /**
     * Without an argument this loads page 1, which the observer treats as a fresh list.
     */
    private fun fetchData(page : Int = 1) {
        isLoading = true
        eventViewModel.fetchUserTrainingReport(username,page)
    }

    private fun observeResponse() {
        eventViewModel.fetchUserTrainingReportResponse.observe(this) {
            when (it) {
                is UiState.Loading -> ProgressHelper.showProgressDialog(this, true)
                is UiState.Success -> {
                    ProgressHelper.disableProgressDialog(this)
                    val responseData = it.data
                    // The response is re-read through its text form so that the org.json accessors
                    // below can walk it.
                    val jsonResponse = JSONObject(responseData.toString())

                    val dataObject = jsonResponse.optJSONObject("data")
                    val pagination = dataObject?.optJSONObject("pagination")
                    // Get pagination info

                    if (pagination != null) {
                        // Without a pagination object, both counters keep their old values. If the
                        // object lacks a key, optInt gives 0, so a current_page of 0 falls into
                        // the append branch below.
                        currentPage = pagination.optInt("current_page")
                    }
                    if (pagination != null) {
                        lastPage = pagination.optInt("last_page")
                    }

                    val trainings = dataObject?.optJSONArray("training_list") ?: JSONArray()

                    // Only page 1 replaces the list and decides between the empty view and the
                    // list. Later pages are appended, so an empty later page leaves both views as
                    // they were.
                    if (currentPage == 1) {
                        trainingDataArray = trainings
                        if (trainings.length() == 0){
                            binding.noDataFoundLayout.visibility = View.VISIBLE
                            binding.recyclerView.visibility = View.GONE
                        }else{
                            binding.noDataFoundLayout.visibility = View.GONE
                            binding.recyclerView.visibility = View.VISIBLE
                        }
                    } else {
                        for (i in 0 until trainings.length()) {
                            trainingDataArray?.put(trainings.getJSONObject(i))
                        }
                    }

                    // The adapter is given the whole accumulated array each time, not just the new
                    // page.
                    reportListAdapter.updateList(trainingDataArray ?: JSONArray())
                    // Clearing the flag only after the list is updated lets the next near-end
                    // scroll request the following page.
                    isLoading = false
                }
                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog()
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    isLoading = false
                }
            }
        }


        // A null value is skipped, so the button is left disabled until a non-null response or an
        // error arrives.
        eventViewModel.getConsolidatedReportResponse.observe(this) {
            if(it != null) {
                val jsonObject = JSONObject(it.toString())
                val dataObject = jsonObject.optJSONObject("data")
                // Without a data object or a file_url there is nothing to download, and the
                // response's message is shown instead.
                val reportUrl = dataObject?.optString("file_url") ?: ""
                binding.downloadCRButton.text = "Download Consolidated Report"
                binding.downloadCRButton.isEnabled = true
                if (reportUrl.isEmpty()) Toast.makeText(this, jsonObject.optString("response"), Toast.LENGTH_SHORT).show()
                else downloadExcel(reportUrl)
            }
        }

        // A report request that fails gives the button back with the reason.
        eventViewModel.error.observe(this) {
            binding.downloadCRButton.text = "Download Consolidated Report"
            binding.downloadCRButton.isEnabled = true
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }


    }

    private fun downloadExcel(url: String) {
        // The last URL path segment becomes both the notification title and the saved file name.
        val fileName = getFileNameFromUrl(url)

        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setDescription("Downloading report")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)

        val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // enqueue hands the transfer to the system service and returns at once. The download goes
        // on after this activity is gone.
        downloadId = downloadManager.enqueue(request)
    }

    private fun getFileNameFromUrl(url: String): String {
        val uri = Uri.parse(url)
        // The fallback name applies when the URL has no path segment at all.
        return uri.lastPathSegment ?: "report.xlsx"
    }

    /**
     * The adapter reports the tap as an action string. Any action other than these two is ignored.
     */
    override fun onItemClick(action: String, position: Int) {
        if(action == "information_event") {
            // position indexes the activity's own accumulated array, which holds every page loaded
            // so far.
            val clickedEventDetails = trainingDataArray?.get(position) as JSONObject
            showEventInfoDialog(this,clickedEventDetails)
        }else if(action == "certificate_event") {
            val clickedEventDetails = trainingDataArray?.get(position) as JSONObject
            val eventID = clickedEventDetails.optInt("id")
            val intent = Intent(this, CertificateUserListActivity::class.java)
            // CertificateUserListActivity reads the event's numeric id under the key trainingID.
            // optInt gives 0 when the row has no id.
            intent.putExtra("trainingID", eventID)
            startActivity(intent)
        }
    }


}

/**
 * Also shown by EventListActivity for its rows.
 */
fun showEventInfoDialog(context: Context, eventDetails: JSONObject) {
    // This binding belongs only to the dialog.
    val binding = EventInfoDialogBinding.inflate(LayoutInflater.from(context))
    val dialog = Dialog(context)
    dialog.setContentView(binding.root)
    // The dialog fills the screen width, and its height follows the content.
    dialog.window?.setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    // Each missing field falls back to a default, so the dialog still opens for a partial row.
    // Missing text fields show blank, and a missing title shows Untitled Event.
    val eventID = eventDetails.optInt("id", 0)
    val eventTitle = eventDetails.optString("title", "Untitled Event")
    val eventType = eventDetails.optString("event_name", "")
    val eventStartDate = eventDetails.optString("event_start_date", "")
    val eventEndDate = eventDetails.optString("event_end_date", "")
    val eventStartTime = eventDetails.optString("event_start_time", "")
    val eventVenue = eventDetails.optString("venue", "")
    val totalParticipants = eventDetails.optInt("total_participants", 0)

    binding.eventTitleEditText.setText(eventTitle)
    binding.eventTypeEditText.setText(eventType)
    binding.eventStartDateEditText.setText(eventStartDate)
    binding.eventEndDateEditText.setText(eventEndDate)
    binding.eventStartTimeEditText.setText(eventStartTime)
    // The count is converted to text because setText with an Int would be read as a string
    // resource id.
    binding.totalParticipantsEditText.setText(totalParticipants.toString())
    binding.eventVenueEditText.setText(eventVenue)

    binding.cancelImageView.setOnClickListener {
        dialog.dismiss()
    }

    binding.viewParticipantsText.setOnClickListener {
        val intent = Intent(context, ParticipantsViewActivity::class.java)
        // ParticipantsViewActivity receives the event id under the key eventId, or 0 when the row
        // has none. The dialog stays open behind it.
        intent.putExtra("eventId", eventID)
        context.startActivity(intent)
    }

    dialog.show()
}
