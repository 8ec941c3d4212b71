/*
 * Shows the participants of one training event and date, taken from intent extras, as a paged,
 * searchable list where the user ticks who is present and submits it, and can add extra
 * participants, optionally tied to an FPO. onCreate sets up the list, its listeners and the
 * observers, then asks EventListViewModel for page 1. The pages come back through observers that
 * replace or append adapter rows and rebuild fpoList. pageNumber, isLoading and isLastPage are
 * shared by the scroll listener, the page loaders and the observers: each request sets isLoading,
 * and each participants response clears it. fpoList counts the extra participants per FPO, and
 * only FPOs below two are offered in the add dialog.
 */
package com.example.trainingapp.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.data.adpater.AttendeesAdapter
import com.example.trainingapp.data.adpater.OtherUserAdapter
import com.example.trainingapp.data.model.FpoIdData
import com.example.trainingapp.data.model.OtherUser
import com.example.trainingapp.databinding.ActivityMarkAttendanceBinding
import com.example.trainingapp.databinding.AddOtherUserDialogBinding
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.PreferenceManager
import org.json.JSONArray
import org.json.JSONObject

class MarkAttendanceActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMarkAttendanceBinding
    /**
     * Stays 0 when the launching intent has no "eventId" extra, and that 0 is still sent in every
     * request.
     */
    private var eventId: Int = 0
    private val eventViewModel: EventListViewModel by viewModels()

    private lateinit var otherUserAdapter: OtherUserAdapter
    private val otherUserList = mutableListOf<OtherUser>()

    /**
     * Page that was last requested; the participants observer falls back to it when the response
     * has no pagination data.
     */
    private var pageNumber = 1
    var isLoading = false
    var isLastPage = false

    /**
     * Rebuilt from each loaded page of attendees: one entry per distinct numeric fpo_id, holding
     * how many of its rows are flagged as other participants.
     */
    private val fpoList = ArrayList<FpoIdData>()
    /**
     * True once any loaded attendee has a numeric fpo_id; it decides whether the add dialog shows
     * the FPO spinner and sends fpo_id.
     */
    private var isFPOSelected = false
    private val allParticipants = JSONArray()
    /**
     * Set by the FPO spinner selection and sent as fpo_id for a new participant.
     */
    var fpoUserId: String = ""
    var fpoName: String = ""
    var selectedFpo: FpoIdData? = null

    /**
     * Computed at construction from the still-empty fpoList, so it is empty until the add dialog
     * recomputes it; spinner positions index into this list.
     */
    var availableFpoList: List<FpoIdData> = getAvailableFpoList(fpoList)

    /**
     * Starts with no rows; rows arrive through updateData and appendData in the participants
     * observer.
     */
    private val attendeesAdapter = AttendeesAdapter(JSONArray())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMarkAttendanceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelper.uiResponsive(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Attendance"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        eventId = intent.getIntExtra("eventId", 0)

        // Each of these touches binding, so they must follow setContentView; loadFirstPage comes
        // last, after the scroll listener and observers are in place.
        setUpRecyclerView()
        setUpViews()
        observeResponse()
        loadFirstPage()
    }
    private fun setUpRecyclerView() {

        val layoutManager = LinearLayoutManager(this)

        binding.attendeesRecyclerView.layoutManager = layoutManager
        binding.attendeesRecyclerView.adapter = attendeesAdapter

        // Requests the next page once the last or second-to-last row is on screen, for example
        // visible=8, first=11, total=20 gives 19 >= 19 and loads.
        binding.attendeesRecyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {

                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)

                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItem =
                        layoutManager.findFirstVisibleItemPosition()

                    Log.e(
                        "SCROLL_DEBUG",
                        "visible=$visibleItemCount first=$firstVisibleItem total=$totalItemCount"

                    )

                    // onScrolled fires many times per gesture; the isLoading guard keeps a second
                    // request from starting while one is pending.
                    if (!isLoading && !isLastPage) {
                        if ((visibleItemCount + firstVisibleItem)
                            >= totalItemCount - 1
                        ) {

                            loadNextPage()
                        }
                    }
                }
            }
        )

        // Runs after the first layout pass; a list of under 5 rows may not scroll, so onScrolled
        // would not fire, and this asks for another page when no request is pending.
        binding.attendeesRecyclerView.post {
            if (layoutManager.itemCount < 5 && !isLoading && !isLastPage) {
                loadNextPage()
            }
        }
    }
    /**
     * Resets paging to page 1 and marks a request in flight; the date extra falls back to an empty
     * string.
     */
    private fun loadFirstPage() {
        pageNumber = 1
        isLastPage = false
        isLoading = true

        val selectedDate = intent.getStringExtra("selectedDate") ?: ""

        eventViewModel.fetchParticipantsByTrainingId(
            this,
            eventId,
            selectedDate,
            pageNumber
        )
    }

    fun loadNextPage() {
        if (isLoading || isLastPage) return

        isLoading = true
        // Incremented before the request, so pageNumber already names the page whose response is
        // awaited.
        pageNumber++

        val selectedDate = intent.getStringExtra("selectedDate") ?: ""

        eventViewModel.fetchParticipantsByTrainingId(
            this,
            eventId,
            selectedDate,
            pageNumber
        )
    }
    private fun setUpViews() {
        val showParticipants = intent.getBooleanExtra("showParticipants", false)
        val showButtonsForPreviousDay = intent.getBooleanExtra("showButtonsForPreviousDay", false)

        binding.otherParticipantsLayout.visibility = if (showParticipants) View.VISIBLE else View.GONE
        // Overrides the line above: the other-participants section is shown only when
        // showParticipants is set and showButtonsForPreviousDay is not.
        binding.otherParticipantsLayout.visibility = if (!showButtonsForPreviousDay && showParticipants) View.VISIBLE else View.GONE
        // For a previous day the list is view-only, with no submit button.
        binding.markAttendanceButton.visibility = if (showButtonsForPreviousDay) View.GONE else View.VISIBLE

        // Handle Select All checkbox changes from AttendeesAdapter
        attendeesAdapter.onSelectionChanged = { allSelected ->
            // Update Select All checkbox state based on individual selections
            binding.checkBoxSelectAll.setOnCheckedChangeListener(null) // Remove listener temporarily
            binding.checkBoxSelectAll.isChecked = allSelected
            binding.checkBoxSelectAll.setOnCheckedChangeListener { _, isChecked ->
                attendeesAdapter.selectAll(isChecked)
            }
        }

        // Handle Select All checkbox
        binding.checkBoxSelectAll.setOnCheckedChangeListener { _, isChecked ->
            attendeesAdapter.selectAll(isChecked)
        }

        // Each keystroke runs the adapter's Filter over its rows.
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                attendeesAdapter.filter.filter(s)
            }
        })

        // Mark Attendance
        binding.markAttendanceButton.setOnClickListener {
            val userData = AppHelper.getUserDataJson(this)
            val userId = userData?.optString("username")
            val selectedDate = intent.getStringExtra("selectedDate") ?: ""

            // Validate that at least one attendee is present
            if (!attendeesAdapter.hasAnyPresent()) {
                // Submission is refused unless the adapter reports at least one attendee marked
                // present.
                Toast.makeText(this, "Please mark at least one present attendee", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Get attendance data
            val attendanceArray = attendeesAdapter.getAttendanceStatus()

            // DEBUG: Print the attendance array
            Log.d("ATTENDANCE_DEBUG", attendanceArray.toString())

            val body = JSONObject().apply {
                // With org.json, a null userId removes the key instead of storing a null value.
                put("marked_by", userId)
                // training_id goes out as a string, while the add-participant body sends event_id
                // as a number.
                put("training_id", eventId.toString())
                put("training_date", selectedDate)
                put("attendance", attendanceArray)
            }

            // The result arrives in the getMarkAttendanceResponse observer.
            eventViewModel.markAttendance(this, body)
        }

        // Other Users (Add User Functionality)
        otherUserAdapter = OtherUserAdapter(otherUserList,
            {
                updateSelectedUserCount()
            },
            { removedUser ->
                if (removedUser.fpoUserId.isNotEmpty()) {
                    // Removing a user tied to an FPO frees one of that FPO's two slots again.
                    updateFpoStatus(fpoList, removedUser.fpoUserId.toInt(), false)
                }
            }
        )
        binding.addUserButton.setOnClickListener {
            Log.d("TRAINING_APP_TAG", "setUpViews: $fpoList")
            // This local binding shadows the activity's binding, so every binding reference inside
            // the dialog handlers means the dialog views.
            val binding = AddOtherUserDialogBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this)
                .setView(binding.root)
                .setCancelable(false)
                .create()

            // The FPO spinner appears only when the loaded attendees include at least one FPO.
            binding.fpoSpinner.visibility = if (isFPOSelected) View.VISIBLE else View.GONE

            if (isFPOSelected) {
                // Only show FPOs with other_participant_count < 2
                availableFpoList = getAvailableFpoList(fpoList)
                Log.d("TRAINING_APP_TAG", "availableFpoList: $availableFpoList")
                // Spinner positions match availableFpoList indices one to one, which
                // onItemSelected depends on.
                val fpoNames = availableFpoList.map { it.fpoName }
                val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, fpoNames)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                binding.fpoSpinner.adapter = adapter
            }

            binding.closeImageView.setOnClickListener { dialog.dismiss() }

            binding.addButton.setOnClickListener {
                // validateData also appends the user to otherUserList and refreshes the count, so
                // that happens only when every check passes.
                if (!validateData(binding)) return@setOnClickListener

                // Update FPO count for selected FPO
                selectedFpo?.let { updateFpoStatus(fpoList, it.fpoId, true) }
                // A blank role becomes "other" so the field is never sent empty.
                val roleText = binding.roleEditText.text?.toString()?.trim()

                // If empty, set to "other"
                val finalRoleText = if (roleText.isNullOrEmpty()) "other" else roleText

                val participant = JSONObject().apply {
                    // fpo_id is the spinner's current choice; the spinner normally reports its
                    // first item on display, so an FPO is set without the user touching it.
                    if (isFPOSelected) put("fpo_id", fpoUserId)
                    put("name", binding.nameEditText.text.toString().trim())
                    put("gender", binding.genderSpinner.selectedItem.toString())
                    put("mobile", binding.mobileEditText.text.toString().trim())
                    put("email", binding.emailEditText.text.toString().trim())
                    put("role", finalRoleText)
                }

                // The body holds a list, but this dialog always sends one participant.
                val participantsArray = JSONArray().apply { put(participant) }

                val bodyData = JSONObject().apply {
                    put("event_id", eventId)
                    put("created_by", fetchUsername())
                    put("other_participants", participantsArray)
                }

                // The response observer reloads the attendees from page 1; the dialog closes
                // without waiting for it.
                eventViewModel.updateTrainingAttendanceParticipants(this, bodyData)
                dialog.dismiss()
            }

            binding.fpoSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // Indexes the list computed when this dialog opened, not a later
                    // recomputation.
                    selectedFpo = availableFpoList[position]
                    fpoUserId = selectedFpo?.fpoId.toString()
                    fpoName = selectedFpo?.fpoName ?: ""
                    Log.d("TRAINING_APP_TAG", "Selected: $selectedFpo")
                }
                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

            dialog.show()
        }

    }

    private fun observeResponse() {
        // Clears isLoading before the null check, so a null response still lets paging resume.
        eventViewModel.getFetchParticipantsByTrainingIdResponse().observe(this) { response ->
            isLoading = false

            if (response == null) {
                return@observe
            }

            // The response is re-parsed from its string form, so any type whose toString yields
            // JSON text works here.
            val jsonObject = JSONObject(response.toString())
            val dataObject = jsonObject.optJSONObject("data")

            val attendeeList: JSONArray =
                dataObject?.optJSONArray("attendee_list") ?: JSONArray()

            val pagination = dataObject?.optJSONObject("pagination")

            // With no pagination object both values fall back to pageNumber, so such a response
            // ends paging; with current_page=2 and last_page=5 paging continues, and with 5 and 5
            // it stops.
            val currentPage = pagination?.optInt("current_page", pageNumber) ?: pageNumber
            val lastPage = pagination?.optInt("last_page", currentPage) ?: currentPage

            if (currentPage >= lastPage) {
                isLastPage = true
            }

            // Page 1 replaces the rows and restarts the FPO counts; later pages append rows, and
            // their FPO rows add to the existing counts.
            if (currentPage == 1) {

                fpoList.clear()

                // First page → replace data
                attendeesAdapter.updateData(attendeeList)

                // Scroll to top
                binding.attendeesRecyclerView.scrollToPosition(0)

            } else {

                // Next pages → append data
                if (attendeeList.length() > 0) {
                    attendeesAdapter.appendData(attendeeList)
                }
            }

            // Example: rows with fpo_id "7" flagged false, true, true give an entry created with
            // count 0, then 1, then 2, so FPO 7 leaves the available list.
            for (i in 0 until attendeeList.length()) {

                val obj = attendeeList.getJSONObject(i)

                // Read as String, not Int
                val fpoIdString = obj.optString("fpo_id")

                // Empty or non-numeric fpo_id values yield null and the row is left out of FPO
                // counting.
                val fpoId = fpoIdString.toIntOrNull()   // safely convert

                if (fpoId != null) {

                    val fpoName = obj.optString("fpo_name")

                    val isOtherParticipant =
                        if (obj.optBoolean("other_participant_fpo", false)) 1 else 0

                    val existingFpo = fpoList.firstOrNull {
                        it.fpoId == fpoId
                    }

                    // The first row seen for an FPO creates its entry with a count of 0 or 1 from
                    // its own flag.
                    if (existingFpo == null) {

                        fpoList.add(
                            FpoIdData(
                                fpoId = fpoId,
                                fpoName = fpoName ,
                                otherParticipantCount = isOtherParticipant,
                                isFPO = 1
                            )
                        )

                    } else {

                        if (isOtherParticipant == 1) {
                            existingFpo.otherParticipantCount =
                                existingFpo.otherParticipantCount + 1
                        }
                    }
                }
            }

            isFPOSelected = fpoList.isNotEmpty()

            // Re-evaluated after every page, because each page can change the counts.
            checkAddButton(fpoList)
            // DEBUG
            Log.d("TRAINING_APP_TAG", "currentPage = $currentPage")
            Log.d("TRAINING_APP_TAG", "lastPage = $lastPage")
            Log.d("TRAINING_APP_TAG", "isLastPage = $isLastPage")
            Log.d("TRAINING_APP_TAG", "fpoList = $fpoList")
            Log.d("TRAINING_APP_TAG","availableFpoList = ${getAvailableFpoList(fpoList)}")
        }

        eventViewModel.getMarkAttendanceResponse().observe(this) { response ->
            if (response == null) return@observe
            val result = JSONObject(response.toString())
            Toast.makeText(this, result.optString("response"), Toast.LENGTH_SHORT).show()
            // Only status 200 leaves this screen for AttendanceActivity; any other status just
            // shows the server message.
            if (result.optInt("status") == 200) {
                startActivity(Intent(this, AttendanceActivity::class.java))
                finish()
            }
        }

        // After an added participant is saved, the list is cleared and reloaded from page 1 so the
        // new row and fresh FPO counts appear.
        eventViewModel.getUpdateTrainingAttendanceParticipantsResponse().observe(this) { response ->
            if (response == null) return@observe
            val result = JSONObject(response.toString())
            Toast.makeText(this, result.optString("response"), Toast.LENGTH_SHORT).show()

            val selectedDate = intent.getStringExtra("selectedDate") ?: ""

            // Reset pagination
            pageNumber = 1
            isLastPage = false
            // Set until page 1 arrives, so the cleared list's layout asks for no other page.
            isLoading = true

            // Clear old data
            attendeesAdapter.clearData()

            // Fetch fresh data
            eventViewModel.fetchParticipantsByTrainingId(
                this,
                eventId,
                selectedDate,
                pageNumber
            )
        }
    }

    /**
     * The add button stays enabled when no FPO is known; otherwise it is enabled only while some
     * FPO has fewer than two other participants.
     */
    fun checkAddButton(list: ArrayList<FpoIdData>) {

        if (!isFPOSelected) {
            binding.addUserButton.isEnabled = true
            binding.addUserButton.isClickable = true
            binding.addUserButton.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimaryDark))
            return
        }

        val availableList = getAvailableFpoList(list)

        if (availableList.isEmpty()) {
            binding.addUserButton.isEnabled = false
            binding.addUserButton.isClickable = false
            binding.addUserButton.setBackgroundColor(ContextCompat.getColor(this,R.color.light_gray))

        } else {
            binding.addUserButton.isEnabled = true
            binding.addUserButton.isClickable = true
            binding.addUserButton.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimaryDark))
        }

        Log.d("TRAINING_APP_TAG",
            "checkAddButton: totalFpo=${list.size}, available=${availableList.size}, enabled=${availableList.isNotEmpty()}")
    }

    /**
     * Counts users added in this session through the dialog, not the attendees in the list.
     */
    private fun updateSelectedUserCount() {
        binding.showUserTextView.text = "Total selected users : ${otherUserList.size}"
    }

    /**
     * Reads the stored "user_data" JSON and returns data.username; a missing preference, missing
     * key or parse error all give an empty string.
     */
    private fun fetchUsername(): String {
        return try {
            val userData = PreferenceManager(this).getString("user_data", "")
            if (userData.isEmpty()) return ""
            JSONObject(userData).optJSONObject("data")?.optString("username") ?: ""
        } catch (e: Exception) { "" }
    }

    /**
     * Checks run in order and stop at the first failure: name, mobile presence, exactly ten digits
     * (an inner space like "98765 43210" fails), then a real gender choice; email is not checked.
     */
    private fun validateData(binding: AddOtherUserDialogBinding): Boolean {
        val name = binding.nameEditText.text.toString().trim()
        val mobile = binding.mobileEditText.text.toString().trim()
        val email = binding.emailEditText.text.toString().trim()
        val role = binding.roleEditText.text.toString().trim()
        val genderItem = binding.genderSpinner.selectedItem
        val gender = genderItem?.toString() ?: ""

        val mobileRegex = Regex("^[0-9]{10}$")
        if (name.isEmpty()) { binding.nameEditText.error = "Name is required"; return false }
        if (mobile.isEmpty()) { binding.mobileEditText.error = "Mobile is required"; return false }
        if (!mobileRegex.matches(mobile)) { binding.mobileEditText.error = "Mobile must be 10 digits"; return false }
        // The placeholder entry is matched case-insensitively, so it can never be sent as a
        // gender.
        if (gender.equals("Select Gender",true)) { Toast.makeText(binding.root.context,"Please select a gender",Toast.LENGTH_SHORT).show(); return false }

        val persistedRole = role.ifEmpty { "other" }

        otherUserList.add(OtherUser(name, gender, mobile = mobile, email = email, role = persistedRole))
        otherUserAdapter.notifyDataSetChanged()
        updateSelectedUserCount()
        return true
    }
    /**
     * Keeps each FPO's count within 0 to 2: increasing at 2 or decreasing at 0 changes nothing,
     * and an unknown fpoId returns without effect.
     */
    fun updateFpoStatus(
        fpoList: MutableList<FpoIdData>,
        fpoId: Int,
        increase: Boolean
    ) {
        val fpo = fpoList.firstOrNull { it.fpoId == fpoId } ?: return

        if (increase) {
            if (fpo.otherParticipantCount < 2) {
                fpo.otherParticipantCount = fpo.otherParticipantCount + 1
            }
        } else {
            if (fpo.otherParticipantCount > 0) {
                fpo.otherParticipantCount = fpo.otherParticipantCount - 1

            }
        }
        Log.d("TRAINING_APP_TAG", "FPO ${fpo.fpoId} count = ${fpo.otherParticipantCount}")
    }
    /**
     * Returns a new list holding only FPOs below two other participants; it is the source of the
     * spinner entries and the add button state.
     */
    fun  getAvailableFpoList(fpoList: List<FpoIdData>): List<FpoIdData> {
        return fpoList.filter {
            it.otherParticipantCount < 2
        }
    }
}
