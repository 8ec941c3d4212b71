/*
 * Collects the details of a training event on one form and passes them to ParticipantsScreen as
 * two JSON strings and an FPO flag. At creation the activity registers LiveData observers, sets up
 * click handlers, and asks EventListViewModel for titles, types, locations and roles. Each
 * response replaces a cached JSONArray, and the matching picker dialog reads that array each time
 * it opens. Picks are written into the activity's fields, and some picks start further loads: a
 * title loads its sub modules, a coordinator role loads officers, and confirming attendee roles
 * loads villages through EventScheduleViewModel. The create button checks the fields in a fixed
 * order, stops at the first failure, and only then builds the requests and starts the next screen.
 */
package com.example.trainingapp.ui.activities

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TimePicker
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.example.trainingapp.R
import com.example.trainingapp.databinding.ActivityScheduleEventBinding
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import com.example.trainingapp.ui.viewmodels.EventScheduleViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.PreferenceManager
import com.example.trainingapp.util.ProgressHelper
import com.example.trainingapp.util.UiState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each chosen value is kept in its own field until the create button reads all of them together.
 */
class ScheduleEventActivity : AppCompatActivity() {

    private val eventViewModel: EventListViewModel by viewModels()
    private val eventScheduleViewModel: EventScheduleViewModel by viewModels()

    private lateinit var binding: ActivityScheduleEventBinding

    /**
     * True only while the FPO entry is among the chosen roles; it is sent to the next screen as
     * the FPO_REQUEST extra.
     */
    private var isFPOSelected = false
    /**
     * The cached arrays start empty, so a picker opened before its response arrives shows an empty
     * list.
     */
    private var trainingTitleArray: JSONArray = JSONArray()
    private var trainingTypeArray: JSONArray = JSONArray()
    private var trainingLocationArray: JSONArray = JSONArray()
    private var roleByHierarchyArray: JSONArray = JSONArray()
    private var officersListArray: JSONArray = JSONArray()
    private var trainingSubModuleListArray: JSONArray = JSONArray()
    private var trainingVillageListArray: JSONArray = JSONArray()

    /**
     * Set when a title is picked; when the title is "Other", the create button replaces it with
     * the typed text.
     */
    private var trainingTitle: String = ""
    /**
     * Zero means no type has been picked, and the create button rejects it.
     */
    private var trainingTypeId: Int = 0
    /**
     * Zero until a venue is picked; it is sent as event_location.
     */
    private var eventLocationId: Int = 0

    /**
     * Holds the 12-hour text shown in the field, for example "02:07 PM".
     */
    private var selectedStartTime: String? = null
    /**
     * Holds the unpadded 24-hour "hour:minute" string that is sent as start_time, for example
     * "14:7".
     */
    private var trainingStartTime: String? = null

    /**
     * Holds the role id picked in the coordinator role dialog, not the id of a person; 0 is sent
     * when it is null.
     */
    private var selectedCoordinatorId: Int? = null
    /**
     * Null until a sub title is picked, and set back to null each time the title changes.
     */
    private var subTrainingNameId: Int? = null

    /**
     * Zero until a village is picked; it is sent as village_code.
     */
    private var selectedVillageCode: Int = 0
    private var otherLocation: String = ""
    /**
     * An empty username makes cordinator_name an empty JSON array.
     */
    private var coordinatorUsername: String = ""

    /**
     * Null until a date is picked; the create button detects this through the "null" text of
     * toString().
     */
    private var selectedStartDate: String? = null

    /**
     * Stores positions in the roles dialog list, not role ids, in the order the roles were
     * checked; OK maps them to ids.
     */
    val selectedRoleByHierarchyList: MutableList<Int> = mutableListOf()
    /**
     * Role ids confirmed with OK; the create button requires at least one.
     */
    var selectedRoleIds: List<Int> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScheduleEventBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelper.uiResponsive(binding.root)

        // Set up the toolbar
        setSupportActionBar(binding.toolbar)
        // Setting the title on supportActionBar only works after setSupportActionBar has run on
        // the line above.
        supportActionBar?.title = "Schedule Event"

        // Enable the back button in the toolbar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Handle navigation click (back button)
        binding.toolbar.setNavigationOnClickListener {
            // Going through the dispatcher lets any registered back callbacks run before the
            // activity closes.
            onBackPressedDispatcher.onBackPressed()
        }

        // The observers are registered before the fetches below are started.
        observeResponse()
        handleEvents()
        eventViewModel.fetchTrainingTitle()
        eventViewModel.fetchTrainingType()
        eventViewModel.fetchTrainingLocation()

