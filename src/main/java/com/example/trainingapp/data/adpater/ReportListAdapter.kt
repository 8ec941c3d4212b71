/*
 * Turns a JSONArray of training objects into item_event rows for a RecyclerView. getItemCount and
 * onBindViewHolder both read the one eventJsonArray, which updateList replaces before redrawing
 * every row. Each bind reads fields by key with fallbacks and picks the card background from the
 * status. It also wires three taps: info and certificate go to the OnItemClickListener as an
 * action name plus the bound position, while the report icon opens ReportPdfViewActivity directly
 * with the training's id.
 */
package com.example.trainingapp.data.adpater

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.data.service.OnItemClickListener
import com.example.trainingapp.ui.activities.ReportPdfViewActivity
import org.json.JSONArray

/**
 * The trainings of the report screen. Info and certificate taps go to the listener by position;
 * the report icon opens the training's report.
 */
class ReportListAdapter(
    private var eventJsonArray: JSONArray,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<ReportListAdapter.ReportViewHolder>() {

    /**
     * Each child view is found once per inflated row, and the references are reused whenever the
     * row is recycled for another position.
     */
    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentCard: View = itemView.findViewById(R.id.parentCard)
        val title: TextView = itemView.findViewById(R.id.eventTitleTextView)
        val type: TextView = itemView.findViewById(R.id.eventTypeTextView)
        val venue: TextView = itemView.findViewById(R.id.venueTextView)
        val startDate: TextView = itemView.findViewById(R.id.startDateTextView)
        val endDate: TextView = itemView.findViewById(R.id.endDateTextView)
        val status: TextView = itemView.findViewById(R.id.statusTextView)
        val info: ImageView = itemView.findViewById(R.id.infoImageView)
        val certificate: ImageView = itemView.findViewById(R.id.certificateEventImageView)
        val report: ImageView = itemView.findViewById(R.id.reportImageView)
    }

    /**
     * The parent supplies layout params, but attachToRoot is false because RecyclerView adds the
     * row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder =
        ReportViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_event, parent, false))

    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        val event = eventJsonArray.getJSONObject(position)
        val status = event.optString("status", "")
        // The status match is exact: "Completed" gives green and "Ongoing" gives orange. Anything
        // else, such as "completed" or a missing status read as "", gets the square green
        // background.
        holder.parentCard.setBackgroundResource(
            when (status) {
                "Completed" -> R.drawable.background_green
                "Ongoing" -> R.drawable.background_orange
                else -> R.drawable.square_background_green
            }
        )
        holder.title.text = event.optString("title", "Untitled Event")
        holder.type.text = event.optString("event_name", "")
        holder.venue.text = "Venue: ${event.optString("venue", "")}"
        holder.startDate.text = "Start Date: ${event.optString("event_start_date", "")}"
        holder.endDate.text = "End Date: ${event.optString("event_end_date", "")}"
        holder.status.text = "Status: $status"
        // The lambda keeps the position from this bind. updateList rebinds every row, so the
        // captured positions follow a new list.
        holder.info.setOnClickListener { listener.onItemClick("information_event", position) }
        holder.certificate.setOnClickListener { listener.onItemClick("certificate_event", position) }
        holder.report.setOnClickListener {
            val context = holder.itemView.context
            // optInt sends 0 when "id" is absent or cannot be read as a number.
            context.startActivity(Intent(context, ReportPdfViewActivity::class.java)
                .putExtra("trainingId", event.optInt("id")))
        }
    }

    fun updateList(jsonArray: JSONArray) {
        eventJsonArray = jsonArray
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = eventJsonArray.length()
}
