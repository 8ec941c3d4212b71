/*
 * Checks the attendance adapter and four list adapters directly, without a running screen. The
 * first test binds one view holder twice: first to a row whose attendance_submission_status is 2,
 * then to one whose status is 1, so any state left from the first bind would show. The second test
 * runs the same filter-then-append steps on each adapter through a shared list of adapter and
 * append-function pairs. It records insert notifications with an observer that is registered only
 * after filtering has finished.
 */
package com.example.trainingapp.data.adpater

import android.widget.FrameLayout
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.idleMainUntil
import com.example.trainingapp.ui.activities.AttendanceActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {
    @Test fun aReusedAttendanceRowShowsItsOwnTrainingState() {
        val activity = Robolectric.buildActivity(AttendanceActivity::class.java).get()
        val rows = JSONArray("[{\"attendance_submission_status\": 2}, {\"attendance_submission_status\": 1}]")
        val adapter = AttendanceAdapter(rows, activity, activity)
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals("Complete Training", holder.binding.completeTrainingImageView.text.toString())
        // A null background after the second bind shows that no drawable from the status-2 row
        // stays on the reused holder.
        assertNull(holder.binding.completeTrainingImageView.background)
    }

    /** Ten people, one of them Lata; two more arrive while the list is narrowed to her. */
    @Test fun rowsAddedUnderAFilterAreAnnouncedAtTheEndOfTheShownList() {
        fun people(range: IntRange) = JSONArray(range.map { i ->
            val name = if (i == 3) "Lata" else "P$i"
            JSONObject().put("name", name).put("participant_name", name).put("first_name", name).put("id", i)
        })
        val adapters: List<Pair<RecyclerView.Adapter<*>, (JSONArray) -> Unit>> = listOf(
            AttendeesAdapter(people(0..9)).let { it to it::appendData },
            ParticipantsViewAdapter(people(0..9)).let { it to it::appendData },
            CertificateUserAdapter(people(0..9)).let { it to it::addMoreData },
            ParticipantAdapter(people(0..9)).let { it to it::addMoreData },
        )
        for ((adapter, append) in adapters) {
            var filtered = false
            (adapter as Filterable).filter.filter("lata") { filtered = true }
            idleMainUntil { filtered }
            val inserted = mutableListOf<Pair<Int, Int>>()
            // Registered after filtering so that only notifications caused by the append are
            // recorded.
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
            })
            append(people(10..11))
            // With only Lata (id 3) shown, the two appended people must be announced right after
            // her: one insert starting at position 1 with count 2. The class name labels which
            // adapter failed.
            assertEquals(adapter.javaClass.simpleName, listOf(1 to 2), inserted)
            assertEquals(3, adapter.itemCount)
        }
    }
}
