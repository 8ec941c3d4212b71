/*
 * Lists the user's trainings page by page and handles per-row actions. The first page loads on
 * start and later pages load as the list nears its end. Each response sets the page counters and
 * either replaces or extends trainingDataArray, which is then passed whole to the adapter. Row
 * clicks look up the event in that same array to show its details or confirm its deletion. A
 * successful delete reloads from page 1.
 */
package com.example.trainingapp.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.data.adpater.EventListAdapter
import com.example.trainingapp.data.service.OnItemClickListener
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.ProgressHelper
import com.example.trainingapp.util.UiState
import org.json.JSONArray
import org.json.JSONObject

/**
 * The user's trainings, a page at a time, with their details and deletion.
 */
class EventListActivity : AppCompatActivity(), OnItemClickListener {

    private val eventViewModel: EventListViewModel by viewModels()
    private val eventListAdapter = EventListAdapter(JSONArray(), this)
    /**
     * The combined rows of every page loaded so far; onItemClick positions index into it, so it
     * has to stay in step with what the adapter was last given.
     */
    private var trainingDataArray = JSONArray()
    private var username = ""
    private var currentPage = 1
    private var lastPage = 1
    /**
     * Set while a page request is outstanding, so repeated scroll callbacks do not request the
     * same page twice.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_list)
        AppHelper.setUpToolbar(this, "Event List")

        username = AppHelper.getUserDataJson(this)?.optString("username") ?: ""
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = eventListAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Position just past the last visible row, e.g. with the first visible row at 12
                // and 6 rows on screen it is 18.
                val lastVisible = layoutManager.findFirstVisibleItemPosition() + layoutManager.childCount
                // The next page loads only on downward scrolls, when more pages exist, and once
                // the visible end comes within two rows of the loaded count, e.g. 18 of 20
                // triggers it.
                if (dy > 0 && !isLoading && currentPage < lastPage && lastVisible >= layoutManager.itemCount - 2) {
                    fetchData(currentPage + 1)
                }
            }
        })

        observeResponse()
        fetchData()
    }

    /**
     * Page 1 by default, which is how the first load and the reload after a delete start the list
     * over.
     */
    private fun fetchData(page: Int = 1) {
        isLoading = true
        eventViewModel.fetchUserTraining(username, page)
    }

    private fun observeResponse() {
        eventViewModel.getUserTrainingResponse.observe(this) {
            when (it) {
                is UiState.Loading -> ProgressHelper.showProgressDialog(this)
                is UiState.Success -> {
                    ProgressHelper.disableProgressDialog(this)
                    val dataObj = JSONObject(it.data.toString()).optJSONObject("data")
                    // Without pagination in the response, currentPage and lastPage keep their old
                    // values.
                    dataObj?.optJSONObject("pagination")?.let { pagination ->
                        currentPage = pagination.optInt("current_page")
                        lastPage = pagination.optInt("last_page")
                    }
                    val newPageArray = dataObj?.optJSONArray("training_list") ?: JSONArray()
                    // Page 1 replaces the array and decides which of the empty-state view and the
                    // list is visible; other pages append row by row into the existing array.
                    if (currentPage == 1) {
                        trainingDataArray = newPageArray
                        val empty = newPageArray.length() == 0
                        findViewById<View>(R.id.noDataFoundLayout).visibility = if (empty) View.VISIBLE else View.GONE
                        findViewById<View>(R.id.recyclerView).visibility = if (empty) View.GONE else View.VISIBLE
                    } else {
                        for (i in 0 until newPageArray.length()) trainingDataArray.put(newPageArray.getJSONObject(i))
                    }
                    eventListAdapter.updateList(trainingDataArray)
                    // Cleared on success and on error, so a failed page can be requested again by
                    // scrolling.
                    isLoading = false
                }
                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog(this)
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                    isLoading = false
                }
            }
        }

        eventViewModel.deleteEventResponse.observe(this) { response ->
            if (response == null) return@observe
            val result = JSONObject(response.toString())
            Toast.makeText(this, result.optString("response"), Toast.LENGTH_SHORT).show()
            // A body status of 200 reloads from page 1, which replaces the array and so drops the
            // deleted row.
            if (result.optInt("status") == 200) fetchData()
        }

        eventViewModel.error.observe(this) { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
    }

    override fun onItemClick(action: String, position: Int) {
        // getJSONObject throws if position is outside the array.
        val event = trainingDataArray.getJSONObject(position)
        if (action == "information_event") {
            showEventInfoDialog(this, event)
        } else if (action == "delete_event") {
            val view = layoutInflater.inflate(R.layout.delete_confirmation_dialog, null)
            AlertDialog.Builder(this)
                .setTitle("Delete Event?")
                .setView(view)
                .setPositiveButton("Delete") { _, _ ->
                    val reason = view.findViewById<EditText>(R.id.reasonEditText).text.toString().trim()
                    eventViewModel.deleteEvent(this, event.optInt("id"), username, reason)
                }
                .setNegativeButton("Cancel", null)
                .show()
        }
    }
}
