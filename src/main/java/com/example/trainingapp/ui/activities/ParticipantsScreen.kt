/*
 * Shows the participants for a training event, lets the user narrow them by location and add extra
 * attendees, then submits the event. onCreate reads the FPO_REQUEST flag, prepares the list,
 * registers the observers and wires the views. The first page request then drives itself: each
 * non-empty page response asks for the next page, and an empty one marks the end of loading and
 * builds fpoList. Location lookups run from district to subdivision to taluka to village: each
 * choice clears the lower levels and asks the schedule view model for the next list, whose
 * observer stores it for the next selection dialog. Extra attendees live in otherUserList; in FPO
 * mode each is tied to an FPO from fpoList, whose status flags decide whether the add button
 * works, and createTraining sends everything in one request.
 */
package com.example.trainingapp.ui.activities

import android.app.AlertDialog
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
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.trainingapp.R
import com.example.trainingapp.data.adpater.OtherUserAdapter
import com.example.trainingapp.data.adpater.ParticipantAdapter
import com.example.trainingapp.data.model.FpoData
import com.example.trainingapp.data.model.OtherUser
import com.example.trainingapp.databinding.ActivityParticipantsScreenBinding
import com.example.trainingapp.databinding.AddOtherUserDialogBinding
import com.example.trainingapp.databinding.FilterDialogLayoutBinding
import com.example.trainingapp.databinding.ShowOtherSelectedUserDialogBinding
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import com.example.trainingapp.ui.viewmodels.EventScheduleViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.PreferenceManager
import com.example.trainingapp.util.ProgressHelper
import com.example.trainingapp.util.UiState
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * State is split four ways: the filter dialog's working location codes (districtCode and the
 * others), the applied codes used for every later page (the current* fields), the paging counters,
 * and the lists behind extra attendees and FPOs.
 */
class ParticipantsScreen : AppCompatActivity() {
    private lateinit var binding: ActivityParticipantsScreenBinding
    private val eventViewModel: EventListViewModel by viewModels()

    private lateinit var participantAdapter: ParticipantAdapter
    private lateinit var adapter : OtherUserAdapter
    private val eventScheduleViewModel: EventScheduleViewModel by viewModels()
    /**
     * These are the filter dialog's working selection, set by picks in the selection dialogs and
     * by getDataFromLevel. They are copied into the current* fields only when a filter is applied
     * or cleared.
     */
    private var talukaCode:Int? = null
    private var districtCode:Int? = null
    private var subdivisionCode:Int? = null
    private var villageCode:Int? = null
    /**
     * Names are set only by getDataFromLevel. They prefill and lock the filter fields for
     * district, subdivision and taluka users.
     */
    private var subdivisionName:String? =null
    private var districtName:String? =null
    private var talukaName:String? =null
    /**
     * These lookup lists feed showSelectionDialog. Each is replaced by its observer when a
     * response arrives and is emptied when a higher level changes.
     */
    private var districtJsonArray = JSONArray()
    /**
     * Chooses how the next page is built: false uses fetchParticipants, true uses
     * fetchParticipantsByFilter with the current* codes.
     */
    private  var isFilterApplied = false
    private var subDivisionJsonArray = JSONArray()
    private var talukaJsonArray = JSONArray()
    private var villageJsonArray = JSONArray()

    // true when the screen was opened for an FPO request
    private var isFPOSelected: Boolean = false

