package com.example.trainingapp.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.data.adpater.ParticipantsViewAdapter
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import com.example.trainingapp.util.AppHelper
import org.json.JSONArray
import org.json.JSONObject

/**
 * The participants of one training (extra eventId), every page loaded in turn, searchable by name.
 */
class ParticipantsViewActivity : AppCompatActivity() {

    private val eventViewModel: EventListViewModel by viewModels()
    private val participantsAdapter = ParticipantsViewAdapter(JSONArray(), false)
    private var eventId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participants_view)
        AppHelper.setUpToolbar(this, "Participants")

        eventId = intent.getIntExtra("eventId", 0)
        val recyclerView = findViewById<RecyclerView>(R.id.participantsRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = participantsAdapter
        findViewById<EditText>(R.id.searchEditText).doAfterTextChanged { participantsAdapter.filter.filter(it) }

        eventViewModel.getFetchParticipantsByTrainingIdResponse().observe(this) { response ->
            if (response == null) return@observe
            val dataObject = JSONObject(response.toString()).optJSONObject("data")
            val attendees = dataObject?.optJSONArray("attendee_list") ?: JSONArray()
            val pagination = dataObject?.optJSONObject("pagination")
            val currentPage = pagination?.optInt("current_page", 1) ?: 1
            if (currentPage == 1) {
                participantsAdapter.updateData(attendees)
                findViewById<View>(R.id.noDataFoundLayout).visibility =
                    if (attendees.length() == 0) View.VISIBLE else View.GONE
            } else {
                participantsAdapter.appendData(attendees)
            }
            if (currentPage < (pagination?.optInt("last_page", currentPage) ?: currentPage)) {
                eventViewModel.fetchParticipantsByTrainingId(this, eventId, "", currentPage + 1)
            }
        }
        eventViewModel.fetchParticipantsByTrainingId(this, eventId, "", 1)
    }
}
