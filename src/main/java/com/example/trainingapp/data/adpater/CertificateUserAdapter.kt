/*
 * Shows participants parsed from a JSON array, letting the user tick those whose certificate is
 * not yet issued and open the PDF of those that are. Every row lives in originalList. filteredList
 * is the subset currently shown and is what positions index; the name filter and setData rebuild
 * it, and addMoreData extends it. Ticks are tracked by participant_id in selectedParticipantIds,
 * which survives filtering and paging but is cleared by setData. getSelectedParticipantIds exports
 * the ticks, and onSelectionChanged reports whether the whole loaded list is ticked.
 */
package com.example.trainingapp.data.adpater

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.trainingapp.R
import com.example.trainingapp.ui.activities.CertificateViewActivity

import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * When checkBoxVisible is false, rows are display-only: no checkbox is shown and no click listener
 * is attached.
 */
class CertificateUserAdapter(
    participantsJson: JSONArray,
    private val checkBoxVisible: Boolean = true
) : RecyclerView.Adapter<CertificateUserAdapter.CertificateUserViewHolder>(), Filterable {

    // Copied on write, so the filter's worker thread reads a steady list while rows are added.
    private val originalList = CopyOnWriteArrayList<JSONObject>()
    private val filteredList = mutableListOf<JSONObject>()
    /**
     * Holds ids rather than positions, so a tick stays with its participant when filtering moves
     * rows.
     */
    private val selectedParticipantIds = mutableSetOf<String>()

    // Called with true when every participant is selected
    internal var onSelectionChanged: ((Boolean) -> Unit)? = null
    init {
        setData(participantsJson)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificateUserViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_participant, parent, false)
        return CertificateUserViewHolder(view)
    }

    override fun onBindViewHolder(holder: CertificateUserViewHolder, position: Int) {
        val context = holder.itemView.context
        val item = filteredList[position]

        val name = item.optString("participant_name", "")

        // optString gives the text "null" for a JSON null, so that case is treated as empty and
        // hides the FPO line.
        val fpoName = item.optString("fpo_name", "").let { if (it == "null") "" else it }

        if (fpoName.isNotEmpty()) {
            holder.fpoTextView.visibility = View.VISIBLE
            holder.fpoTextView.text = fpoName
        } else {
            holder.fpoTextView.visibility = View.GONE
        }

        val participantRole = item.optString("post", "").ifBlank { "Unknown Participant" }
        // A missing status reads as 0 and is handled like 0, an unissued certificate: the checkbox
        // is shown and the PDF icon is hidden. Any other value swaps them.
        val certificateStatus = item.optInt("certificate_status")
        val certificateUrl = item.optString("certificate_url")

        holder.checkBox.visibility = if (certificateStatus == 0) View.VISIBLE else View.GONE
        holder.pdfImageView.visibility = if (certificateStatus == 0) View.GONE else View.VISIBLE

        holder.participantName.text = name
        holder.participantRoleTextView.text = participantRole

        // Returns before either listener below is attached, so in this mode the PDF icon opens
        // nothing.
        if (!checkBoxVisible) {
            holder.checkBox.visibility = View.GONE
            return
        }

        val participantId = item.optString("participant_id")
        // The recycled holder may still carry the previous row's listener. Clearing it first keeps
        // the isChecked assignment from adding or removing another participant's id.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedParticipantIds.contains(participantId)
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) selectedParticipantIds.add(participantId)
            else selectedParticipantIds.remove(participantId)
            // The count is compared with originalList, not the shown list. Ticking all 5 rows that
            // match a filter, out of 20 loaded, therefore reports false.
            onSelectionChanged?.invoke(selectedParticipantIds.size == originalList.size)
        }

        holder.pdfImageView.setOnClickListener {
            val intent = Intent(context, CertificateViewActivity::class.java).apply {
                putExtra("certificate_url", certificateUrl)
            }
            context.startActivity(intent)
        }
    }

    override fun getItemCount(): Int = filteredList.size

    /**
     * Replaces every row, shows the full list unfiltered and drops the whole selection.
     */
    fun setData(newData: JSONArray) {
        originalList.clear()
        filteredList.clear()
        for (i in 0 until newData.length()) {
            val jsonObject = newData.getJSONObject(i)
            originalList.add(jsonObject)
        }
        filteredList.addAll(originalList)
        selectedParticipantIds.clear()
        notifyDataSetChanged()
    }


    /**
     * New rows are appended to both lists even while a filter is active. start is the shown list's
     * size before appending, so 20 shown plus 10 new notifies positions 20 to 29. The selection is
     * kept.
     */
    fun addMoreData(newData: JSONArray) {
        val start = filteredList.size
        for (i in 0 until newData.length()) {
            val jsonObject = newData.getJSONObject(i)
            originalList.add(jsonObject)
            filteredList.add(jsonObject)
        }
        notifyItemRangeInserted(start, newData.length())
    }

    /**
     * Ticks every loaded row, including rows hidden by the filter, or clears all ticks. It does
     * not invoke onSelectionChanged, and rebinding sets the boxes while their listeners are
     * detached.
     */
    fun selectAll(isChecked: Boolean) {
        selectedParticipantIds.clear()
        if (isChecked) {
            for (item in originalList) {
                selectedParticipantIds.add(item.optString("participant_id"))
            }
        }
        notifyDataSetChanged()
    }

    fun getSelectedParticipantIds(): JSONArray {
        val array = JSONArray()
        for (id in selectedParticipantIds) array.put(id)
        return array
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs on the filter's worker thread. The query is trimmed and lowercased, then
             * matched as a substring of the lowercased name, so "  ann " matches "Joanne". An
             * empty query returns originalList itself.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint?.toString()?.trim()?.lowercase() ?: ""
                val resultList = if (query.isEmpty()) {
                    originalList
                } else {
                    originalList.filter {
                        it.optString("participant_name").lowercase().contains(query)
                    }
                }
                return FilterResults().apply { values = resultList }
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                filteredList.clear()
                filteredList.addAll(results?.values as List<JSONObject>)
                notifyDataSetChanged()
            }
        }
    }

    inner class CertificateUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val participantName: TextView = itemView.findViewById(R.id.participantNameTextView)
        val participantRoleTextView: TextView = itemView.findViewById(R.id.participantRoleTextView)
        val fpoTextView: TextView = itemView.findViewById(R.id.fpoTextView)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val pdfImageView: ImageView = itemView.findViewById(R.id.pdfImageView)
    }
}