    // A List to store all other user
    private val otherUserList: MutableList<OtherUser> = mutableListOf()
    /**
     * Holds one FpoData per participant of the fully loaded list and is rebuilt only when the
     * empty closing page arrives; status true means an added user already claims that entry.
     */
    val fpoList: ArrayList<FpoData> = arrayListOf()
    /**
     * Page number of the response being awaited. The observer compares it with 1 to choose between
     * replacing and appending, then raises it before asking for the next page.
     */
    private var pageNumber = 1
    /**
     * Set while a participants request is in flight and cleared by the response or error observer.
     */
    private var isLoading = false
    /**
     * Becomes true only after an empty page arrives, and it also gates search.
     */
    private var isLastPage = false
    /**
     * Applied filter codes, reused unchanged for every follow-up page, so later pages match page 1
     * even if the dialog's working codes change in the meantime.
     */
    private  var currentDistrictCode:Int? = null
    private  var currentSubdivisionCode:Int? = null
    private  var currentTalukaCode:Int? = null
    private  var currentVillageCode:Int? = null
    /**
     * Carry the FPO picked in the add dialog's spinner into validateData, which stores them on the
     * new OtherUser and then resets both to empty strings.
     */
    internal var fpoUserId = ""
    internal var fpoName = ""
    /**
     * Collects every row of every page of the current load. It is a val, so it is emptied in place
     * rather than reassigned.
     */
    private  val allParticipants = JSONArray()
    /**
     * Last FPO picked in the spinner; the add button marks it taken after a successful add.
     */
    internal var selectedFpo: FpoData? = null
    /**
     * Computed at construction, when fpoList is still empty, so it starts empty. showAndAddUser
     * recomputes it each time the add dialog opens, and the spinner's positions index into it.
     */
    internal var availableFpoList :List<FpoData> = getAvailableFpoList(fpoList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityParticipantsScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelper.uiResponsive(binding.root)

        // Set up the toolbar
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Participants"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // A missing extra counts as false, so by default the screen runs in plain mode with the
        // other-participants layout shown.
        isFPOSelected = intent.getBooleanExtra("FPO_REQUEST", false)


        Log.d("TRAINING_APP_TAG", "onCreate: $isFPOSelected")
        binding.otherParticipantsLayout.visibility = if (isFPOSelected) View.GONE else View.VISIBLE

        // Order matters: the adapter must exist and the observers must be registered before
        // setUpViews starts the first page fetch, because the response observer writes into
        // participantAdapter.
        setupRecyclerView()
        observeResponse()
        setUpViews()
    }