        //get role ID
        val roleID = JSONObject(
            PreferenceManager(this).getString(
                "user_data",
                ""
            )
        ).optJSONObject("data")?.optInt("role_id")
        //get level
        val levelUser = AppHelper.getUserDataJson(this@ScheduleEventActivity)
            ?.optString("level")

        // Roles by hierarchy are requested only when a level can be read; roleID is passed on even
        // when it is null.
        levelUser?.let { eventViewModel.fetchRoleByHierarchy(roleID, it) }
    }

    /**
     * Every observer skips null values and parses the response as JSON, then takes its "data"
     * array as the new cache. The last two observers also show and hide a progress dialog and show
     * a toast with the error message.
     */
    private fun observeResponse() {
        eventViewModel.fetchEventTitlesResponse.observe(this) {
            if (it!=null){
                val jsonResponse = JSONObject(it.toString())
                trainingTitleArray =
                    jsonResponse.optJSONArray("data")
            }
        }
        eventViewModel.getTrainingTypeResponse.observe(this) {
            if (it != null) {
                val jsonResponse = JSONObject(it.toString())
                trainingTypeArray =
                    jsonResponse.optJSONArray("data")
            }

        }
        eventViewModel.getTrainingLocationResponse.observe(this) {
            if (it!=null){
                val jsonResponse = JSONObject(it.toString())
                trainingLocationArray =
                    jsonResponse.optJSONArray("data")
            }
        }

        eventViewModel.getRoleByHierarchyResponse.observe(this) {
            if (it!=null){
                val jsonResponse = JSONObject(it.toString())
                roleByHierarchyArray =
                    jsonResponse.optJSONArray("data")
            }
        }

        eventViewModel.getOfficersListResponse.observe(this) {
            if (it != null) {
                val jsonResponse = JSONObject(it.toString())
                officersListArray =
                    jsonResponse.optJSONArray("data")
            }
        }

        // Sub modules are loaded again each time a title is picked, so this cache always belongs
        // to the last picked title.
        eventScheduleViewModel.fetchTrainingSubModuleResponse.observe(this) { state ->
            when (state) {
                is UiState.Loading -> ProgressHelper.showProgressDialog(this)

                is UiState.Success -> {
                    ProgressHelper.disableProgressDialog(this)
                    val data = state.data
                    val jsonResponse = JSONObject(data.toString())
                    trainingSubModuleListArray = jsonResponse.optJSONArray("data")
                }

                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog()
                    Toast.makeText(this, state.message, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Villages load after OK is pressed in the roles dialog; the village field only becomes
        // visible when role id 203 was chosen.
        eventScheduleViewModel.getVillagesByUsernameResponse.observe(this) { state ->
            when (state) {
                is UiState.Loading -> ProgressHelper.showProgressDialog(this)

                is UiState.Success -> {
                    ProgressHelper.disableProgressDialog(this)
                    val data = state.data
                    val jsonResponse = JSONObject(data.toString())
                    trainingVillageListArray = jsonResponse.optJSONArray("data")
                }

                is UiState.Error -> {
                    ProgressHelper.disableProgressDialog()
                    Toast.makeText(this, state.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Sets up a click handler on each input field. Most of them build parallel name and id lists
     * from a cached array, so the index of the chosen row in one list finds its value in the
     * other.
     */
    private fun handleEvents() {

        // Reads the user's level once, from the stored user_data JSON, when the handlers are set
        // up; the venue picker uses it.
        val eventLevel = JSONObject(
            PreferenceManager(this).getString(
                "user_data",
                ""
            )
        ).optJSONObject("data").optString("level")

        // Rejects any input that contains a digit
        val NO_DIGITS = InputFilter { source, _, _, _, _, _ ->
            for (char in source) {
                // A single digit anywhere in the inserted text drops the whole insert, so pasting
                // "Farm2" inserts nothing.
                if (char.isDigit()) {
                    return@InputFilter ""
                }
            }
            // Returning null keeps the source text unchanged.
            null // Accept the input
        }

        // Apply the InputFilter to the editText
        binding.eventTitleOtherEditText.filters = arrayOf(NO_DIGITS)

        // Opens a searchable list of training subjects; a subject that has child modules shows the
        // sub title field.
        binding.eventTitleEditText.setOnClickListener {
            val recommendedForDropdown = ArrayList<String>()
            val recommendedForDropdownValues = ArrayList<Int>()

            for (i in 0 until trainingTitleArray.length()) {
                val jsonObject = trainingTitleArray.getJSONObject(i)
                val name = jsonObject.optString("training_subject")
                recommendedForDropdown.add(name)
                recommendedForDropdownValues.add(jsonObject.optInt("id"))
            }

            val dialogLayout = layoutInflater.inflate(R.layout.dialog_searchable_list, null)

            val searchEditText = dialogLayout.findViewById<EditText>(R.id.searchEditText)
            val listView = dialogLayout.findViewById<ListView>(R.id.listView)

            val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                recommendedForDropdown
            )
            listView.adapter = adapter

            val dialogBuilder = AlertDialog.Builder(this)
                .setView(dialogLayout)
                .setTitle("Select Training Title")

            val alertDialog = dialogBuilder.create()

            listView.setOnItemClickListener { _, _, position, _ ->
                val selectedItem = adapter.getItem(position)

                // The clicked position belongs to the filtered adapter, so the full list is
                // searched by name to get back the original index. When names repeat, the first
                // match wins.
                val titleObj = trainingTitleArray.getJSONObject(recommendedForDropdown.indexOf(selectedItem))
                binding.eventTitleEditText.setText(selectedItem)
                trainingTitle = selectedItem ?: ""
                // A sub-title belongs to the title it was picked for.
                binding.eventSubTitleEditText.setText("")
                subTrainingNameId = null
                val showSubModule = titleObj.optInt("has_child")
                val id = titleObj.optInt("id")
                // has_child is read as an int, so a missing key counts as 0 and hides the field.
                binding.eventSubTitleInputLayout.visibility = if (showSubModule == 0) View.GONE else View.VISIBLE

                if (trainingTitle == "Other") {
                    binding.eventTitleOtherInputLayout.visibility = View.VISIBLE
                } else {
                    binding.eventTitleOtherInputLayout.visibility = View.GONE
                }
                // Sub modules are requested for every picked title, including titles whose
                // has_child is 0.
                eventScheduleViewModel.fetchTrainingSubModule(id)
                alertDialog.dismiss()
            }

            searchEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // ArrayAdapter filters asynchronously, so list positions change after each
                    // keystroke; this is why the click handler maps the position back by name.
                    adapter.filter.filter(s)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            alertDialog.show()
        }

        // The type picker uses the same index in the name list and the id list.
        binding.typeOfEventEditText.setOnClickListener{
            val recommendedForDropdown = ArrayList<String>()
            val recommendedForDropdownValues = ArrayList<Int>()

            for (i in 0 until trainingTypeArray.length()) {
                val jsonObject = trainingTypeArray.getJSONObject(i)
                val name = jsonObject.optString("name")
                recommendedForDropdown.add(name)
                recommendedForDropdownValues.add(jsonObject.optInt("id"))
            }

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select an Option")
                .setItems(recommendedForDropdown.toTypedArray()) { _, which ->
                    binding.typeOfEventEditText.setText(recommendedForDropdown[which])
                    trainingTypeId = recommendedForDropdownValues[which]
                }
            builder.show()

        }

        // Users whose level is "Pmu" see every location; other users do not see the location with
        // id 1.
        binding.venueEditText.setOnClickListener {

            val recommendedForDropdown = ArrayList<String>()
            val recommendedForDropdownValues = ArrayList<Int>()

            for (i in 0 until trainingLocationArray.length()) {
                val jsonObject = trainingLocationArray.getJSONObject(i)
                if (eventLevel == "Pmu"){
                    val name = jsonObject.optString("name")
                    recommendedForDropdown.add(name)
                    recommendedForDropdownValues.add(jsonObject.optInt("id"))
                }
                else{
                    if (jsonObject.optInt("id") != 1){
                        val name = jsonObject.optString("name")
                        recommendedForDropdown.add(name)
                        recommendedForDropdownValues.add(jsonObject.optInt("id"))
                    }
                }
            }

            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select an Option")
                .setItems(recommendedForDropdown.toTypedArray()) { _, which ->

                    binding.venueEditText.setText(recommendedForDropdown[which])
                    val locationId = recommendedForDropdownValues[which]
                    // Location id 5 shows the custom venue field. Any other id hides it and clears
                    // otherLocation.
                    if (locationId==5){
                        binding.venueCustomInputLayout.visibility = View.VISIBLE
                    }
                    else{
                        otherLocation =""
                        binding.venueCustomInputLayout.visibility = View.GONE
                    }

                    eventLocationId = locationId
                }
            builder.show()

        }


        // Multi-select dialog for attendee roles. FPO may only be chosen alone: checking FPO while
        // other roles are chosen, or another role while FPO is chosen, undoes the check and shows
        // a toast.
        binding.attendeeRoleEditText.setOnClickListener {
            val recommendedForDropdown = ArrayList<String>()
            val recommendedForDropdownValues = ArrayList<Int>()

            for (i in 0 until roleByHierarchyArray.length()) {
                val jsonObject = roleByHierarchyArray.getJSONObject(i)
                val name = jsonObject.optString("name")
                recommendedForDropdown.add(name)
                recommendedForDropdownValues.add(jsonObject.optInt("id"))
            }

            // indexOfFirst returns -1 when no entry matches, so the FPO rules below are then
            // turned off.
            val fpoIndex =
                recommendedForDropdown.indexOfFirst { it.equals("FPO", ignoreCase = true) }
            val farmerIndex =
                recommendedForDropdown.indexOfFirst { it.equals("Farmer", ignoreCase = true) }


            // Prefilled from the stored positions, so the dialog reopens with the earlier choice
            // checked.
            val isSelected =
                BooleanArray(recommendedForDropdown.size) { selectedRoleByHierarchyList.contains(it) }

            // FPO counts as selected when it is already among the chosen roles
            isFPOSelected = fpoIndex != -1 && selectedRoleByHierarchyList.contains(fpoIndex)
            // Cancel puts back the roles chosen before this opening.
            val rolesBefore = selectedRoleByHierarchyList.toList()
            // Kept together with rolesBefore so that Cancel can restore both.
            val fpoBefore = isFPOSelected
            // The dialog is assigned before it is shown, so the listener that reads it only runs
            // once it exists.
            lateinit var dialog: AlertDialog
            val builder = AlertDialog.Builder(this)
                .setTitle("Select Roles")
                .setMultiChoiceItems(
                    recommendedForDropdown.toTypedArray(),
                    isSelected
                ) { _, which, isChecked ->
                    val listView = dialog.listView
                    // Reads the checked state from the list view instead of isChecked, so a row
                    // unchecked by the code reads as unchecked.
                    val itemSelected = listView.isItemChecked(which)

                    if (which == fpoIndex) {
                        // Handle FPO selection logic
                        if (itemSelected) {
                            // Example: with roles [Officer, FPO] and position 0 already chosen,
                            // checking FPO at position 1 finds 0 here, so FPO is unchecked again.
                            for (pos in selectedRoleByHierarchyList) {
                                if (pos != fpoIndex) {
                                    Toast.makeText(
                                        this,
                                        "FPO cannot be selected with other roles.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    listView.setItemChecked(fpoIndex, false)
                                    isSelected[fpoIndex] = false
                                    isFPOSelected = false
                                    // Leaves the listener at the first other role found, so FPO is
                                    // never added.
                                    return@setMultiChoiceItems
                                }
                            }
                            if (!selectedRoleByHierarchyList.contains(fpoIndex)) {
                                selectedRoleByHierarchyList.add(fpoIndex)
                            }
                            isFPOSelected = true
                        } else {
                            selectedRoleByHierarchyList.remove(fpoIndex)
                            isFPOSelected = false
                        }
                    } else {
                        // Handle non-FPO selection logic
                        if (itemSelected) {
                            // The list is checked as well as the flag, so the rule also holds when
                            // the flag and the list differ.
                            if (isFPOSelected || (fpoIndex != -1 && selectedRoleByHierarchyList.contains(
                                    fpoIndex
                                ))
                            ) {
                                Toast.makeText(
                                    this,
                                    "FPO cannot be selected with other roles.",
                                    Toast.LENGTH_SHORT
                                ).show()
                                listView.setItemChecked(which, false)
                                isSelected[which] = false
                                return@setMultiChoiceItems
                            }
                            // The contains check keeps each position only once in the list.
                            if (!selectedRoleByHierarchyList.contains(which)) {
                                selectedRoleByHierarchyList.add(which)
                            }
                        } else {
                            selectedRoleByHierarchyList.remove(which)
                        }
                    }
                }
                .setPositiveButton("OK") { _, _ ->
                    val selectedItems = selectedRoleByHierarchyList.map { recommendedForDropdown[it] }
                    // Positions map to ids in the order they were checked, so selectedRoleIds
                    // follows that same order.
                    val selectedItemIds = selectedRoleByHierarchyList.map { recommendedForDropdownValues[it] }
                    binding.attendeeRoleEditText.setText(selectedItems.joinToString(", "))
                    selectedRoleIds = selectedItemIds
                    // Role id 203 among the chosen roles is the only case that shows the village
                    // field.
                    binding.selectVillageByUsernameTIL.visibility = if (selectedItemIds.contains(203)) View.VISIBLE else View.GONE

                    val username = AppHelper.getUserDataJson(this@ScheduleEventActivity)
                        ?.optString("username")

                    val roleId = AppHelper.getUserDataJson(this@ScheduleEventActivity)
                        ?.optInt("role_id")

                    // The villages call runs only when the stored user data can be read; optString
                    // gives "" and optInt gives 0 for missing keys, not null.
                    if (username != null){
                        if (roleId != null){
                            eventScheduleViewModel.getVillagesByUsername(username, roleId)
                        }
                    }

                }
                .setNegativeButton("Cancel") { _, _ ->
                    selectedRoleByHierarchyList.clear()
                    // Restores the roles chosen before this dialog opened, so checks made and
                    // cancelled do not remain.
                    selectedRoleByHierarchyList.addAll(rolesBefore)
                    isFPOSelected = fpoBefore
                }

            dialog = builder.create()
            dialog.show()
        }

        // Picks a coordinator role and loads officers for that one role with the user's level and
        // code.
        binding.coordinatorEditText.setOnClickListener {

            val recommendedForDropdown = ArrayList<String>()
            val recommendedForDropdownValues = ArrayList<Int>()

            for (i in 0 until roleByHierarchyArray.length()) {
                val jsonObject = roleByHierarchyArray.getJSONObject(i)
                // Role id 201 cannot be picked as a coordinator role.
                if (jsonObject.optInt("id") != 201){
                    val name = jsonObject.optString("name")
                    recommendedForDropdown.add(name)
                    recommendedForDropdownValues.add(jsonObject.optInt("id"))
                }

            }
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select an Option")
                .setItems(recommendedForDropdown.toTypedArray()) { _, which ->
                    binding.selectCoordinatorEditText.setText("")
                    // The officer list is about to be replaced, so any coordinator picked earlier
                    // is cleared.
                    coordinatorUsername = ""

                    binding.coordinatorEditText.setText(recommendedForDropdown[which])
                    val roleId = recommendedForDropdownValues[which]

                    selectedCoordinatorId = roleId
                    val level = AppHelper.getUserDataJson(this@ScheduleEventActivity)
                        ?.optString("level")
                    val districtCode = AppHelper.getUserDataJson(this@ScheduleEventActivity)
                        ?.optInt("code")

                    eventViewModel.fetchOfficersList(level, listOf(roleId), districtCode)
                }
            builder.show()
        }

        // Builds the sub title list from the cached sub modules of the last picked title; rows
        // with id 201 are left out.
        binding.eventSubTitleEditText.setOnClickListener {

            val recommendedForDropdown = ArrayList<String>()
            val recommendedForDropdownValues = ArrayList<Int>()

            for (i in 0 until trainingSubModuleListArray.length()) {
                val jsonObject = trainingSubModuleListArray.getJSONObject(i)
                if (jsonObject.optInt("id") != 201) {
                    val name = jsonObject.optString("submodule_name")
                    recommendedForDropdown.add(name)
                    recommendedForDropdownValues.add(jsonObject.optInt("id"))
                }
            }

            val adapter = ArrayAdapter(this, R.layout.dialog_item, R.id.text1, recommendedForDropdown)
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select an Option")
                .setAdapter(adapter) { _, position ->
                    binding.selectCoordinatorEditText.setText("")
                    // Picking a sub title also clears the picked coordinator.
                    coordinatorUsername = ""
                    val str = recommendedForDropdown[position]
                    val trainingSubId = recommendedForDropdownValues[position]
                    binding.eventSubTitleEditText.setText(str)
                    subTrainingNameId = trainingSubId
                }

            builder.show()

        }

        // Lists villages by name but stores village_code, not id, as the value; rows with id 201
        // are left out.
        binding.selectVillageByUsernameEditText.setOnClickListener {

            val recommendedForDropdown = ArrayList<String>()
            val recommendedForDropdownValues = ArrayList<Int>()

            for (i in 0 until trainingVillageListArray.length()) {
                val jsonObject = trainingVillageListArray.getJSONObject(i)
                if (jsonObject.optInt("id") != 201) {
                    val name = jsonObject.optString("village")
                    recommendedForDropdown.add(name)
                    recommendedForDropdownValues.add(jsonObject.optInt("village_code"))
                }
            }

            val adapter = ArrayAdapter(this, R.layout.dialog_item, R.id.text1, recommendedForDropdown)
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select an Option")
                .setAdapter(adapter) { _, position ->
                    binding.selectCoordinatorEditText.setText("")
                    coordinatorUsername = ""
                    val str = recommendedForDropdown[position]
                    val villageId = recommendedForDropdownValues[position]
                    binding.selectVillageByUsernameEditText.setText(str)
                    selectedVillageCode = villageId
                }

            builder.show()
        }


        // Searchable officer list; each row shows the full name and a Taluka/Village line, and
        // picking a row stores the officer's username.
        binding.selectCoordinatorEditText.setOnClickListener {
            val recommendedForDropdown = ArrayList<String>()
            val recommendedForDropdownValues = ArrayList<String>()
            val recommendedForDropdownRawValues = ArrayList<Int>()

            for (i in 0 until officersListArray.length()) {
                val jsonObject = officersListArray.getJSONObject(i)
                val firstName = jsonObject.optString("first_name")
                val middleName = jsonObject.optString("middle_name")
                val lastName = jsonObject.optString("last_name")
                val taluka = jsonObject.optString("taluka")
                val village = jsonObject.optString("village")

                val name = "$firstName $middleName $lastName"
                // The regex applies only to the Taluka/Village literal, because the call binds
                // tighter than +. Taluka "A" and village "B" give "Taluka-A Village-B", and the
                // newline after the name is kept.
                recommendedForDropdown.add("$name \n" + "Taluka-$taluka \t   Village-$village".replace("\\s+".toRegex(), " ").trim())

                val username = jsonObject.optString("username")
                recommendedForDropdownValues.add(username)

                // Officer ids are collected here, but only the usernames are read when a row is
                // picked.
                recommendedForDropdownRawValues.add(jsonObject.optInt("id"))
            }

            val dialogLayout = layoutInflater.inflate(R.layout.dialog_searchable_list, null)

            val searchEditText = dialogLayout.findViewById<EditText>(R.id.searchEditText)
            val listView = dialogLayout.findViewById<ListView>(R.id.listView)

            val adapter = ArrayAdapter(this, R.layout.list_item_search, recommendedForDropdown)
            listView.adapter = adapter

            val dialogBuilder = AlertDialog.Builder(this)
                .setView(dialogLayout)
                .setTitle("Select Coordinator")

            val alertDialog = dialogBuilder.create()

            listView.setOnItemClickListener { _, _, position, _ ->
                val selectedItem = adapter.getItem(position)
                // Maps the filtered position back to the full list by display text, so officers
                // with identical text resolve to the first one.
                val actualPosition = recommendedForDropdown.indexOf(selectedItem)
                val selectedUsername = recommendedForDropdownValues[actualPosition]
                binding.selectCoordinatorEditText.setText(selectedItem)
                coordinatorUsername = selectedUsername
                alertDialog.dismiss()
            }

            searchEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    adapter.filter.filter(s)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            alertDialog.show()
        }

        // Checks the form in this order: other title, title, type, venue, custom venue, date,
        // days, time, roles. The first failure sets an error or shows a toast and ends the click.
        binding.createButton.setOnClickListener {
            val trainingName = binding.eventTitleEditText.text.toString()

            // Check and validate other title input
            if (trainingName == "Other") {
                // The typed text becomes trainingTitle only after this check passes.
                if (binding.eventTitleOtherInputLayout.editText?.text.toString().isEmpty()){
                    binding.eventTitleOtherEditText.error = "Please enter other training name"
                    return@setOnClickListener
                }
                // The typed text is sent as training_name, while the field itself still shows
                // "Other".
                trainingTitle = binding.eventTitleOtherInputLayout.editText?.text.toString()
            }

            // otherLocation is read again here, so text typed after picking the venue is included.
            val venue = binding.venueEditText.text.toString()
            // The field's text is sent as other_event_location only while the field is shown.
            otherLocation = if (binding.venueCustomInputLayout.visibility == View.VISIBLE) binding.venueCustomEditText.text.toString() else ""

            // toString() on a null date gives the text "null", which the date check catches.
            val startDate = selectedStartDate.toString()
            val createdBy = AppHelper.getUserDataJson(this@ScheduleEventActivity)
                ?.optString("username")

            // Validate title
            if (trainingName.isEmpty()) {
                binding.eventTitleEditText.error = "Please enter training name"
                return@setOnClickListener
            }

            // Validate training type
            if (trainingTypeId == 0) {
                binding.typeOfEventEditText.error = "Please select Event Type"
                return@setOnClickListener
            }

            // Validate venue
            if (venue.isEmpty()) {
                binding.venueEditText.error = "Please enter training location"
                return@setOnClickListener
            }

            // The custom venue is required only while its field is visible, which is when location
            // id 5 was picked.
            if (binding.venueCustomInputLayout.visibility == View.VISIBLE) {
                if (otherLocation.isEmpty()) {
                    binding.venueCustomInputLayout.error = "Please enter other location"
                    return@setOnClickListener
                }
            }

            // Validate start date
            if (startDate.isEmpty() || startDate == "null") {
                Toast.makeText(this@ScheduleEventActivity, "Please select start date", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Validate number of days
            val numberOfDays = binding.numberOfDaysEditText.text.toString()
            // Only emptiness is checked; the text is sent unparsed as no_of_days.
            if (numberOfDays.isEmpty()) {
                binding.numberOfDaysEditText.error = "Please enter number of days"
                return@setOnClickListener
            }

            // Validate start time
            if (trainingStartTime.isNullOrEmpty()) {
                Toast.makeText(this@ScheduleEventActivity, "Please select start time", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (selectedRoleIds.isEmpty()) {
                binding.attendeeRoleEditText.error = "Please select role"
                return@setOnClickListener
            }

            // Role ids go into this request as strings, while participantRequestJson below stores
            // them as numbers.
            val roleArray = JSONArray()
            for (num in selectedRoleIds) {
                roleArray.put(num.toString())
            }

            // Build trainingData JSON object
            val trainingData = JSONObject().apply {
                put("training_name", trainingTitle)
                // JSONObject.put with a null value removes the key, so event_sub_type is left out
                // when no sub title was picked; created_by works the same way.
                put("event_sub_type", subTrainingNameId)
                put("start_date", startDate)
                put("start_time", trainingStartTime)
                put("no_of_days", numberOfDays)
                put("role", roleArray)
                put("event_type", trainingTypeId.toString())
                put("created_by", createdBy)
                put("event_location", eventLocationId)
                put("other_event_location", otherLocation)
                // cordinator_name is always an array: it holds one username, or is empty when no
                // coordinator was picked.
                put("cordinator_name", JSONArray().apply { if (coordinatorUsername.isNotEmpty()) put(coordinatorUsername) })
                put("cordinator_role", selectedCoordinatorId ?: 0)
            }

            val level = AppHelper.getUserDataJson(this@ScheduleEventActivity)
                ?.optString("level")

            val code = AppHelper.getUserDataJson(this@ScheduleEventActivity)
                ?.optInt("code")

            // Build participantRequestJson JSON object
            val participantRequestJson = JSONObject().apply {
                // level and code are left out of the object when the stored user data cannot be
                // read, because put with null removes the key.
                put("level", level)
                put("role", JSONArray(selectedRoleIds))
                put("code", code)
                // village_code is 0 when no village was picked.
                put("village_code", selectedVillageCode)
            }

            val intent = Intent(this@ScheduleEventActivity, ParticipantsScreen::class.java).apply {
                putExtra("trainingData", trainingData.toString())
                putExtra("participantRequestJson", participantRequestJson.toString())
                putExtra("FPO_REQUEST", isFPOSelected)
            }
            startActivity(intent)

            // Runs after startActivity, on the same trainingData object.
            logLargeJson("TRAINING_APP_TAG", trainingData)

        }

        setupDateAndTimeButtons()

    }

    private fun logLargeJson(tag: String, json: JSONObject) {
        // Formats the JSON with four-space indents before it is walked in chunks.
        val json = json.toString(4)

        // Maximum chunk size for logging
        val maxChunkSize = 1000
        var index = 0

        // Walk the JSON in chunks
        while (index < json.length) {
            // The end is capped at the string length. A 2500-character string gives steps ending
            // at 1000, 2000 and 2500, after which the loop stops.
            val end = (index + maxChunkSize).coerceAtMost(json.length)
            index = end
        }
    }


    /**
     * Sets up the date and time pickers. Each one writes its fields only on a confirmed pick, and
     * the create button reads those fields.
     */
    private fun setupDateAndTimeButtons() {
        binding.startDateEditText.setOnClickListener {
            // The dialog opens on today, but minDate below makes tomorrow the earliest date that
            // can be picked.
            val calendar = Calendar.getInstance()
            val minDate = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, 1)
            }

            val datePickerDialog = DatePickerDialog(
                this,
                { _, year, monthOfYear, dayOfMonth ->
                    calendar.set(year, monthOfYear, dayOfMonth)
                    // DatePicker months start at 0 and no zero padding is added, so year Y, month
                    // index 2 and day 5 give "Y-3-5".
                    selectedStartDate = "$year-${monthOfYear + 1}-$dayOfMonth"
                    binding.startDateEditText.setText(selectedStartDate)
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )

            // Set the minimum date to tomorrow
            datePickerDialog.datePicker.minDate = minDate.timeInMillis
            // The upper bound is a fixed calendar day, so it does not move with the current date.
            val maxDate = Calendar.getInstance().apply {
                set(Calendar.YEAR, 2026)
                set(Calendar.MONTH, Calendar.DECEMBER)
                set(Calendar.DAY_OF_MONTH, 31)
            }

            // Set the maximum date
            datePickerDialog.datePicker.maxDate = maxDate.timeInMillis

            datePickerDialog.show()
        }

        // A custom dialog holds the TimePicker. The chosen time is copied into the activity only
        // when Set is pressed, so closing the dialog any other way keeps the earlier time.
        binding.startTimeEditText.setOnClickListener {
            val dialog = Dialog(this@ScheduleEventActivity)
            dialog.setContentView(R.layout.time_picker_layout)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val buttonSetTime = dialog.findViewById<Button>(R.id.setTimerButton)
            val timePicker = dialog.findViewById<TimePicker>(R.id.timePicker)
            timePicker.setIs24HourView(false) // Set to 12-hour format with AM/PM

            // Initialize with the current time, brought into the allowed hours
            val calendar = Calendar.getInstance()
            // The starting hour is clamped to 6..22, so opening the dialog at 23:40 shows 22:40
            // and 04:10 shows 06:10.
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY).coerceIn(6, 22)
            val currentMinute = calendar.get(Calendar.MINUTE)

            // The picked time is kept here and stored only when Set is pressed
            var pickedStartTime = "$currentHour:$currentMinute"
            // Seeded so that pressing Set without touching the picker still stores the clamped
            // current time.
            var pickedTimeText = formatTime(currentHour, currentMinute)

            // Set the initial time in the TimePicker
            timePicker.setHour(currentHour)
            timePicker.setMinute(currentMinute)

            timePicker.setOnTimeChangedListener { _, hourOfDay, minute ->
                // Constraint logic
                val minHour = 6
                val maxHour = 22

                // Only the hour is checked, so 22:59 is accepted as 10:59 PM. Hour 9 and minute 5
                // give "9:5" and "09:05 AM".
                if (hourOfDay in minHour..maxHour) {
                    // Time is within the allowed range
                    pickedStartTime = "$hourOfDay:$minute"
                    pickedTimeText = formatTime(hourOfDay, minute)
                } else {
                    // Time is outside the allowed range, adjust the picker
                    val adjustedHour = when {
                        // Out-of-range hours snap to the nearest bound, and the picked time is not
                        // changed here.
                        hourOfDay < minHour -> minHour
                        hourOfDay > maxHour -> maxHour
                        else -> hourOfDay
                    }
                    // Moves the wheel back inside the range; pickedStartTime keeps the last time
                    // that was inside the range.
                    timePicker.setHour(adjustedHour)
                    AppHelper.createShortToast(
                        this@ScheduleEventActivity,
                        "Please select between 06 AM and 10 PM"
                    )
                }
            }

            buttonSetTime.setOnClickListener {
                // Copies both the 24-hour string to be sent and the 12-hour text to be shown.
                trainingStartTime = pickedStartTime
                selectedStartTime = pickedTimeText
                binding.startTimeEditText.setText(selectedStartTime)
                // The toast shows the raw 24-hour string, for example "Selected Time: 14:7".
                AppHelper.createShortToast(
                    this@ScheduleEventActivity,
                    "Selected Time: $trainingStartTime"
                )
                dialog.dismiss()
            }

            dialog.show()
        }


    }


    /**
     * Sets the hour and minute on a calendar for today and formats them as a 12-hour time with
     * English AM/PM. Hour 14 and minute 7 give "02:07 PM", and hour 0 and minute 30 give "12:30
     * AM".
     */
    private fun formatTime(hourOfDay: Int, minute: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        val format = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
        return format.format(calendar.time).uppercase(Locale.ENGLISH)
    }
}
