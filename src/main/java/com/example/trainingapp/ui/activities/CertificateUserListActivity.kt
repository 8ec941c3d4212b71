/*
 * Lists the participants of the training passed in the trainingID extra, with a search filter and
 * select-all, and requests certificates for those selected. Loading starts with page 1 of
 * fetchOfficerByTrainingId. Each successful page either replaces or extends the adapter's data
 * and, while pages remain, requests the next, so one load walks through every page in turn. A
 * successful certificate request reloads the list from page 1.
 */
package com.example.trainingapp.ui.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.data.adpater.CertificateUserAdapter
import com.example.trainingapp.ui.viewmodels.EventScheduleViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.ProgressHelper
import com.example.trainingapp.util.UiState
import org.json.JSONArray
import org.json.JSONObject

/**
 * The participants of a training (extra trainingID) whose attendance is marked, for generating
 * their certificates.
 */
class CertificateUserListActivity : AppCompatActivity() {

    private val eventScheduleViewModel: EventScheduleViewModel by viewModels()
    /**
     * Starts empty and is filled only from the participant response; the same instance backs the
     * search filter and select-all.
     */
    private val certificateAdapter = CertificateUserAdapter(JSONArray())
    private var trainingId = 0
    private var username = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate_user_list)
        AppHelper.setUpToolbar(this, "Certificates")

        // 0 when the extra is absent, and that value is sent as the training ID.
        trainingId = intent.getIntExtra("trainingID", 0)
        username = AppHelper.getUserDataJson(this)?.optString("username") ?: ""
        val recyclerView = findViewById<RecyclerView>(R.id.certificateRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = certificateAdapter
        findViewById<EditText>(R.id.searchEditText).doAfterTextChanged { certificateAdapter.filter.filter(it) }

        val selectAll = findViewById<CheckBox>(R.id.checkBoxSelectAll)
        // Checking or clearing the box selects or clears every participant in the adapter.
        val selectAllListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            certificateAdapter.selectAll(isChecked)
        }
        selectAll.setOnCheckedChangeListener(selectAllListener)
        // The listener is detached while the box is set, because setting isChecked would fire it
        // and call selectAll, changing rows the user chose one by one; it is reattached
        // afterwards.
        certificateAdapter.onSelectionChanged = { allSelected ->
            selectAll.setOnCheckedChangeListener(null)
            selectAll.isChecked = allSelected
            selectAll.setOnCheckedChangeListener(selectAllListener)
        }

        // An empty selection only shows a message and sends no request.
        findViewById<Button>(R.id.generateCertificateButton).setOnClickListener {
            val selectedIds = certificateAdapter.getSelectedParticipantIds()
            if (selectedIds.length() == 0) {
                Toast.makeText(this, "Please select participants", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            eventScheduleViewModel.generateCertificate(trainingId, selectedIds)
        }

        observeResponse()
        eventScheduleViewModel.fetchOfficerByTrainingId(username, trainingId)
    }

    private fun observeResponse() {
        eventScheduleViewModel.fetchOfficerByTrainingIdResponse.observe(this) {
            when (it) {
                is UiState.Loading -> ProgressHelper.showProgressDialog(this)
                is UiState.Success -> {
                    ProgressHelper.disableProgressDialog(this)
                    val dataObject = JSONObject(it.data.toString()).optJSONObject("data")
                    val participants = dataObject?.optJSONArray("participant_list") ?: JSONArray()
                    val pagination = dataObject?.optJSONObject("pagination")
                    // A response without pagination counts as page 1, so its participants replace
                    // the list rather than being appended.
                    val currentPage = pagination?.optInt("current_page", 1) ?: 1
                    // Page 1 replaces the data and decides the empty-state view; later pages only
                    // append to what earlier pages loaded.
                    if (currentPage == 1) {
                        certificateAdapter.setData(participants)
                        findViewById<View>(R.id.noDataFoundLayout).visibility =
                            if (participants.length() == 0) View.VISIBLE else View.GONE
                    } else {
                        certificateAdapter.addMoreData(participants)
                    }
                    // The next page is requested straight from the observer, e.g. with last_page
                    // 3, pages 2 and 3 follow page 1. A missing last_page defaults to the current
                    // page, which ends the chain.
                    if (currentPage < (pagination?.optInt("last_page", currentPage) ?: currentPage)) {
                        eventScheduleViewModel.fetchOfficerByTrainingId(username, trainingId, currentPage + 1)
                    }
                }
                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog(this)
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

        eventScheduleViewModel.generateCertificateResponse.observe(this) {
            when (it) {
                is UiState.Loading -> ProgressHelper.showProgressDialog(this)
                is UiState.Success -> {
                    ProgressHelper.disableProgressDialog(this)
                    val answer = JSONObject(it.data.toString())
                    // The server's response text is shown whether or not the request succeeded;
                    // only a body status of 200 triggers the reload.
                    Toast.makeText(this, answer.optString("response"), Toast.LENGTH_SHORT).show()
                    if (answer.optInt("status") == 200) {
                        eventScheduleViewModel.fetchOfficerByTrainingId(username, trainingId)
                    }
                }
                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog(this)
                    Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
