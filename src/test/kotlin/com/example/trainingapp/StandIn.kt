package com.example.trainingapp

import android.os.Looper
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.example.trainingapp.util.PreferenceManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The backend stand-in (stubs/server.py) on a free port of 127.0.0.1, fresh for each test, with
 * trainingapp.server pointed at it.
 */
class StandIn {
    private val process = ProcessBuilder("python3", "stubs/server.py", "--port", "0").start()
    val url: String = process.inputStream.bufferedReader().readLine().substringAfter("listening on ").trim()

    init {
        System.setProperty("trainingapp.server", url)
    }

    fun stop() {
        System.clearProperty("trainingapp.server")
        process.destroy()
    }

    /** Runs [block] with the server out of reach, as when the network drops. */
    fun <T> unreachable(block: () -> T): T {
        System.setProperty("trainingapp.server", "http://127.0.0.1:1")
        try { return block() } finally { System.setProperty("trainingapp.server", url) }
    }

    /** Runs [block] with the server's answers held back until it ends, as on a slow network. */
    fun <T> held(block: () -> T): T {
        signal("STOP")
        try { return block() } finally { signal("CONT") }
    }

    private fun signal(name: String) = ProcessBuilder("kill", "-$name", process.pid().toString()).start().waitFor()

    /** One call made straight to the stand-in, as a test's own set-up or check. */
    fun post(path: String, body: JSONObject, token: String? = null): JSONObject {
        val request = Request.Builder().url(url + path)
            .post(body.toString().toRequestBody("application/json".toMediaType()))
        token?.let { request.header("Authorization", "Bearer $it") }
        return OkHttpClient().newCall(request.build()).execute().use { JSONObject(it.body!!.string()) }
    }

    fun get(url: String): ByteArray = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    /** Signs in through the stand-in and saves the answer as the login screen does. */
    fun signIn(username: String, password: String): JSONObject {
        val answer = post("authService/sso_login", JSONObject().put("username", username).put("password", password))
        PreferenceManager(RuntimeEnvironment.getApplication()).putString("user_data", answer.toString())
        return answer.getJSONObject("data")
    }

    /** Creates a training of [username] through the stand-in, starting [startDate] (yyyy-MM-dd). */
    fun createTraining(username: String, title: String, startDate: String, days: Int, attendees: List<String>, others: List<JSONObject> = emptyList()): Int {
        val training = JSONObject().put("training_name", title).put("start_date", startDate).put("start_time", "10:0")
            .put("no_of_days", days.toString()).put("role", org.json.JSONArray(listOf("201"))).put("event_type", "1")
            .put("created_by", username).put("event_location", 2).put("other_event_location", "")
        val body = JSONObject().put("trainingData", training).put("attendee_ids", org.json.JSONArray(attendees))
            .put("other_participants", org.json.JSONArray(others))
        return post("v6/buildup/create-ndksp-training", body).getJSONObject("data").getInt("training_id")
    }
}

/** The main looper is paused: pump it until [done] holds (a Retrofit call resumes by posting to it). */
fun idleMainUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** A RecyclerView makes its rows only once it is measured and laid out. */
fun RecyclerView.layOut(height: Int = 1920) {
    measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    layout(0, 0, 1080, height)
}

/**
 * Shows [recycler] short and scrolls to the end of its first page while the server is out of
 * reach, then again once it is back, until the list holds [rows] rows.
 */
fun StandIn.scrollPastAFailedPage(recycler: RecyclerView, rows: Int) {
    idleMainUntil { recycler.layOut(400); recycler.childCount > 0 }
    unreachable {
        recycler.scrollBy(0, 100000)
        idleMainUntil { ShadowToast.getTextOfLatestToast() == "Connection lost. Please check your internet." }
    }
    idleMainUntil {
        recycler.layOut(400)
        recycler.scrollBy(0, -100000)
        recycler.scrollBy(0, 100000)
        recycler.adapter!!.itemCount == rows
    }
}
