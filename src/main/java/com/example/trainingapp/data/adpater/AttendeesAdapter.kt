/*
 * A RecyclerView adapter that shows participant rows built from JSON objects, with headers that
 * group the rows by FPO and optional checkboxes that record attendance. It keeps two lists:
 * originalList holds every loaded row, and filteredList holds the rows currently shown. The name
 * filter rebuilds filteredList from originalList. Both lists hold the same JSONObject instances,
 * so an "is_selected" flag written to a shown row also lands in the full list. getAttendanceStatus
 * later reads these flags.
 */
package com.example.trainingapp.data.adpater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class AttendeesAdapter(
    participants: JSONArray,
    private val checkBoxVisible: Boolean = true
) : RecyclerView.Adapter<AttendeesAdapter.ParticipantViewHolder>(), Filterable {

    // Copied on write, so the filter's worker thread reads a steady list while rows are added.
    private val originalList = CopyOnWriteArrayList<JSONObject>()
    /**
     * Positions passed to onBindViewHolder and the count from getItemCount both index this list,
     * never originalList.
     */
    private val filteredList = arrayListOf<JSONObject>()

    init {
        loadData(participants)
    }
    /**
     * The per-row checkbox listener passes true only when originalList is non-empty and every
     * loaded row is flagged. selectAll passes its own argument straight through.
     */
    var onSelectionChanged: ((Boolean) -> Unit)? = null
    inner class ParticipantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.participantNameTextView)
        val role: TextView = itemView.findViewById(R.id.participantRoleTextView)
        val fpoNameTextView: TextView = itemView.findViewById(R.id.fpoNameTextView)
        val participantLocation: TextView = itemView.findViewById(R.id.participantLocation)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParticipantViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_participant, parent, false)
        return ParticipantViewHolder(view)
    }

    override fun onBindViewHolder(holder: ParticipantViewHolder, position: Int) {
        val item = filteredList[position]
        val name = item.optString("name")
        val post = item.optString("post")
        val location = item.optString("location").trim()

        holder.name.text = name
        holder.role.text = post

        // The literal text "null" is treated like a blank location, so the location view is hidden
        // rather than showing that word.
        if (location.isBlank() || location == "null") {
            holder.participantLocation.visibility = View.GONE
        } else {
            holder.participantLocation.visibility = View.VISIBLE
            holder.participantLocation.text = location
        }

        // Handle FPO header visibility
        try {
            // A header shows on the first row of each run of adjacent rows that share the same
            // fpo_id and fpo_name, with names compared ignoring case. For example, rows with ids
            // A, A, B get headers at positions 0 and 2. Because only the previous row is checked,
            // the grouping depends on the order the rows arrive in.
            val fpoId = item.optString("fpo_id").trim()
            val hasFpo = fpoId.isNotEmpty()
            val fpoName = item.optString("fpo_name").trim()

            if (hasFpo) {
                if (fpoName.isNotBlank() && fpoName != "null") {
                    holder.fpoNameTextView.text = fpoName

                    if (position == 0) {
                        holder.fpoNameTextView.visibility = View.VISIBLE
                    } else {
                        val previousItem = filteredList[position - 1]
                        val previousFpoId = previousItem.optString("fpo_id").trim()
                        val previousFpoName = previousItem.optString("fpo_name").trim()

                        holder.fpoNameTextView.visibility =
                            if (previousFpoId != fpoId || !previousFpoName.equals(fpoName, true)) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                } else {
                    // If the row has an fpo_id but no usable name, it gets no header.
                    holder.fpoNameTextView.visibility = View.GONE
                }
            } else {
                holder.fpoNameTextView.text = "Other Participants"

                // Rows without an fpo_id share one "Other Participants" header. It shows at
                // position 0, or where the previous row had an fpo_id.
                if (position == 0) {
                    holder.fpoNameTextView.visibility = View.VISIBLE
                } else {
                    val previousItem = filteredList[position - 1]
                    val previousFpoId = previousItem.optString("fpo_id").trim()

                    holder.fpoNameTextView.visibility =
                        if (previousFpoId.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
        } catch (e: Exception) {
            // On any exception while working out the header, the header is hidden so the rest of
            // the row still binds.
            holder.fpoNameTextView.visibility = View.GONE
        }

        // Checkbox visibility and selection state
        if (!checkBoxVisible) {
            holder.checkBox.setOnCheckedChangeListener(null) // Clear old listener
            // A recycled holder may still be checked from an earlier row. Since the listener was
            // cleared first, resetting it here writes nothing back.
            holder.checkBox.isChecked = false
            holder.checkBox.visibility = View.GONE
            return
        }

        holder.checkBox.visibility = View.VISIBLE
        // Detaching before setting isChecked stops a recycled holder's old listener from writing
        // this row's state into another row's object.
        holder.checkBox.setOnCheckedChangeListener(null)

        val isSelected = item.optBoolean("is_selected", false)
        holder.checkBox.isChecked = isSelected

        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            item.put("is_selected", isChecked)

            // Check if ALL items in the original list are selected
            val allSelected = originalList.isNotEmpty() && originalList.all {
                it.optBoolean("is_selected", false)
            }

            onSelectionChanged?.invoke(allSelected)
        }
    }



    fun selectAll(isChecked: Boolean) {
        // Every loaded row is marked, including rows hidden by the current filter.
        originalList.forEach { it.put("is_selected", isChecked) }
        notifyDataSetChanged()
        onSelectionChanged?.invoke(isChecked)
    }
    override fun getItemCount(): Int = filteredList.size

    fun hasAnyPresent(): Boolean {
        return originalList.any { it.optBoolean("is_selected", false) }
    }
    /**
     * Builds one entry per loaded row, in load order. Each entry holds the row's id as a string
     * and 1 if the row is selected, 0 otherwise.
     */
    fun getAttendanceStatus(): JSONArray {
        val result = JSONArray()

        for (item in originalList) {
            result.put(JSONObject().apply {
                put("participant_id", item.optString("id"))
                put(
                    "attendance_status",
                    if (item.optBoolean("is_selected", false)) 1 else 0
                )
            })
        }

        return result
    }


    // Fully reset and reload data
    fun updateData(newArray: JSONArray) {
        // clearData already notifies a removal, and the full refresh after the reload makes the
        // view redraw from the new lists.
        clearData()
        loadData(newArray)
        notifyDataSetChanged()
    }


    fun appendData(newArray: JSONArray) {
        // New rows go to the end of both lists. With 10 rows shown and 5 appended, positions 10 to
        // 14 are reported as inserted.
        val start = filteredList.size
        for (i in 0 until newArray.length()) {
            val obj = newArray.getJSONObject(i)
            originalList.add(obj)
            filteredList.add(obj)
        }
        notifyItemRangeInserted(start, newArray.length())
    }


    fun clearData() {
        // The size is read before clearing, because the removal notice must cover the rows that
        // existed.
        val size = originalList.size
        originalList.clear()
        filteredList.clear()
        notifyItemRangeRemoved(0, size)
    }

    // Load participants into original + filtered lists
    private fun loadData(array: JSONArray) {
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            originalList.add(obj)
            filteredList.add(obj)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null or blank constraint returns originalList itself, which restores every
                // loaded row.
                val query = constraint?.toString()?.trim()?.lowercase() ?: ""
                val filteredResults =
                    if (query.isEmpty()) originalList
                    else originalList.filter {
                        // This is a case-insensitive substring match on the name. For example,
                        // "an" matches "Anita" and "Rohan".
                        it.optString("name").lowercase().contains(query)
                    }
                return FilterResults().apply { values = filteredResults }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Filter delivers results on the main thread, so filteredList is replaced there
                // before the full refresh.
                filteredList.clear()
                filteredList.addAll(results?.values as List<JSONObject>)
                notifyDataSetChanged()
            }
        }
    }
}
