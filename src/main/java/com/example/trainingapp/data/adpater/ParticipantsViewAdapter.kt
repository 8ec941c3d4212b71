/*
 * Shows a read-only participant list from a JSONArray, with a name, a mobile number, an optional
 * FPO name, an optional location and a button that opens the dialer for that number. Rows live in
 * an unfiltered list and a displayed list. updateData replaces both lists and appendData adds to
 * both. The filter rebuilds the displayed list by matching the name field. loadData also records
 * the array indices of rows flagged is_selected.
 */
package com.example.trainingapp.data.adpater

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.trainingapp.R

import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONArray
import org.json.JSONObject

class ParticipantsViewAdapter(participants: JSONArray, private val checkBoxVisible: Boolean = true) :
    RecyclerView.Adapter<ParticipantsViewAdapter.ParticipantViewHolder>(), Filterable {

    // Copied on write, so the filter's worker thread reads a steady list while rows are added.
    private val originalList = CopyOnWriteArrayList<JSONObject>()
    /**
     * Rows currently shown; adapter positions index into this list.
     */
    private val filteredList = mutableListOf<JSONObject>()
    /**
     * Indices, within the array last given to loadData, of rows whose is_selected flag is true.
     */
    private val selectedPositions = mutableSetOf<Int>()
    var onSelectionChanged: ((Boolean) -> Unit)? = null

    init {
        loadData(participants)
    }

    class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val participantName: TextView = itemView.findViewById(R.id.participantNameTextView)
        val participantMobile: TextView = itemView.findViewById(R.id.participantMobileTextView)
        val fpoNameTextView: TextView = itemView.findViewById(R.id.fpoNameTextView)
        val participantLocation: TextView = itemView.findViewById(R.id.participantLocation)
        val callMobile: ImageView = itemView.findViewById(R.id.callImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_participant_view, parent, false)
        return ParticipantViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participant = filteredList[position]
        Log.d("TRAINING_APP_TAG", "onBindViewHolder: $participant")

        holder.participantName.text = participant.optString("name")
        holder.participantMobile.text = participant.optString("mobile")


        // For a JSON null, optString returns the text "null", so that text is turned into an empty
        // string and the view is hidden as for a missing value.
        try {
            val fpoName = participant.optString("fpo_name")
                .let { if(it == "null") "" else it }
            val location = participant.optString("location")
                .let { if(it == "null") "" else it }
            holder.participantLocation.text = location
            if(location.isEmpty()){
                holder.participantLocation.visibility = View.GONE
            }else{
                holder.participantLocation.visibility = View.VISIBLE
            }
            if(fpoName.isNotEmpty()){
                holder.fpoNameTextView.visibility = View.VISIBLE
                // This reads the field again, and the value equals fpoName, because this branch
                // runs only when it was neither "null" nor empty.
                holder.fpoNameTextView.text = participant.optString("fpo_name")
            }else{
                holder.fpoNameTextView.visibility = View.GONE
            }

        }catch (e: Exception){
              // If anything in the block throws, the FPO name is hidden, and the location keeps
              // whatever it was last set to.
              holder.fpoNameTextView.visibility = View.GONE
        }

        // The listener captures this row's object, so after a rebind it dials the row now shown.
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        holder.callMobile.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:${participant.optString("mobile")}")
            }
            holder.callMobile.context.startActivity(intent)
        }
    }


    override fun getItemCount() = filteredList.size

    /**
     * selectedPositions is cleared as well, since loadData refills it with indices into the new
     * array. The full refresh also drops any active filter.
     */
    fun updateData(newArray: JSONArray) {
        originalList.clear()
        filteredList.clear()
        selectedPositions.clear()
        loadData(newArray)
        notifyDataSetChanged()
    }

    /**
     * Doesn't record is_selected and ignores the active filter; 15 rows shown plus 5 added inserts
     * positions 15 to 19.
     */
    fun appendData(newArray: JSONArray) {
        val start = filteredList.size
        for (i in 0 until newArray.length()) {
            val obj = newArray.getJSONObject(i)
            originalList.add(obj)
            filteredList.add(obj)
        }
        notifyItemRangeInserted(start, newArray.length())
    }


    /**
     * Sends no change notice, so init can call it before the adapter is attached; updateData
     * notifies afterwards.
     */
    private fun loadData(array: JSONArray) {
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            originalList.add(obj)
            filteredList.add(obj)
            if (obj.optBoolean("is_selected")) selectedPositions.add(i)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Runs on the filter's worker thread; a null or blank input gives an empty query,
                // which keeps every row.
                val query = constraint?.toString()?.trim()?.lowercase(Locale.ROOT) ?: ""

                val filtered = if (query.isEmpty()) {
                    originalList // Return the original list if the query is empty
                } else {
                    // Only the name is searched, with both sides lower-cased, so the query "alp"
                    // matches a name of "Team Alpha".
                    originalList.filter { item ->
                        val name = item.optString("name").lowercase(Locale.ROOT)
                        name.contains(query)
                    }
                }

                return FilterResults().apply { values = filtered }
            }

            /**
             * Runs on the main thread, replacing the displayed rows with the worker's result and
             * redrawing the whole list.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                filteredList.clear()

                @Suppress("UNCHECKED_CAST")
                val filteredResults = results?.values as List<JSONObject>
                filteredList.addAll(filteredResults)
                notifyDataSetChanged()
            }
        }
    }

}
