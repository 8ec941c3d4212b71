/*
 * Lists participants taken from a JSONArray, each with a full name and, when checkboxes are on, a
 * role, an optional location and a checkbox. Rows live in an unfiltered list and a displayed list.
 * setData replaces both lists, addMoreData appends to both, and the filter rebuilds the displayed
 * list from the unfiltered one. Check state is a set of usernames, not positions, so it survives
 * filtering and view recycling.
 */
package com.example.trainingapp.data.adpater

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.trainingapp.R

import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONArray
import org.json.JSONObject

class ParticipantAdapter(participantsJson: JSONArray, private val checkBoxVisible: Boolean = true) :
    RecyclerView.Adapter<ParticipantAdapter.ParticipantViewHolder>(), Filterable {

    /**
     * Unfiltered rows. Selection, selectAll and filtering all read from this list. It is copied on
     * write, so the filter's worker thread reads a steady list while rows are added.
     */
    private val originalList = CopyOnWriteArrayList<JSONObject>()
    /**
     * Rows currently shown; adapter positions index into this list.
     */
    private val filteredList = mutableListOf<JSONObject>()
    /**
     * Rows sharing a username share one check state; mutableSetOf keeps names in the order they
     * were added.
     */
    private val selectedUsernames = mutableSetOf<String>()

    /**
     * Called after each checkbox toggle with whether every displayed row is now checked.
     */
    internal var onSelectionChanged: ((Boolean) -> Unit)? = null

    inner class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val participantName: TextView = itemView.findViewById(R.id.participantNameTextView)
        val participantRoleTextView: TextView = itemView.findViewById(R.id.participantRoleTextView)
        val participantLocation: TextView = itemView.findViewById(R.id.participantLocation)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
    }

    init {
        setData(participantsJson)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_participant, parent, false)
        return ParticipantViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val participant = filteredList[position]
        Log.d("TAGGER", "onBindViewHolder: $participant")

        // Trim drops the joining space when a part is missing: first "A" and last "" give "A".
        val fullName = "${participant.optString("first_name")} ${participant.optString("last_name")}".trim()


        holder.participantName.text = fullName
        // Without checkboxes only the name is bound.
        if (!checkBoxVisible) {
            holder.checkBox.visibility = View.GONE
        } else {
            val username = participant.optString("username")
            val post = participant.optString("post")
            val location = participant.optString("location")
            holder.participantRoleTextView.text = post
            if(location.isEmpty()){
                holder.participantLocation.visibility = View.GONE
            }else{
                holder.participantLocation.visibility = View.VISIBLE
            }
            holder.participantLocation.text = location

            // The holder may be recycled from another row, so its old listener is cleared first;
            // otherwise setting isChecked below would fire it and add or remove that other row's
            // username.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = selectedUsernames.contains(username)

            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) selectedUsernames.add(username) else selectedUsernames.remove(
                    username
                )
                // Only displayed rows count: with 3 rows shown and 2 checked, checking the third
                // reports true, and an empty list reports false.
                onSelectionChanged?.invoke(filteredList.isNotEmpty() && filteredList.all { selectedUsernames.contains(it.optString("username")) })
            }
        }
    }

    override fun getItemCount(): Int = filteredList.size

    /**
     * Resets the displayed list to every row, which drops any active filter; selectedUsernames is
     * kept, so names checked earlier stay checked if they come back.
     */
    fun setData(newData: JSONArray) {
        originalList.clear()
        filteredList.clear()
        for (i in 0 until newData.length()) {
            originalList.add(newData.getJSONObject(i))
        }
        filteredList.addAll(originalList)
        notifyDataSetChanged()
    }

    /**
     * Appends to both lists even while a filter is active, and notifies only the new range: 20
     * rows shown plus 10 added inserts positions 20 to 29.
     */
    fun addMoreData(newData: JSONArray) {
        val start = filteredList.size
        for (i in 0 until newData.length()) {
            val obj = newData.getJSONObject(i)
            originalList.add(obj)
            filteredList.add(obj)
        }
        notifyItemRangeInserted(start, newData.length())
    }

    /**
     * Reads the unfiltered list, so rows hidden by the filter are selected too; false clears all
     * selections.
     */
    fun selectAll(isChecked: Boolean) {
        selectedUsernames.clear()
        if (isChecked) originalList.forEach { selectedUsernames.add(it.optString("username")) }
        notifyDataSetChanged()
    }

    fun getSelectedUsernames(): JSONArray {
        val json = JSONArray()
        selectedUsernames.forEach { json.put(it) }
        return json
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // Runs on the filter's worker thread; a null constraint becomes an empty query,
                // and "  Del " becomes "del".
                val query = constraint?.toString()?.trim()?.lowercase(Locale.ROOT) ?: ""
                val filtered = if (query.isEmpty()) {
                    originalList
                } else {
                    // With the query "del", a row whose location is "New Delhi" matches even when
                    // no name field does.
                    originalList.filter { item ->
                        val fields = listOf(
                            item.optString("first_name"),
                            item.optString("last_name"),
                            item.optString("username"),
                            item.optString("post"),
                            item.optString("location")
                        )
                        // Check if any field contains the query string, case-insensitively
                        fields.any { it.contains(query, true) }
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
                filteredList.addAll(results?.values as List<JSONObject>)
                notifyDataSetChanged()
            }
        }
    }
}
