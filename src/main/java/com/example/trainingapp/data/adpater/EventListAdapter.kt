/*
 * Binds a JSON array of events to cards. Each card's colour, delete icon and report download icon
 * depend on the event's status and report URL. Info and delete taps go to the OnItemClickListener
 * with an action key and the row position, while the download tap opens ReportPdfViewActivity
 * directly. updateList swaps the whole array and redraws every row.
 */
package com.example.trainingapp.data.adpater

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.example.trainingapp.R
import com.example.trainingapp.data.service.OnItemClickListener
import com.example.trainingapp.databinding.ItemViewEventListBinding
import com.example.trainingapp.ui.activities.ReportPdfViewActivity

import org.json.JSONArray

class EventListAdapter(
    private var eventJsonArray: JSONArray,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<EventListAdapter.EventViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val binding = ItemViewEventListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return EventViewHolder(binding)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        // Throws JSONException if the element at this position is not an object.
        val jsonObject = eventJsonArray.getJSONObject(position)

        val title = jsonObject.optString("title", "Untitled Event")
        val eventName = jsonObject.optString("event_name", "")
        val startDate = jsonObject.optString("event_start_date", "")
        val endDate = jsonObject.optString("event_end_date", "")
        val venue = jsonObject.optString("venue", "")
        val status = jsonObject.optString("status", "")
        val trainingReport = jsonObject.optString("training_order_report", "")
        // These are exact, case-sensitive matches. Any other status, including an empty or missing
        // one, counts as neither.
        val isCompleted = status == "Completed"
        val isOnGoing = status == "Ongoing"

        // Started or finished events cannot be deleted
        holder.binding.deleteEventImageView.visibility = if (isCompleted || isOnGoing) View.GONE else View.VISIBLE

        with(holder.binding) {
            // Completed gets the green background and Ongoing gets orange. Anything else gets the
            // square green one.
            when (status) {
                "Completed" -> {
                    parentCard.setBackgroundResource(R.drawable.background_green)
                }

                "Ongoing" -> {
                    parentCard.setBackgroundResource(R.drawable.background_orange)
                }

                else -> {
                    parentCard.setBackgroundResource(R.drawable.square_background_green)
                }
            }

            eventTitleTextView.text = title
            eventTypeTextView.text = eventName
            venueTextView.text = "Venue: $venue"
            startDateTextView.text = "Start Date: $startDate"
            endDateTextView.text = "End Date: $endDate"
            statusTextView.text = "Status: $status"
            infoImageView.setOnClickListener {
                // The listener gets the position from this bind, not the holder's current
                // position.
                listener.onItemClick("information_event", position)
            }
            deleteEventImageView.setOnClickListener {
                listener.onItemClick("delete_event", position)
            }
            // A missing report key yields an empty string, which hides the icon.
            downloadFileImageView.visibility =
                if (trainingReport.isNotEmpty()) View.VISIBLE else View.GONE
            downloadFileImageView.setOnClickListener {
                holder.itemView.context.startActivity(
                    Intent(holder.itemView.context, ReportPdfViewActivity::class.java).apply {
                        putExtra("training_report_url", trainingReport)
                    }
                )
            }
        }
    }

    /**
     * Keeps a reference to the given array rather than a copy, then redraws every row.
     */
    fun updateList(jsonArray: JSONArray) {
        eventJsonArray = jsonArray
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = eventJsonArray.length()

    class EventViewHolder(val binding: ItemViewEventListBinding) :
        RecyclerView.ViewHolder(binding.root)
}
