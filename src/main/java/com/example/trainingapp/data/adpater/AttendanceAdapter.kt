/*
 * Shows each object in a JSONArray of events as a card and controls when attendance can be marked
 * for it. onBindViewHolder reads the event fields with fallback defaults, sets the card colour and
 * button states from the status values, and wires the clicks. Both the upload and mark-attendance
 * buttons first open showDateSelectionDialog, which turns the event's yyyy-MM-dd start and end
 * strings into a list of dd-MM-yyyy days and passes the chosen Date to a callback. updateList
 * replaces the array and redraws every row, and getItemCount reads the array's length.
 */
package com.example.trainingapp.data.adpater

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.data.service.OnImageUploadClickListener
import com.example.trainingapp.data.service.OnItemClick
import com.example.trainingapp.databinding.ItemViewAttendanceListBinding
import com.example.trainingapp.ui.activities.MarkAttendanceActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray

/**
 * eventJsonArray is a var so updateList can swap in a new array; every element is expected to be a
 * JSONObject.
 */
class AttendanceAdapter(
    private var eventJsonArray: JSONArray,
    private val onImageUploadClickListener: OnImageUploadClickListener,
    private val onItemClick: OnItemClick,
) : RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder>() {

    class AttendanceViewHolder(val binding: ItemViewAttendanceListBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendanceViewHolder {
        val binding = ItemViewAttendanceListBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AttendanceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AttendanceViewHolder, position: Int) {
        // getJSONObject throws if the element at this position is not an object, but the opt calls
        // below fall back to defaults, so missing booleans read false and missing ints read 0.
        val eventObject = eventJsonArray.getJSONObject(position)

        val eventId = eventObject.optInt("id", 0)
        val title = eventObject.optString("title", "Untitled Event")
        val eventType = eventObject.optString("event_name", "")
        val startDate = eventObject.optString("event_start_date", "")
        val endDate = eventObject.optString("event_end_date", "")
        val venue = eventObject.optString("venue", "")
        val status = eventObject.optString("status", "")
        val readyForAttendance = eventObject.optBoolean("ready_for_attendance")
        val attendanceSubmissionStatus = eventObject.optInt("attendance_submission_status")


        val binding = holder.binding
        val context = holder.itemView.context

        // Handle attendanceSubmissionStatus
        when (attendanceSubmissionStatus) {
            // Status 1 puts back the layout's text and background, status 2 sets the green ones.
            // Values other than 0, 1 or 2 leave the button as the previous bind left it.
            0 -> {
                // Hide button
                binding.completeTrainingImageView.visibility = View.GONE
            }

            1 -> {
                // Show Complete Training button
                binding.completeTrainingImageView.visibility = View.VISIBLE
                binding.completeTrainingImageView.text = "Complete Training"
                binding.completeTrainingImageView.background = null
            }

            2 -> {
                // Change button background to green and text to "Training Completed"
                binding.completeTrainingImageView.visibility = View.VISIBLE
                binding.completeTrainingImageView.text = "Training Completed"
                binding.completeTrainingImageView.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_button_green)
            }
        }

        // The listener is attached on every bind even when the button is GONE; it hands the raw
        // event object and the constant 1 to the caller.
        binding.completeTrainingImageView.setOnClickListener {
            onItemClick.onItemClick(eventObject, 1)
        }

        binding.eventTitleTextView.text = title
        binding.eventTypeTextView.text = eventType
        binding.venueTextView.text = "Venue: $venue"
        binding.startDateTextView.text = "Start Date: $startDate"
        binding.endDateTextView.text = "End Date: $endDate"
        binding.statusTextView.text = "Status: $status"

        // The match is exact and case-sensitive, so only "Completed" gets the coloured upload icon
        // and anything else, including an empty status, falls to the else branch.
        when {
            status == "Completed" -> {
                binding.parentCard.setBackgroundResource(R.drawable.background_green)
                uploadButtonStatus(context, true, binding.uploadImageView)
            }

            status == "Ongoing" -> {
                binding.parentCard.setBackgroundResource(R.drawable.background_orange)
                uploadButtonStatus(context, false, binding.uploadImageView)
            }

            // Any other status
            else -> {
                binding.parentCard.setBackgroundResource(R.drawable.square_background_green)
                uploadButtonStatus(context, false, binding.uploadImageView)
            }
        }

        // Info icon hidden for all
        binding.infoImageView.visibility = View.GONE

        // Conditionally show Mark Attendance / Upload buttons
        binding.markAttendanceEventImageView.visibility =
            if (readyForAttendance) View.VISIBLE else View.GONE
        // Visibility depends only on readyForAttendance; the greyed icon set above still responds
        // to clicks.
        binding.uploadImageView.visibility = if (readyForAttendance) View.VISIBLE else View.GONE

        // Upload image click listener
        binding.uploadImageView.setOnClickListener {
            // The position is the one captured when this row was bound, and the selected Date is
            // at local midnight.
            showDateSelectionDialog(context, startDate, endDate) { selectedDate ->
                onImageUploadClickListener.onItemClick(selectedDate, position)
            }
        }

        // Mark Attendance click listener
        binding.markAttendanceEventImageView.setOnClickListener {
            // After a day is picked, a future day shows a toast, today after the due time shows a
            // dialog, and any other day in the event's range opens MarkAttendanceActivity.
            showDateSelectionDialog(context, startDate, endDate) { selectedDate ->

                val currentDateOnly = getDateOnly(Date())


                val selectedDateOnly = getDateOnly(selectedDate)
                val todayCurrentTime = Calendar.getInstance().time

                // dueTime is today at 23:59:00 local time, so the late check only fires in the
                // last minute of the day, for example at 23:59:30 with today selected.
                val dueTime = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.time

                var showParticipants = false;
                val selectedDateForCompare = formatDateForCompare(selectedDate)
                // The event's start string is compared with the pick formatted as yyyy-MM-dd, so
                // this is true only when the first day of the event is chosen and only if the
                // server sends that same format.
                if (startDate == selectedDateForCompare) {
                    showParticipants = true;
                }
                Log.d(
                    "TRAINING_APP_TAG",
                    "onBindViewHolder: ${showParticipants}"
                )

                var showButtonsForPreviousDay = false;
                // Both sides are truncated to midnight, so any earlier day in the list counts as
                // previous and today does not.
                if (selectedDateOnly.before(currentDateOnly)) {
                    showButtonsForPreviousDay = true;
                }

                // Date equality compares milliseconds; both values are midnight of the local day,
                // so they are equal only for the same calendar day.
                val isSameDay = selectedDateOnly==currentDateOnly
                // Disallow future date
                if (selectedDateOnly.after(currentDateOnly)) {
                    showFutureDateError(context)
                    return@showDateSelectionDialog
                }

                // Disallow if today but time has passed
                if (isSameDay && todayCurrentTime.after(dueTime)) {
                    showLateError(context)
                    return@showDateSelectionDialog
                }

                // All conditions passed, open activity
                val intent = Intent(context, MarkAttendanceActivity::class.java).apply {
                    putExtra("eventId", eventId)
                    // The activity receives the day as dd-MM-yyyy, not the yyyy-MM-dd form the
                    // event data uses.
                    putExtra("selectedDate", formatDate(selectedDate))
                    putExtra("showParticipants",showParticipants)
                    putExtra("showButtonsForPreviousDay",showButtonsForPreviousDay)

                }
                context.startActivity(intent)
            }
        }


    }

    /**
     * enabled only picks between the colour and the black-and-white drawable; it does not change
     * visibility or clickability.
     */
    fun uploadButtonStatus(
        context: Context,
        enabled: Boolean = false,
        button: ImageView
    ) {

        if (enabled) {
            button.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.image_upload
                )
            )
        } else {
            button.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.image_upload_bnw
                )
            )
        }

    }


    private fun isSameDay(date1: Date, date2: Date): Boolean {
        val fmt = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        return fmt.format(date1) == fmt.format(date2)
    }

    /**
     * Truncates to midnight in the device's default time zone so days compare without their time
     * of day.
     */
    private fun getDateOnly(date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.time
    }

    /**
     * A modal dialog whose only button dismisses it; no other state changes.
     */
    private fun showLateError(context: Context) {
        AlertDialog.Builder(context)
            .setTitle("You're Late")
            .setMessage("The training time has already expired for today.")
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
            .show()
    }


    /**
     * Any parse failure, including an empty string, yields null, which makes
     * showDateSelectionDialog do nothing.
     */
    private fun parseDate(dateStr: String, format: String = "yyyy-MM-dd"): Date? {
        return try {
            SimpleDateFormat(format, Locale.ENGLISH).parse(dateStr)
        } catch (e: Exception) {
            null
        }
    }

    private fun formatDate(date: Date, format: String = "dd-MM-yyyy"): String {
        return SimpleDateFormat(format, Locale.ENGLISH).format(date)
    }

    private fun formatDateForCompare(date: Date, format: String = "yyyy-MM-dd"): String {
        return SimpleDateFormat(format, Locale.ENGLISH).format(date)
    }

    /**
     * The end is inclusive: a start and end two days apart give three entries, and a start after
     * the end gives an empty list.
     */
    private fun generateDateRange(start: Date, end: Date): List<String> {
        val dateList = mutableListOf<String>()
        val sdf = SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        calendar.time = start

        // Both dates come from parseDate at midnight, so stepping one day at a time lands exactly
        // on the end date.
        while (calendar.time <= end) {
            dateList.add(sdf.format(calendar.time))
            calendar.add(Calendar.DATE, 1)
        }
        return dateList
    }

    private fun showDateSelectionDialog(
        context: Context,
        startDateStr: String,
        endDateStr: String,
        onDateSelected: (Date) -> Unit
    ) {
        val startDate = parseDate(startDateStr)
        val endDate = parseDate(endDateStr)

        // If either date cannot be parsed, no dialog appears and the click has no visible effect.
        if (startDate != null && endDate != null) {
            val dateList = generateDateRange(startDate, endDate)
            val adapter =
                ArrayAdapter(context, android.R.layout.simple_list_item_1, dateList)

            AlertDialog.Builder(context)
                .setTitle("Select Date")
                .setAdapter(adapter) { dialog, which ->
                    val selectedDateStr = dateList[which]
                    // The chosen string is parsed back with the same pattern it was built with,
                    // giving a local-midnight Date for the callback.
                    val selectedDate =
                        SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(selectedDateStr)
                    if (selectedDate != null) {
                        onDateSelected(selectedDate)
                    }
                    dialog.dismiss()
                }
                .setNegativeButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, which also refreshes the positions captured in the
     * click listeners.
     */
    fun updateList(jsonArray: JSONArray) {
        eventJsonArray = jsonArray
        notifyDataSetChanged()
    }

    /**
     * A short toast; the callback has already returned, so nothing else happens.
     */
    private fun showFutureDateError(context: Context) {
        Toast.makeText(
            context,
            "Your selected date is in the future. You can only mark attendance on the designated day.",
            Toast.LENGTH_SHORT
        ).show()
    }


    /**
     * The row count follows the current array, so it changes after updateList.
     */
    override fun getItemCount(): Int = eventJsonArray.length()
}