    private fun setupRecyclerView() {
        // Starts empty; the first page response replaces its data and later pages are appended.
        participantAdapter = ParticipantAdapter(JSONArray())
        binding.participantsRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@ParticipantsScreen)
            setHasFixedSize(false)
            adapter = participantAdapter
        }
    }

    private fun setUpViews() {
        // The first callback refreshes the selected-count label. The second receives an OtherUser
        // and, if it is linked to an FPO, marks that FPO free again and refreshes the add button.
        adapter = OtherUserAdapter(otherUserList, {
            updateSelectedUserCount()
        },
            {
                if(it.fpoUserId.isNotEmpty()){
                    updateFpoStatus(fpoList,it.fpoUserId, false)
                    checkAddButton(fpoList)
                }
            })

        // Reads the logged-in user's JSON from preferences; its data object supplies the
        // grampanchayat array sent with the participants requests.
        val rootObj = JSONObject(
            PreferenceManager(this).getString(
                "user_data",
                ""
            )
        )

        val userObj = rootObj.optJSONObject("data")

        val grampanchayatArray = userObj.optJSONArray("grampanchayat")
        // Starts the page chain unfiltered at page 1; observeResponse requests every following
        // page.
        fetchParticipants(pageNumber,grampanchayatArray)

        binding.searchEditText.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filtering runs only once every page is loaded, so a search covers the whole
                // list. Until then typing shows a toast and the typed text is not applied to the
                // list.
                if (isLastPage)
                {
                    participantAdapter.filter.filter(s)
                }
                else Toast.makeText(this@ParticipantsScreen, "List is still loading please wait", Toast.LENGTH_SHORT).show()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // SelectAll button
        binding.checkBoxSelectAll.setOnCheckedChangeListener { _, isChecked ->
            participantAdapter.selectAll(isChecked)
        }

        binding.createTrainingButton.setOnClickListener {
            createTraining()
        }

        // Each tap builds a new dialog and a new OtherUserAdapter over the same otherUserList.
        binding.showUserTextView.setOnClickListener {
            val binding = ShowOtherSelectedUserDialogBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this)
                .setView(binding.root)
                .create()

            setUpRecyclerView(binding)

            dialog.show()
        }

        binding.filterImageView.setOnClickListener {
            // Each open builds a fresh dialog binding, so the fields start blank and disableViews
            // refills those fixed by the user's level. The working codes in the activity keep
            // their earlier values.
            val binding = FilterDialogLayoutBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this)
                .setView(binding.root)
                .create()

            Log.d("TRAINING_APP_TAG", "setUpViews: $districtName")

            binding.districtEditText.setOnClickListener {
                // Choosing a district blanks the levels below it, their codes included, and empties
                // their lists until the new subdivisions arrive.
                showSelectionDialog("District", districtJsonArray) { name, code ->
                    binding.districtEditText.setText(name)
                    districtCode = code
                    subdivisionCode = null
                    talukaCode = null
                    villageCode = null

                    binding.subdivisionEditText.setText("")
                    binding.talukaEditText.setText("")
                    binding.villageEditText.setText("")

                    subDivisionJsonArray = JSONArray()
                    talukaJsonArray = JSONArray()
                    villageJsonArray = JSONArray()

                    // Fetch subdivisions when district changes
                    eventScheduleViewModel.getSubdivisions(code)
                }
            }

            binding.subdivisionEditText.setOnClickListener {
                // The subdivision, taluka and village pickers check only that a district is shown.
                // The list they open may still be empty, in which case showSelectionDialog shows a
                // toast instead of a dialog.
                if (binding.districtEditText.text.isNullOrBlank()) {
                    binding.districtEditText.error = "Please select district first"
                    return@setOnClickListener
                }
                showSelectionDialog("Subdivision", subDivisionJsonArray) { name, code ->
                    binding.subdivisionEditText.setText(name)
                    subdivisionCode = code
                    talukaCode = null
                    villageCode = null

                    binding.talukaEditText.setText("")
                    binding.villageEditText.setText("")

                    talukaJsonArray = JSONArray()
                    villageJsonArray = JSONArray()

                    // subdivisionCode was just set to a non-null code, so this always requests the
                    // talukas of the chosen subdivision.
                    subdivisionCode?.let { eventScheduleViewModel.getTalukaBySubDivision(it) }
                }
            }

            binding.talukaEditText.setOnClickListener {
                if (binding.districtEditText.text.isNullOrBlank()) {
                    binding.districtEditText.error = "Please select district first"
                    return@setOnClickListener
                }
                showSelectionDialog("Taluka", talukaJsonArray) { name, code ->
                    binding.talukaEditText.setText(name)
                    talukaCode = code
                    villageCode = null

                    binding.villageEditText.setText("")

                    // Fetch villages when taluka changes
                    villageJsonArray = JSONArray()
                    talukaCode?.let { eventScheduleViewModel.getVillageByTaluka(it) }
                }
            }

            binding.villageEditText.setOnClickListener {
                if (binding.districtEditText.text.isNullOrBlank()) {
                    binding.districtEditText.error = "Please select district first"
                    return@setOnClickListener
                }
                showSelectionDialog("Village", villageJsonArray) { name, code ->
                    binding.villageEditText.setText(name)
                    villageCode = code
                }
            }

            // Applying copies the working codes into the current* fields, so the follow-up pages
            // in observeResponse reuse them. Restarting at page 1 makes the observer replace the
            // list instead of appending to it.
            binding.applyFilterButton.setOnClickListener {
                currentDistrictCode = districtCode
                currentSubdivisionCode = subdivisionCode
                currentTalukaCode = talukaCode
                currentVillageCode = villageCode

                isFilterApplied = true
                pageNumber = 1
                isLastPage = false
                // fpoList is rebuilt when the last page of the filtered list arrives.
                fpoList.clear()
                // Passes the grampanchayat array that was read when the views were set up.
                fetchParticipantsByFilter(1, currentDistrictCode, currentSubdivisionCode, currentTalukaCode, currentVillageCode, grampanchayatArray)

                Toast.makeText(this,"Updating list by filter",Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }

            binding.clearFilterButton.setOnClickListener {
                // Re-read role-based defaults from prefs
                val prefRoot = JSONObject(
                    PreferenceManager(this).getString("user_data", "")
                )
                val userObj = prefRoot.optJSONObject("data")
                val level = userObj?.optString("level")?.lowercase(Locale.ENGLISH)
                // optInt gives 0 for a missing key and takeIf turns that 0 into null, so absent
                // codes are left out of the request.
                districtCode = userObj?.optInt("district_code").takeIf { it != 0 }
                subdivisionCode = userObj?.optInt("subdivision_code").takeIf { it != 0 }
                talukaCode = userObj?.optInt("taluka_code").takeIf { it != 0 }
                villageCode = userObj?.optInt("village_code").takeIf { it != 0 }

                // The user's own level then overrides: its code goes into the matching slot and
                // the lower levels are cleared. Example: level taluka with district_code 5,
                // subdivision_code 12 and code 40 gives 5, 12 and 40, with no village.
                when (level) {
                    "taluka" -> {
                        talukaCode = userObj?.optInt("code")
                        villageCode = null
                    }
                    "district" -> {
                        districtCode = userObj?.optInt("code")
                        subdivisionCode = null
                        talukaCode = null
                        villageCode = null
                    }
                    "subdivision" -> {
                        subdivisionCode = userObj?.optInt("code")
                        talukaCode = null
                        villageCode = null
                    }
                    "pmu" -> {
                        districtCode = null
                        subdivisionCode = null
                        talukaCode = null
                        villageCode = null
                    }
                }

                currentDistrictCode = districtCode
                currentSubdivisionCode = subdivisionCode
                currentTalukaCode = talukaCode
                currentVillageCode = villageCode

                // The text comes from the names stored by getDataFromLevel. A pmu user has no
                // stored names and no codes, so every field ends blank.
                binding.districtEditText.setText(if (districtCode != null) districtName else "")
                binding.subdivisionEditText.setText(if (subdivisionCode != null) subdivisionName else "")
                binding.talukaEditText.setText(if (talukaCode != null) talukaName else "")
                binding.villageEditText.setText("")

                // Only pmu users go back to the unfiltered list. Any other level value keeps its
                // role-bound codes as a filter.
                isFilterApplied = level != "pmu"

                pageNumber = 1
                // Resetting all paging flags makes the next response count as page 1.
                isLoading = false
                isLastPage = false
                fpoList.clear()
                val gpArray = userObj?.optJSONArray("grampanchayat")

                if (isFilterApplied) {
                    fetchParticipantsByFilter(
                        1,
                        currentDistrictCode,
                        currentSubdivisionCode,
                        currentTalukaCode,
                        currentVillageCode,
                        gpArray
                    )
                } else {
                    // The plain request carries only the page, the grampanchayat array and the
                    // username on top of the intent's base fields.
                    fetchParticipants(1, gpArray)
                }

                Toast.makeText(this, "Updating list by clearing filter", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }

            // Runs after the listeners are set, so the locked fields show the user's own location
            // before the dialog appears.
            disableViews(binding)
            dialog.show()
        }
        // Seeds the location codes and names from the user's level and starts the first lookup the
        // filter dialog needs.
        val levelRoot = JSONObject(
            PreferenceManager(this).getString(
                "user_data",
                ""
            )
        )
        val levelObj = levelRoot.optJSONObject("data")
        getDataFromLevel(levelObj?.optString("level"),levelObj)

        // add user button
        showAndAddUser()
    }

    /**
     * Locks the location fields that the user's level fixes: taluka users get three locked fields,
     * subdivision users two and district users one. pmu and any other level leave every field
     * editable.
     */
    private fun disableViews(binding: FilterDialogLayoutBinding) {
        val rootObj = JSONObject(
            PreferenceManager(this).getString(
                "user_data",
                ""
            )
        )
        val userObj = rootObj.optJSONObject("data")
        val role = userObj?.optString("level")?.lowercase(Locale.ENGLISH)
        when(role){
            "taluka" ->{
                binding.apply {
                    districtEditText.setText(districtName)
                    districtEditText.isEnabled = false
                    subdivisionEditText.setText(subdivisionName)
                    subdivisionEditText.isEnabled = false
                    talukaEditText.setText(talukaName)
                    talukaEditText.isEnabled = false

                }
            }
            "district" ->{
                binding.apply {
                    districtEditText.setText(districtName)
                    districtEditText.isEnabled = false
                }
            }
            "subdivision" ->{
                binding.apply {
                    districtEditText.setText(districtName)
                    districtEditText.isEnabled = false
                    subdivisionEditText.setText(subdivisionName)
                    subdivisionEditText.isEnabled = false
                }
            }
        }
    }

    // Fills location names and codes from the user's level and loads the next lookup list
    private fun getDataFromLevel(currentLevel: String?, userObj: JSONObject?) {
        // The level is compared in lower case, so District and DISTRICT both match; an unknown or
        // missing level sets nothing and fetches nothing. For every level the user's own code sits
        // under code, while higher levels use district_code and subdivision_code.
        when (currentLevel?.lowercase(Locale.ENGLISH)) {
            "district" -> {
                districtCode = userObj?.optInt("code")
                districtName = userObj?.optString("district")
                // The let skips the fetch when userObj is null, because the code is then null.
                districtCode?.let { eventScheduleViewModel.getSubdivisions(it) }

            }

            "subdivision" -> {
                districtName = userObj?.optString("district")
                districtCode = userObj?.optInt("district_code")
                subdivisionName = userObj?.optString("subdivision")
                subdivisionCode = userObj?.optInt("code")
                subdivisionCode?.let { eventScheduleViewModel.getTalukaBySubDivision(it) }
            }

            "taluka" -> {
                districtName = userObj?.optString("district")
                districtCode = userObj?.optInt("district_code")
                subdivisionName = userObj?.optString("subdivision")
                subdivisionCode = userObj?.optInt("subdivision_code")
                talukaName = userObj?.optString("taluka")
                talukaCode = userObj?.optInt("code")
                talukaCode?.let { eventScheduleViewModel.getVillageByTaluka(it) }
            }

            "pmu" -> {
                // Only pmu users load the district list; for other levels districtJsonArray stays
                // empty.
                eventScheduleViewModel.getDistrict()
            }
        }
    }



    /**
     * Replaces the adapter field with one bound to the dialog's list, so later
     * notifyDataSetChanged calls in validateData reach the list shown most recently.
     */
    fun setUpRecyclerView(binding: ShowOtherSelectedUserDialogBinding) {

        adapter = OtherUserAdapter(otherUserList, {
            updateSelectedUserCount()
        },
            {
                if(it.fpoUserId.isNotEmpty()){
                    updateFpoStatus(fpoList,it.fpoUserId, false)
                    checkAddButton(fpoList)
                }
            })

        binding.otherParticipantRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@ParticipantsScreen)
            adapter = this@ParticipantsScreen.adapter
        }


    }

    /**
     * Builds the request from the participantRequestJson extra, or from an empty object when it is
     * missing, then adds page, grampanchayat and username. Each call parses a fresh object, so no
     * fields from earlier pages carry over.
     */
    private fun fetchParticipants(
        page: Int,
        grampanchayatArray: JSONArray?
    ) {
        isLoading = true

        val userData = AppHelper.getUserDataJson(this)
        val username = userData?.optString("username") ?: ""

        val json = intent.getStringExtra("participantRequestJson")
        val baseObj = JSONObject(json ?: "{}")

        baseObj.put("page", page)
        baseObj.put("grampanchayat", grampanchayatArray)
        baseObj.put("username", username)

        eventViewModel.fetchParticipantsList(this, baseObj)
    }

    /**
     * Builds the same request as fetchParticipants plus the four location codes. In org.json,
     * putting a null value removes the key, so an unset level is simply absent. Example: district
     * 5 alone sends district_code 5 with no subdivision, taluka or village keys.
     */
    private fun fetchParticipantsByFilter(
        page: Int,
        districtCode: Int? = null,
        subDivisionCode: Int? = null,
        talukaCode: Int? = null,
        villageCode: Int? = null,
        grampanchayatArray: JSONArray?
    ) {
        isLoading = true

        val userData = AppHelper.getUserDataJson(this)
        val username = userData?.optString("username") ?: ""

        val json = intent.getStringExtra("participantRequestJson")
        val baseObj = JSONObject(json ?: "{}")

        baseObj.put("page", page)
        baseObj.put("grampanchayat", grampanchayatArray)
        baseObj.put("username", username)

        baseObj.put("district_code",districtCode)
        baseObj.put("subdivision_code",subDivisionCode)
        baseObj.put("taluka_code",talukaCode)
        baseObj.put("village_code",villageCode)

        eventViewModel.fetchParticipantsList(this, baseObj)
    }


    /**
     * Registers every observer. The participants observer drives paging: each response is merged
     * into allParticipants and the adapter, then either the next page is requested or, on an empty
     * page, loading ends and fpoList is built.
     */
    private fun observeResponse() {
        eventViewModel.getParticipantsListResponse.observe(this) { result ->
            if (result == null) return@observe

            // The response is parsed again from its string form. A missing data array counts as an
            // empty page, which ends the chain below.
            val root = JSONObject(result.toString())
            val dataArray = root.optJSONArray("data") ?: JSONArray()

            /* ---------------- Maintain master list ---------------- */

            // 1. Reset master list on first page (filter / refresh)
            if (pageNumber == 1) {
                // Removing index 0 until the array is empty clears the shared array in place.
                while (allParticipants.length() > 0) {
                    allParticipants.remove(0)
                }
            }

            // 2. Append current page data
            for (i in 0 until dataArray.length()) {
                allParticipants.put(dataArray.getJSONObject(i))
            }
            // pageNumber still holds the page just received, because it is raised only further
            // down. Example: page 1 with 20 rows replaces the adapter data, pageNumber becomes 2
            // and page 2 is requested; if page 2 is empty, nothing is appended and the chain
            // stops.
            if(pageNumber ==1){
                participantAdapter.setData(dataArray)


                // show no participants found when it is empty
                if(dataArray.length() == 0){
                    // Shown only when the very first page is empty; that same empty page also ends
                    // loading below.
                    Toast.makeText(this,"No participants found",Toast.LENGTH_SHORT).show()
                }
            }
            else participantAdapter.addMoreData(dataArray)
            isLoading = false

            // If empty page comes → last page reached
            if (dataArray.length() == 0) {
                // Only here is fpoList filled. Every loaded participant becomes an FpoData keyed
                // by username, with first_name as its name and post kept so that
                // getAvailableFpoList can pick out the FPO rows.
                isLastPage = true
                for (i in 0 until allParticipants.length()) {
                    val jsonObject = allParticipants.getJSONObject(i)
                    val fpoUsername = jsonObject.optString("username")
                    val fpoName = jsonObject.optString("first_name")
                    val post = jsonObject.optString("post")

                    // An FPO that an added user is already linked to stays taken.
                    fpoList.add(FpoData(fpoUsername, fpoName, otherUserList.any { it.fpoUserId == fpoUsername }, post))
                }
            } else {
                isLastPage = false
                // Raised before the request so that the next response is treated as an append.
                pageNumber++
                val rootObj = JSONObject(
                    PreferenceManager(this).getString(
                        "user_data",
                        ""
                    )
                )

                val userObj = rootObj.optJSONObject("data")
                // The grampanchayat array is read again from preferences for each page rather than
                // reused.
                val grampanchayatArray = userObj?.optJSONArray("grampanchayat")
                if (isFilterApplied) {
                    fetchParticipantsByFilter(
                        pageNumber,
                        currentDistrictCode,
                        currentSubdivisionCode,
                        currentTalukaCode,
                        currentVillageCode,
                        grampanchayatArray
                    )
                } else {
                    fetchParticipants(pageNumber, grampanchayatArray)
                }

            }

            // In FPO mode the add button is refreshed after every page. Before the last page
            // arrives fpoList is empty, so the button stays unclickable.
            if(isFPOSelected){
                checkAddButton(fpoList)
            }
        }

        // A status of 200 shows the server's response text and opens the event list; any other
        // status only shows the text.
        eventViewModel.createTrainingEventResponse.observe(this) { result ->
            if (result == null) return@observe

            val root = JSONObject(result.toString())
            val response = root.optString("response")
            val status = root.optInt("status")
            if (status == 200) {
                Toast.makeText(this, response, Toast.LENGTH_SHORT).show()
                val intent = Intent(this, EventListActivity::class.java)
                startActivity(intent)
            } else {
                Toast.makeText(this, response, Toast.LENGTH_SHORT).show()
            }
        }

        // A failed page ends the loading chain. The user is told, and the filter dialog loads
        // the list again.
        eventViewModel.error.observe(this) {
            Log.d("TRAINING_APP_TAG", "error: $it")
            isLoading = false
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        }

        // getDistrict
        // observe success
        eventScheduleViewModel.getDistrictResponse.observe(this) { uiState ->
            when (uiState) {
                is UiState.Loading -> {
                    ProgressHelper.showProgressDialog(this)
                }

                is UiState.Success -> {
                    // Success hides the progress dialog and stores the response's data array as
                    // the list the district picker reads. Loading and Error only show or hide the
                    // progress dialog, so an error leaves the array unchanged; the three observers
                    // below follow the same pattern.
                    ProgressHelper.disableProgressDialog(this)
                    val data = JSONObject(uiState.data.toString())
                    districtJsonArray = data.optJSONArray("data")
                }

                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog(this)
                }
            }
        }

        eventScheduleViewModel.getSubdivisionsResponse.observe(this) { uiState ->
            when (uiState) {
                is UiState.Loading -> {
                    ProgressHelper.showProgressDialog(this)
                }

                is UiState.Success -> {
                    // This list was emptied when the district changed, so until it arrives the
                    // subdivision picker shows a toast.
                    ProgressHelper.disableProgressDialog(this)
                    val data = JSONObject(uiState.data.toString())
                    subDivisionJsonArray = data.optJSONArray("data")
                }

                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog(this)
                }
            }
        }

        eventScheduleViewModel.getTalukaBySubDivisionResponse.observe(this) { uiState ->
            when (uiState) {
                is UiState.Loading -> {
                    ProgressHelper.showProgressDialog(this)
                }

                is UiState.Success -> {
                    // Stored for the taluka picker; it replaces the empty list left by a
                    // subdivision change.
                    ProgressHelper.disableProgressDialog(this)
                    val data = JSONObject(uiState.data.toString())
                    talukaJsonArray = data.optJSONArray("data")
                }

                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog(this)
                }
            }
        }

        eventScheduleViewModel.getVillageByTalukaResponse.observe(this) { uiState ->
            when (uiState) {
                is UiState.Loading -> {
                    ProgressHelper.showProgressDialog(this)
                }

                is UiState.Success -> {
                    // Stored for the village picker; a taluka change empties it first.
                    ProgressHelper.disableProgressDialog(this)
                    val data = JSONObject(uiState.data.toString())
                    villageJsonArray = data.optJSONArray("data")
                }

                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog(this)
                }
            }
        }

    }

    /**
     * Counts every added extra attendee, whatever FPO link each one has.
     */
    private fun updateSelectedUserCount() {
        binding.showUserTextView.text = "Total selected users : ${otherUserList.size}"
    }

    /**
     * Requires at least one selected participant, then builds the payload before asking for
     * confirmation, so the payload reflects the selection at the moment of the tap.
     */
    private fun createTraining() {

        val selectedIds = participantAdapter.getSelectedUsernames()

        if (selectedIds.length() == 0) {
            Toast.makeText(this, "Please select participants", Toast.LENGTH_SHORT).show()
            return
        }

        val otherParticipantsArray = JSONArray()
        for (user in otherUserList) {
            val obj = JSONObject().apply {
                // fpo_id is sent only in FPO mode; outside that mode the key is left out.
                if (isFPOSelected) {
                    put("fpo_id", user.fpoUserId)
                }
                put("name", user.name)
                put("gender", user.gender)
                put("mobile", user.mobile)
                put("email", user.email)
                put("role", user.role)
            }

            otherParticipantsArray.put(obj)
        }


        val json = intent.getStringExtra("trainingData")
        val baseObj = JSONObject()

        // The trainingData extra is nested as an object and defaults to an empty one when it is
        // missing.
        baseObj.put("trainingData", JSONObject(json ?: "{}"))
        baseObj.put("attendee_ids", selectedIds)
        baseObj.put("other_participants", otherParticipantsArray)

        val dialog = androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("Create Event?")
            .setMessage("Are you sure you want to create this event?")
            .setPositiveButton("Create Event", null)
            .setNegativeButton("Cancel", null)
            .create()

        // AlertDialog.getButton returns the buttons only after show, so the styling and listeners
        // are attached here.
        dialog.show()

        // Set button to non-all-caps after showing
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).isAllCaps = false
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).isAllCaps = false

        // Handle Create button click manually
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // Replacing the click listener stops the dialog from closing on its own, so each
            // button dismisses it explicitly. The result arrives through
            // createTrainingEventResponse.
            eventViewModel.createTrainingEvent(this, baseObj)
            dialog.dismiss()
        }

        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun showAndAddUser() {
        // Each tap builds a new add dialog; in FPO mode its spinner lists only the FPOs not yet
        // claimed.
        binding.addUserButton.setOnClickListener {
            val binding = AddOtherUserDialogBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this)
                .setView(binding.root)
                .create()


            binding.fpoSpinner.visibility = if (isFPOSelected) View.VISIBLE else View.GONE

            if (isFPOSelected) {
                // Recomputed on every open so that the spinner positions match the current status
                // flags in fpoList.
                availableFpoList = getAvailableFpoList(fpoList)

                val fpoNames = availableFpoList.map { it.fpoName }

                val adapter = ArrayAdapter(
                    this,
                    android.R.layout.simple_spinner_item,
                    fpoNames
                )

                adapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
                )

                binding.fpoSpinner.adapter = adapter
            }

            binding.closeImageView.setOnClickListener {
                dialog.dismiss()
            }

            binding.addButton.setOnClickListener {
                // validateData checks the form and, on success, also appends the user. Only then
                // is the picked FPO marked taken and the button refreshed; if no FPO is left free,
                // the button stops being clickable.
                if (validateData(binding)) {
                    selectedFpo?.apply {
                        updateFpoStatus(fpoList,fpoUsername,true)
                        checkAddButton(fpoList)
                    }

                    updateSelectedUserCount()

                    dialog.dismiss()
                }
            }

            binding.fpoSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // The position indexes availableFpoList, which was built together with the
                        // spinner's names, so the two stay aligned.
                        selectedFpo = availableFpoList[position]

                       fpoUserId = selectedFpo!!.fpoUsername
                        fpoName = selectedFpo!!.fpoName

                        Log.d("TRAINING_APP_TAG", "Selected: $selectedFpo")
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }

            dialog.show()
        }
    }

    /**
     * The checks run in order and stop at the first failure, which sets a field error or shows a
     * toast and returns false. On success the user is added to otherUserList.
     */
    private fun validateData(binding: AddOtherUserDialogBinding): Boolean {
        val name = binding.nameEditText.text.toString().trim()
        val mobile = binding.mobileEditText.text.toString().trim()
        val email = binding.emailEditText.text.toString().trim()
        val gender = binding.genderSpinner.selectedItem?.toString() ?: ""
        // A blank role falls back to other.
        val role = binding.roleEditText.text.toString().trim()
            .ifEmpty { "other" }

        when {
            name.isEmpty() -> {
                binding.nameEditText.error = "Name is required"
                binding.nameEditText.requestFocus()
                return false
            }

            name.length < 3 -> {
                binding.nameEditText.error = "Name must be at least 3 characters"
                binding.nameEditText.requestFocus()
                return false
            }

            mobile.isEmpty() -> {
                binding.mobileEditText.error = "Mobile number is required"
                binding.mobileEditText.requestFocus()
                return false
            }

            // Accepts exactly ten digits starting with 6 to 9: 9876543210 passes, while 5876543210
            // and 98765 fail.
            !mobile.matches(Regex("^[6-9]\\d{9}$")) -> {
                binding.mobileEditText.error = "Enter a valid 10-digit mobile number"
                binding.mobileEditText.requestFocus()
                return false
            }

            // The placeholder entry counts as no choice; the comparison ignores case.
            gender.equals("Select Gender", ignoreCase = true) -> {
                Toast.makeText(this, "Please select gender", Toast.LENGTH_SHORT).show()
                return false
            }

        }

        // Duplicates are judged by mobile number alone, and a match stops before anything is
        // added.
        otherUserList.forEach {
            if (it.mobile == mobile) {
                Toast.makeText(this, "User already exists", Toast.LENGTH_SHORT).show()
                return false
            }


        }
        // Stores the FPO picked in the spinner, or empty strings outside FPO mode, then clears
        // both fields so the next user does not inherit this link.
        otherUserList.add(OtherUser(name, gender,fpoUserId, fpoName ,mobile, email, role))
        fpoName = ""
        fpoUserId = ""
        adapter.notifyDataSetChanged()
        return true
    }

    /**
     * Makes the add button clickable while at least one FPO is free; otherwise makes it
     * unclickable and gives it the grey stroke colour.
     */
    fun checkAddButton(fpoList: ArrayList<FpoData>){
        val isEmpty = getAvailableFpoList(fpoList).isEmpty()
        if(!isEmpty){
           binding.addUserButton.isClickable = true
           binding.addUserButton.setBackgroundColor( ContextCompat.getColor(this, R.color.colorPrimaryDark))
        }else{
            binding.addUserButton.isClickable = false
            binding.addUserButton.setBackgroundColor( ContextCompat.getColor(this, R.color.stroke_color_gray))
        }
    }

    fun updateFpoStatus(fpoList: List<FpoData>, fpoUsername: String, status: Boolean) {
        // Only the first FpoData with that username changes; an unknown username changes nothing.
        fpoList.firstOrNull { it.fpoUsername == fpoUsername }?.status = status
    }

    fun getAvailableFpoList(fpoList: List<FpoData>): List<FpoData> {
        Log.d("TRAINING_APP_TAG", "getAvailableFpoList: $fpoList")
        // Example: a free FPO entry, a taken FPO entry and a free entry with another post yield
        // only the first one.
        return fpoList.filter { !it.status && it.post == "FPO" }
    }

    /**
     * Shows a list dialog built from the array's name fields; an empty array gives a toast and no
     * dialog. Every entry must have name and code, since getString and getInt are used. Names and
     * codes are collected in parallel so the tapped index maps to the matching code.
     */
    private fun showSelectionDialog(
        title: String,
        jsonArray: JSONArray,
        onSelected: (String, Int) -> Unit
    ) {
        if (jsonArray.length() == 0) {
            Toast.makeText(this, "No $title found", Toast.LENGTH_SHORT).show()
            return
        }

        val names = ArrayList<String>()
        val codes = ArrayList<Int>()

        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.getJSONObject(i)
            names.add(obj.getString("name"))
            codes.add(obj.getInt("code"))
        }

        AlertDialog.Builder(this)
            .setTitle("Select $title")
            .setItems(names.toTypedArray()) { _, which ->
                onSelected(names[which], codes[which])
            }
            .show()
    }

}
