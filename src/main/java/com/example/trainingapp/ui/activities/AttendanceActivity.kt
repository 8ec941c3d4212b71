/*
 * Lists the signed-in user's trainings page by page and turns taps on a training day into
 * attendance checks. onCreate sets up the list and its scroll listener, registers the observers,
 * then asks for page 1. Each training response either replaces the list (page 1) or appends to it.
 * The shared isLoading flag keeps page requests from overlapping. A tapped date is checked with
 * the schedule view model before any error, dialog or upload screen is shown. Closing an event
 * calls markTrainingCompleted, and a status of 200 reloads the list from page 1.
 */
package com.example.trainingapp.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.data.adpater.AttendanceAdapter
import com.example.trainingapp.data.service.OnImageUploadClickListener
import com.example.trainingapp.data.service.OnItemClick
import com.example.trainingapp.databinding.ActivityAttendanceBinding
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import com.example.trainingapp.ui.viewmodels.EventScheduleViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.ProgressHelper
import com.example.trainingapp.util.UiState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class AttendanceActivity : AppCompatActivity(), OnImageUploadClickListener, OnItemClick {
    private lateinit var binding: ActivityAttendanceBinding
    private val eventViewModel: EventListViewModel by viewModels()
    private val eventScheduleViewModel: EventScheduleViewModel by viewModels()
    private lateinit var attendanceAdapter: AttendanceAdapter
    /**
     * Holds every page received so far, as one array. It is replaced by a page-1 response and
     * extended by later pages, and onItemClick(Date, position) reads items from it by the position
     * it is given.
     */
    private var trainingDataArray = JSONArray()
    /**
     * Filled in setUpViews from the stored user data. setUpViews runs before fetchData in
     * onCreate, so the value is set before the first request.
     */
    private var username = ""
    /**
     * Both page counters start at 1, so the scroll check currentPage < lastPage is false until a
     * response brings the server's pagination values.
     */
    private var currentPage = 1
    private var lastPage = 1
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAttendanceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelper.uiResponsive(binding.root)

        setSupportActionBar(binding.toolbar)

        supportActionBar?.title = "Attendance"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The up arrow and the back callback both start DashboardActivity. The callback is created
        // enabled, so back does not finish this activity on its own.
        binding.toolbar.setNavigationOnClickListener {
            startActivity(Intent(this, DashboardActivity::class.java))
        }

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                startActivity(Intent(this@AttendanceActivity, DashboardActivity::class.java))
            }
        })

        // The order matters because fetchData reads username, and the Success handler uses the
        // lateinit adapter that setUpViews creates.
        setUpViews()

        observeResponse()
        fetchData(currentPage)

    }

    /**
     * The page defaults to 1, which is used by the first load and by the reload after an event is
     * closed. isLoading is set here and cleared only by the observer.
     */
    private fun fetchData(page: Int = 1) {
        isLoading = true
        eventViewModel.fetchUserTraining(username, page)
    }

    private fun setUpViews() {
        val userData = AppHelper.getUserDataJson(this)
        username = userData?.optString("username").toString()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        attendanceAdapter = AttendanceAdapter(JSONArray(), this, this)
        binding.recyclerView.adapter = attendanceAdapter

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (dy > 0) { // scrolling down
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    // The first visible index plus the child count gives the position just past
                    // the last visible row. For example, first visible 7 and 5 children gives 12,
                    // and with 14 items 12 >= 12 counts as near the end.
                    val visibleItemCount = layoutManager.childCount + layoutManager.findFirstVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount

                    // Trigger when user is within 2 items of the end
                    val isNearEnd = visibleItemCount >= totalItemCount - 2

                    Log.d("PAGINATION", "nearEnd: $isNearEnd, page: $currentPage/$lastPage, loading: $isLoading")

                    // isLoading blocks a second request while one is pending. It is cleared when
                    // the response or its error arrives, and only a response moves currentPage.
                    if (!isLoading && isNearEnd && currentPage < lastPage) {
                        isLoading = true
                        Log.d("PAGINATION", "Calling API for page: ${currentPage + 1}")
                        fetchData(currentPage + 1)
                    }
                }
            }
        })
    }

    private fun observeResponse() {
        eventScheduleViewModel.markTrainingCompletedResponse.observe(this) {
            when (it) {
                is UiState.Loading -> ProgressHelper.showProgressDialog(this)

                is UiState.Success -> {
                    ProgressHelper.disableProgressDialog(this)
                    // Only a status of 200 in the response body reloads page 1. Any other status
                    // leaves the list unchanged with no message.
                    val jsonObject = JSONObject(it.data.toString())
                    if (jsonObject.optInt("status") == 200) {
                        fetchData()
                    }

                }

                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog(this)
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        eventViewModel.getUserTrainingResponse.observe(this) {
            when (it) {
                is UiState.Loading -> ProgressHelper.showProgressDialog(this)

                is UiState.Success -> {
                    ProgressHelper.disableProgressDialog(this)

                    val jsonObject = JSONObject(it.data.toString())
                    val dataObj = jsonObject.optJSONObject("data")

                    // Read pagination info FIRST
                    val pagination = dataObj?.optJSONObject("pagination")
                    // These values are read before the list so that currentPage decides between
                    // replacing and appending. If the pagination object is missing, the previous
                    // page values stay. A response with current_page 2 therefore appends to the
                    // existing list.
                    pagination?.let {
                        currentPage = it.optInt("current_page")
                        lastPage = it.optInt("last_page")
                    }

                    // Extract new page data
                    val newPageArray = dataObj?.optJSONArray("training_list") ?: JSONArray()

                    // Only reset data if it's a fresh load (page 1)
                    if (currentPage == 1) {
                        trainingDataArray = newPageArray

                        // Show no data layout if first page is empty
                        if (trainingDataArray.length() == 0) {
                            binding.noDataFoundLayout.visibility = View.VISIBLE
                            binding.recyclerView.visibility = View.GONE
                        } else {
                            binding.noDataFoundLayout.visibility = View.GONE
                            binding.recyclerView.visibility = View.VISIBLE
                        }
                    } else {
                        // Add items from this page to existing array
                        for (i in 0 until newPageArray.length()) {
                            // getJSONObject throws if an element is not a JSON object, so every
                            // list entry must be an object.
                            trainingDataArray.put(newPageArray.getJSONObject(i))
                        }
                    }

                    // Always update adapter with full list
                    attendanceAdapter.updateList(trainingDataArray)
                    isLoading = false
                }

                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog()
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    isLoading = false
                }
            }
        }
    }

    override fun onItemClick(selectedDate: Date, position: Int) {
        // Both dates are cut to midnight in the default time zone, so before() and after() compare
        // whole days only.
        val currentDateOnly = getDateOnly(Date())
        val selectedDateOnly = getDateOnly(selectedDate)
        val isToday = isSameDay(selectedDate, currentDateOnly)
        val isPrevTrainingDate = selectedDateOnly.before(currentDateOnly)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The request uses yyyy-MM-dd in the default locale, while the upload screen later gets
        // dd-MM-yyyy in English.
        val formattedDate = dateFormat.format(selectedDate)
        Log.d("TAGGER", "onItemClick: $formattedDate")
        // getJSONObject throws if position is outside trainingDataArray.
        val item = trainingDataArray.getJSONObject(position)
        val trainingId = item.optInt("id", 0)
        // Sent first, so the observer below starts from Loading rather than an earlier answer, and
        // the observers of earlier taps are dropped.
        eventScheduleViewModel.checkDayWiseAttendance(trainingId, formattedDate)
        eventScheduleViewModel.checkDayWiseAttendanceResponse.removeObservers(this)
        eventScheduleViewModel.checkDayWiseAttendanceResponse.observe(this) {
            when (it) {

                is UiState.Loading -> {

                }
                is UiState.Success -> {
                    val jsonObject = JSONObject(it.data.toString())
                    val dataObj = jsonObject.optJSONObject("data")
                    // Only a boolean true counts as uploaded. A missing data object or flag leads
                    // to the mark-attendance dialog.
                    val isImageUploaded = dataObj?.optBoolean("image_upload")== true

                        // When uploaded, a future day shows a toast and an earlier day shows the
                        // late dialog. Only today opens UploadImageActivity, with the item's JSON
                        // and the formatted date.
                        if(isImageUploaded){
                            if (selectedDateOnly.after(currentDateOnly)) {
                                // Selected date is in the future
                                showFutureDateError(this)
                            } else if (!isToday) {
                                showLateError(this)
                            } else {
                                val intent = Intent(this, UploadImageActivity::class.java)
                                intent.putExtra("eventDate", formatDate(selectedDate))
                                intent.putExtra("eventData", item.toString())
                                intent.putExtra("showButtonsForPreviousDay", isPrevTrainingDate)
                                startActivity(intent)
                            }
                        }else{
                           showMarkAttendanceDialog(this)
                        }

                }
                is UiState.Error -> {
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()

                }
            }
        }
    }

    /**
     * Shows dialog asking to mark attendance first
     */
    private fun showMarkAttendanceDialog(context: Context) {
        // The dialog has only an OK button and can also be dismissed with back or a tap outside.
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Action Required")
        builder.setMessage("Please mark your attendance first before uploading images.")

        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }



        val dialog = builder.create()

        dialog.setCancelable(true)

        dialog.show()
    }

    /**
     * Shows late error dialog
     */
    private fun showLateError(context: Context) {
        // Shown when the selected day is before today. It only informs the user and dismisses on
        // OK.
        AlertDialog.Builder(context).setTitle("You're Late").setMessage("The training time has already expired for today.").setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }.show()
    }

    /**
     * Gets date part only (00:00:00 time)
     */
    private fun getDateOnly(date: Date): Date {
        // Uses the default time zone and calendar, so the result is local midnight of the same
        // calendar day.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }

    /**
     * Checks if two dates are the same day
     */
    private fun isSameDay(date1: Date, date2: Date): Boolean {
        // Locale.ENGLISH keeps the digits fixed. Both dates are formatted in the default time zone
        // before the strings are compared.
        val format = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        return format.format(date1) == format.format(date2)
    }

    /**
     * Shows future date error toast
     */
    private fun showFutureDateError(context: Context) {
        Toast.makeText(
            context,
            "Your selected date is in the future. You can only mark attendance on the designated day.",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Formats date to string
     */
    private fun formatDate(date: Date, pattern: String = "dd-MM-yyyy"): String {
        // The default pattern gives day-month-year, for example 05-03-2024 for 5 March.
        val formatter = SimpleDateFormat(pattern, Locale.ENGLISH)
        return formatter.format(date)
    }

    override fun onItemClick(dataObject: Any?, position: Int) {
        // Only a position value of 1 is handled, and every other value does nothing.
        if(position==1){
            val eventData = JSONObject(dataObject.toString())
            Log.d("TAGGER", "onItemClick: $eventData")
            val eventId = eventData.optInt("id")
            val createdBy = eventData.optString("created_by")

            // The close dialog appears only when attendance_submission_status is the string "1".
            // Any other value or a missing key does nothing.
            if(eventData.optString("attendance_submission_status")=="1"){
                // Both buttons get null listeners here. Their real handlers are attached after
                // show(), because getButton returns the buttons only once the dialog is shown.
                val dialog = AlertDialog.Builder(this).setTitle("Close Event?").setMessage("Are you sure you want to close this event?").setPositiveButton("Close Event", null).setNegativeButton("Cancel", null).create()

                dialog.show()

                // Set button styles
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false)
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false)

                // Override button click behavior to prevent auto dismiss
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    // The result comes back through markTrainingCompletedResponse, whose observer
                    // shows progress and reloads page 1 on status 200.
                    eventScheduleViewModel.markTrainingCompleted(eventId.toString(), createdBy)
                    dialog.dismiss()
                }

                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }


}
