/*
 * Drives the event scheduling form and the participants screen under Robolectric by clicking
 * fields and choosing rows in the dialogs those clicks open. It then checks what the form passes
 * on and what the StandIn returns afterwards. Every test gets a fresh StandIn in setUp, stopped in
 * tearDown, and open signs in before the activity is built. dialogList and reloaded wait for data
 * to arrive, and every helper reads ShadowDialog's latest dialog, so dialogs must be opened one at
 * a time in the order the steps expect. The participant tests build ParticipantsScreen either from
 * the intent the form starts or from a hand-made intent carrying the same kind of request JSON.
 */
package com.example.trainingapp.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.StandIn
import com.example.trainingapp.idleMainUntil
import com.example.trainingapp.layOut
import com.example.trainingapp.ui.activities.EventListActivity
import com.example.trainingapp.ui.activities.ParticipantsScreen
import com.example.trainingapp.ui.activities.ScheduleEventActivity
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScheduleEventTest {
    private lateinit var standIn: StandIn
    /**
     * Read once per test instance. It is used both to set the date picker and as the expected
     * event_start_date, with the day after it as the end date of the two-day event that fillForm
     * asks for.
     */
    private val tomorrow = LocalDate.now().plusDays(1)

    @Before fun setUp() { standIn = StandIn() }
    @After fun tearDown() { standIn.stop() }

    /**
     * Runs the tasks queued on the main looper now, so work posted by a click, such as showing a
     * dialog or updating a list, is done before the next line looks at the views.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Signing in comes before building the activity, so the form is created with that user's
     * session; setup() takes it through create, start and resume.
     */
    private fun open(username: String = "pmu1", password: String = "Pmu@1234"): ScheduleEventActivity {
        standIn.signIn(username, password)
        return Robolectric.buildActivity(ScheduleEventActivity::class.java).setup().get()
    }

    /** Clicks [field] until its dialog lists something (the lists load in the background). */
    private fun dialogList(field: View): Pair<AlertDialog, ListView> {
        // Assigned inside the wait lambda and read only after idleMainUntil has returned, which
        // happens only once a try has set it.
        lateinit var found: Pair<AlertDialog, ListView>
        // Each try clicks the field, lets the dialog show and reads it; an empty dialog is
        // dismissed, so the next click opens a new one rather than leaving a stale dialog as the
        // latest.
        idleMainUntil {
            field.performClick(); idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Plain list dialogs expose listView, while dialogs with their own layout, such as the
            // searchable title list, hold the list under R.id.listView.
            found = dialog to (dialog.listView ?: dialog.findViewById(R.id.listView)!!)
            (found.second.adapter.count > 0).also { if (!it) dialog.dismiss() }
        }
        return found
    }

    /**
     * Uses each row's toString as its visible text, so rows can be matched by name.
     */
    private fun ListView.items() = (0 until adapter.count).map { adapter.getItem(it).toString() }
    /**
     * The position is the row's index among the adapter's current rows, which after a search
     * differs from its place in the full list.
     */
    private fun ListView.click(item: String) = performItemClick(null, items().indexOf(item), 0)
    private fun pick(field: View, item: String) { dialogList(field).second.click(item); idle() }

    /**
     * Fills each field of the form in a fixed order. withDate = false leaves the start date empty,
     * and withTime = false closes the time dialog without setting a time, which is how the refusal
     * test produces its two errors.
     */
    private fun fillForm(a: ScheduleEventActivity, withDate: Boolean, withTime: Boolean = true) {
        // searched first, so the picked row's position is not its place in the whole list
        val (titles, titleList) = dialogList(a.findViewById(R.id.eventTitleEditText))
        titles.findViewById<EditText>(R.id.searchEditText)!!.setText("Water")
        // Waits until the search has narrowed the list to the single matching row before clicking
        // it.
        idleMainUntil { titleList.adapter.count == 1 }
        titleList.click("Water Management"); idle()
        pick(a.findViewById(R.id.eventSubTitleEditText), "Farm Ponds")
        pick(a.findViewById(R.id.typeOfEventEditText), "Field Visit")
        pick(a.findViewById(R.id.venueEditText), "Taluka Office")
        // The role dialog keeps checked rows until its positive button copies the choice into the
        // field.
        val (roles, list) = dialogList(a.findViewById(R.id.attendeeRoleEditText))
        list.click("Farmer")
        roles.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        if (withDate) {
            a.findViewById<View>(R.id.startDateEditText).performClick(); idle()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePicker counts months from zero, so, for example, a tomorrow in March (monthValue
            // 3) is passed as month 2.
            picker.datePicker.updateDate(tomorrow.year, tomorrow.monthValue - 1, tomorrow.dayOfMonth)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        }
        a.findViewById<EditText>(R.id.numberOfDaysEditText).setText("2")
        a.findViewById<View>(R.id.startTimeEditText).performClick(); idle()
        // The time dialog has its own layout; its setTimerButton stores the time, while dismissing
        // it leaves the start time unset.
        if (withTime) ShadowDialog.getLatestDialog().findViewById<Button>(R.id.setTimerButton).performClick()
        else ShadowDialog.getLatestDialog().dismiss()
        idle()
    }

    /**
     * Runs the whole path from form to stored training: the form opens ParticipantsScreen, two
     * listed people and one newly added person are chosen, and the training is saved. The test
     * then reads the training and its attendees back from the StandIn.
     */
    @Test fun schedulesATrainingWithChosenAndAddedParticipants() {
        val form = open()
        fillForm(form, withDate = true)
        form.findViewById<View>(R.id.createButton).performClick()
        val started = shadowOf(form).nextStartedActivity
        assertEquals(ParticipantsScreen::class.java.name, started.component!!.className)

        // Built from the intent the form started, so the screen receives exactly the extras the
        // form put there.
        val screen = Robolectric.buildActivity(ParticipantsScreen::class.java, started).setup().get()
        val pages = ViewModelProvider(screen)[EventListViewModel::class.java].getParticipantsListResponse
        // The screen loads page after page, and an empty data array marks the end of that chain.
        idleMainUntil { pages.value?.getAsJsonArray("data")?.size() == 0 }
        val recycler = screen.findViewById<RecyclerView>(R.id.participantsRecyclerView)
        recycler.layOut()
        // Checks the first two rows and keeps their names in row order, since attendee_list is
        // expected to list them in that order, followed by the added person.
        val chosen = (0..1).map { row ->
            val item = recycler.findViewHolderForAdapterPosition(row)!!.itemView
            item.findViewById<CheckBox>(R.id.checkBox).performClick()
            item.findViewById<TextView>(R.id.participantNameTextView).text.toString()
        }

        screen.findViewById<View>(R.id.addUserButton).performClick(); idle()
        val add = ShadowDialog.getLatestDialog()
        add.findViewById<EditText>(R.id.nameEditText).setText("Asha Pawar")
        add.findViewById<EditText>(R.id.mobileEditText).setText("9876543210")
        // Spinner position 1 is what the final assertion expects to come back as gender Male.
        add.findViewById<Spinner>(R.id.genderSpinner).setSelection(1, false)
        add.findViewById<View>(R.id.addButton).performClick(); idle()

        screen.findViewById<View>(R.id.createTrainingButton).performClick(); idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The assertion runs inside the wait, so a wrong activity fails at once instead of waiting
        // out the timeout.
        idleMainUntil { shadowOf(screen).nextStartedActivity?.also {
            assertEquals(EventListActivity::class.java.name, it.component!!.className) } != null }

        // Exactly one training must exist for the user after the single create.
        val training = standIn.post("v6/buildup/get-pmu-training-list", JSONObject().put("username", "pmu1").put("page", 1))
            .getJSONObject("data").getJSONArray("training_list").also { assertEquals(1, it.length()) }.getJSONObject(0)
        // The end date follows from the start date plus the two days set in fillForm: a start of
        // tomorrow ends the day after tomorrow.
        assertEquals(listOf("Water Management", "Farm Ponds", "Field Visit", "Taluka Office", "$tomorrow", "${tomorrow.plusDays(1)}"),
            listOf("title", "event_sub_type", "event_name", "venue", "event_start_date", "event_end_date").map { training.getString(it) })
        val people = standIn.post("v6/buildup/get-participant-list", JSONObject().put("training_id", training.getInt("id"))
            .put("training_date", "").put("page", 1)).getJSONObject("data").getJSONArray("attendee_list")
        val rows = (0 until people.length()).map { people.getJSONObject(it) }
        assertEquals(chosen + "Asha Pawar", rows.map { it.getString("name") })
        // Chosen participants take the role picked on the form, while the person added through the
        // dialog is stored with post other.
        assertEquals(listOf("Farmer", "Farmer", "other"), rows.map { it.getString("post") })
        assertEquals("9876543210 Male", "${rows[2].getString("mobile")} ${rows[2].getString("gender")}")
    }

    @Test fun refusesAFormWithoutStartDateOrTime() {
        val form = open()
        fillForm(form, withDate = false)
        form.findViewById<View>(R.id.createButton).performClick()
        assertEquals("Please select start date", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(form).nextStartedActivity)

        // A second, fresh form, so the missing-time check does not depend on the state left by the
        // first form.
        val unset = open()
        fillForm(unset, withDate = true, withTime = false)
        unset.findViewById<View>(R.id.createButton).performClick()
        assertEquals("Please select start time", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(unset).nextStartedActivity)
    }

    /**
     * Changes fields after fillForm and checks that the trainingData extra carries only the final
     * values.
     */
    @Test fun sendsTheFormAsItLastStood() {
        val form = open()
        fillForm(form, withDate = true)
        // Changing the title drops the sub title chosen for the earlier title, so event_sub_type
        // is absent from the request.
        pick(form.findViewById(R.id.eventTitleEditText), "Crop Insurance")
        // Farmer is already checked from fillForm, so these clicks uncheck it and check FPO; the
        // negative button then discards both changes, leaving the role and FPO_REQUEST as fillForm
        // set them.
        val (roles, list) = dialogList(form.findViewById(R.id.attendeeRoleEditText))
        list.click("Farmer")
        list.click("FPO")
        roles.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        pick(form.findViewById(R.id.coordinatorEditText), "Krishi Sahayak")
        // Picks whatever coordinator is listed first; the request holds that coordinator's id
        // together with the numeric role of the coordinator type picked just before.
        dialogList(form.findViewById(R.id.selectCoordinatorEditText)).second.performItemClick(null, 0, 0); idle()

        form.findViewById<View>(R.id.createButton).performClick()
        val started = shadowOf(form).nextStartedActivity
        val training = JSONObject(started.getStringExtra("trainingData")!!)
        assertEquals("Crop Insurance", training.getString("training_name"))
        assertFalse(training.has("event_sub_type"))
        assertEquals("[\"201\"]", training.getJSONArray("role").toString())
        assertFalse(started.getBooleanExtra("FPO_REQUEST", true))
        assertEquals("[\"ks1\"] 203", "${training.getJSONArray("cordinator_name")} ${training.getInt("cordinator_role")}")
    }

    /**
     * Checks both directions of the FPO rule: a second role is refused while FPO is checked, and
     * FPO is refused while another role is checked. Each refused row stays unchecked.
     */
    @Test fun fpoCannotBeChosenWithOtherRoles() {
        val form = open()
        val (dialog, list) = dialogList(form.findViewById(R.id.attendeeRoleEditText))
        list.click("FPO")
        list.click("Farmer")
        assertEquals("FPO cannot be selected with other roles.", ShadowToast.getTextOfLatestToast())
        assertFalse(list.isItemChecked(list.items().indexOf("Farmer")))
        list.click("FPO")
        list.click("Farmer")
        // Cleared so that the next toast assertion can only pass on a new toast, not on the one
        // shown earlier.
        ShadowToast.reset()
        list.click("FPO")
        assertEquals("FPO cannot be selected with other roles.", ShadowToast.getTextOfLatestToast())
        assertFalse(list.isItemChecked(list.items().indexOf("FPO")))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("Farmer", form.findViewById<TextView>(R.id.attendeeRoleEditText).text.toString())
    }

    /** The participants screen as a PMU officer's form opens it, for [role]. */
    private fun participants(role: Int, fpo: Boolean = false): ParticipantsScreen {
        // Builds by hand the request a form would send: level, a one-element role array, and zero
        // for both codes.
        standIn.signIn("pmu1", "Pmu@1234")
        val request = JSONObject().put("level", "Pmu").put("role", JSONArray(listOf(role))).put("code", 0).put("village_code", 0)
        val intent = Intent(RuntimeEnvironment.getApplication(), ParticipantsScreen::class.java)
            .putExtra("participantRequestJson", request.toString()).putExtra("FPO_REQUEST", fpo)
        return Robolectric.buildActivity(ParticipantsScreen::class.java, intent).setup().get()
    }

    /** Runs [change], if any, and waits for the page chain that is then running to end. */
    private fun reloaded(screen: ParticipantsScreen, change: (() -> Unit)? = null) {
        val pages = ViewModelProvider(screen)[EventListViewModel::class.java].getParticipantsListResponse
        // Taken only when a change is given. The wait then needs a new value object (compared by
        // identity), so the empty last page of the earlier chain cannot end it too soon.
        val before = pages.value.takeIf { change != null }
        change?.invoke()
        idleMainUntil { pages.value !== before && pages.value?.getAsJsonArray("data")?.size() == 0 }
    }

    private fun firstNames(screen: ParticipantsScreen): List<String> {
        // Lays the list out so its children exist, then keeps the first word of each shown name.
        val recycler = screen.findViewById<RecyclerView>(R.id.participantsRecyclerView).apply { layOut() }
        return (0 until recycler.childCount).map {
            recycler.getChildAt(it).findViewById<TextView>(R.id.participantNameTextView).text.toString().substringBefore(" ")
        }
    }

    /** Opens the filter dialog; [choices] are field ids and the names to pick in their lists, in order. */
    private fun filter(screen: ParticipantsScreen, vararg choices: Pair<Int, String>) {
        screen.findViewById<View>(R.id.filterImageView).performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog()
        // For each pair, the field is clicked until a showing list dialog contains the name, and
        // then that row is clicked; the outer filter dialog stays open between pairs.
        for ((field, name) in choices) idleMainUntil {
            dialog.findViewById<View>(field).performClick(); idle()
            // This is the platform AlertDialog, and the isShowing check skips an older dialog that
            // is still the latest but already closed.
            val list = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).takeIf { it.isShowing }?.listView
            // performItemClick's own result is discarded; after idling, the lambda returns true so
            // the wait ends.
            list != null && name in list.items() && list.click(name).let { idle(); true }
        }
        dialog.findViewById<View>(R.id.applyFilterButton).performClick()
    }

    @Test fun aFilterAsksForTheAreaItShows() {
        val screen = participants(201)
        reloaded(screen)
        reloaded(screen) {
            // The subdivision is picked a second time after the taluka, and the one row expected
            // is the one for the area chosen last.
            filter(screen, R.id.districtEditText to "Pune", R.id.subdivisionEditText to "Haveli",
                R.id.talukaEditText to "Mulshi", R.id.subdivisionEditText to "Maval")
        }
        assertEquals(listOf("Prakash"), firstNames(screen))
        reloaded(screen) { filter(screen, R.id.districtEditText to "Nashik") }
        assertEquals(listOf("Kavita", "Nitin"), firstNames(screen))
    }

    @Test fun aFilterAppliedWhileTheListLoadsShowsOnlyItsOwnPages() {
        val screen = participants(201)
        reloaded(screen)
        reloaded(screen) {
            // Both filters are applied inside standIn.held, and only the rows of the later Nashik
            // filter may appear, with none left over from Pune.
            standIn.held {
                filter(screen, R.id.districtEditText to "Pune")
                filter(screen, R.id.districtEditText to "Nashik")
            }
        }
        assertEquals(listOf("Kavita", "Nitin"), firstNames(screen))
    }

    @Test fun anFpoLinkedToAnAddedUserStaysTakenAfterFiltering() {
        val screen = participants(202, fpo = true)
        reloaded(screen)
        screen.findViewById<View>(R.id.addUserButton).performClick(); idle()
        val add = ShadowDialog.getLatestDialog()
        // The FPO spinner starts on the first FPO, and adding a user links that FPO to them.
        assertEquals("Wagholi Farmers Producer Co", add.findViewById<Spinner>(R.id.fpoSpinner).selectedItem)
        add.findViewById<EditText>(R.id.nameEditText).setText("Asha Pawar")
        add.findViewById<EditText>(R.id.mobileEditText).setText("9876543210")
        add.findViewById<Spinner>(R.id.genderSpinner).setSelection(2, false)
        add.findViewById<View>(R.id.addButton).performClick(); idle()

        reloaded(screen) { filter(screen, R.id.districtEditText to "Pune") }
        screen.findViewById<View>(R.id.addUserButton).performClick(); idle()
        val spinner = ShadowDialog.getLatestDialog().findViewById<Spinner>(R.id.fpoSpinner)
        // After filtering, the spinner offers only the FPO not yet linked, so the taken one stays
        // excluded across the reload.
        assertEquals(listOf("Mulshi Agro Producer Co"), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) })
    }

    @Test fun aFailedParticipantsPageIsReported() {
        // The screen is built while the StandIn cannot be reached, and the test waits for the
        // connection-lost toast.
        standIn.unreachable { participants(201) }
        idleMainUntil { ShadowToast.getTextOfLatestToast() == "Connection lost. Please check your internet." }
    }

    @Test fun talukaUsersCannotHoldTrainingsAtThePmuOffice() {
        val form = open("taluka1", "Tal@1234")
        // For a taluka user, the venue list holds exactly these three entries.
        assertEquals(listOf("District Office", "Taluka Office", "Other"), dialogList(form.findViewById(R.id.venueEditText)).second.items())
    }
}
