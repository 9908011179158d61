/*
 * Robolectric tests that drive ChatActivity end to end against a local MockWebServer. setUp points
 * the custom provider at the server before the activity is built, so every send posts there. reply
 * queues a canned completion, and a request made before anything is queued waits until a response
 * is added, which lets tests see the typing row. The reply returns on a background thread and is
 * posted to the main looper, so await idles that looper and polls until a condition holds. row
 * forces a layout pass, so RecyclerView binds holders whose text can be read.
 */
package com.landatec.study

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.speech.RecognizerIntent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.landatec.study.ui.chat.ChatActivity
import com.landatec.study.ui.chat.ChatAdapter
import com.landatec.study.ui.chat.ChatViewModel
import com.landatec.study.ui.settings.SettingsActivity
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The chat screen's jobs, through ChatActivity as the manifest starts it; the provider is served on 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {

    private val server = MockWebServer()
    private lateinit var controller: ActivityController<ChatActivity>
    private val activity get() = controller.get()
    private val list get() = activity.findViewById<RecyclerView>(R.id.rv_messages)

    @Before
    fun setUp() {
        server.start()
        // The base URL ends in /v1, so the repository posts to /v1/chat/completions, which
        // sendShowsUserBubbleTypingThenRenderedReply checks.
        LandatecApp.prefs.edit().putString("api_provider", "CUSTOM").putString("api_key", "test-key")
            .putString("api_model", "test-model").putString("custom_base_url", "http://127.0.0.1:${server.port}/v1")
            .apply()
        controller = Robolectric.buildActivity(ChatActivity::class.java).setup()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun reply(content: String) = server.enqueue(MockResponse().setBody(
        """{"choices":[{"message":{"role":"assistant","content":${Gson().toJson(content)}}}]}"""))

    private fun send(text: String) {
        activity.findViewById<TextView>(R.id.et_input).text = text
        activity.findViewById<View>(R.id.btn_send).performClick()
    }

    /** Idles the main looper until the list shows [count] rows, the last one the typing placeholder or not. */
    private fun awaitRows(count: Int, typing: Boolean = false) = await("$count rows") {
        // View type 2 is the row that row(1) shows as ChatAdapter.LoadingViewHolder, so typing =
        // true waits for the placeholder and false waits for a real reply in its place.
        list.adapter!!.itemCount == count && (list.adapter!!.getItemViewType(count - 1) == 2) == typing
    }

    private fun await(what: String, done: () -> Boolean) {
        // The wait is capped at ten seconds; on timeout the error reports how many rows the list
        // had.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("expected $what, have ${list.adapter!!.itemCount} rows")
    }

    private fun row(position: Int): RecyclerView.ViewHolder {
        // A fixed 1080 by 4000 measure and layout makes RecyclerView create and bind holders for
        // the visible positions, which findViewHolderForAdapterPosition then finds.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!
    }

    private fun text(position: Int) = row(position).itemView.findViewById<TextView>(R.id.tv_message).text.toString()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun menu(id: Int) {
        activity.onOptionsItemSelected(RoboMenuItem(id))
        idle()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun historyTitles(): List<String> {
        menu(R.id.action_history)
        // Titles are read from the dialog's list adapter, in the order the view model supplied the
        // sessions.
        return (0 until dialog().listView.adapter.count).map { dialog().listView.adapter.getItem(it).toString() }
    }

    /**
     * takeRequest returns requests in the order they arrived, so this is the latest one only after
     * the earlier ones have been taken.
     */
    private fun lastRequest() = JsonParser.parseString(server.takeRequest().body.readUtf8()).asJsonObject

    @Test
    fun startShowsEmptyChatWithToolbarAndMenu() {
        assertTrue(activity.application is LandatecApp)
        assertTrue(activity.supportActionBar != null)
        idle()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The count matches the five ids that onOptionsItemSelected handles.
        assertEquals(5, toolbar.menu.size())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_empty).visibility)
    }

    @Test
    fun sendShowsUserBubbleTypingThenRenderedReply() {
        // The padding is expected to be trimmed before the text is shown and sent.
        send("  What is half?  ")
        // No reply is queued yet, so the request waits at the server and the typing row stays
        // visible.
        awaitRows(2, typing = true)
        assertTrue(row(1) is ChatAdapter.LoadingViewHolder)
        assertEquals("What is half?", text(0))
        // Markdown rendering removes the bold markers and MathRenderer turns the fraction into
        // 1/2, giving the plain text checked below.
        reply("**Half** is \$\\frac{1}{2}\$")
        awaitRows(2)
        assertEquals("Half is 1/2", text(1))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_empty).visibility)
        val request = server.takeRequest()
        assertEquals("Bearer test-key", request.getHeader("Authorization"))
        assertEquals("/v1/chat/completions", request.path)
    }

    @Test
    fun blankInputSendsNothing() {
        // Blank input must add no rows and make no request.
        send("   ")
        idle()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun providerErrorShowsErrorBubble() {
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"error":{"message":"Invalid API key"}}"""))
        send("hi")
        awaitRows(2)
        // The error bubble shows the message taken from the JSON error body, after a cross-mark
        // prefix.
        assertEquals("❌ HTTP 401：Invalid API key", text(1))
    }

    @Test
    fun pickedImageShowsCancelsAndIsSent() {
        val file = File.createTempFile("photo", ".png")
        // A real 2x2 PNG is written so the picked file has content to encode.
        file.outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val preview = activity.findViewById<View>(R.id.layout_image_preview)
        fun pick() {
            activity.findViewById<View>(R.id.btn_image).performClick()
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
            // The picker is answered directly with the file's uri, as if the user had chosen it.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        pick()
        assertEquals(View.VISIBLE, preview.visibility)
        activity.findViewById<View>(R.id.btn_cancel_image).performClick()
        assertEquals(View.GONE, preview.visibility)
        pick()
        reply("a picture")
        // Empty text with an image selected sends an image-only turn.
        send("")
        awaitRows(2)
        assertEquals(View.VISIBLE, row(0).itemView.findViewById<View>(R.id.iv_image).visibility)
        assertEquals(View.GONE, preview.visibility)
        // Blank text is left out of the parts, so the image is the first content part of the last
        // message.
        val image = lastRequest().getAsJsonArray("messages").last().asJsonObject.getAsJsonArray("content")[0]
        val url = image.asJsonObject.getAsJsonObject("image_url").get("url").asString
        assertTrue(url, url.startsWith("data:image/png;base64,iVBOR"))
    }

    @Test
    fun recognisedSpeechLandsInInput() {
        activity.findViewById<View>(R.id.btn_voice).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.action)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("勾股定理是什么")))
        assertEquals("勾股定理是什么", activity.findViewById<TextView>(R.id.et_input).text.toString())
    }

    @Test
    fun conversationSurvivesRestartAndClearKeepsLaterHistory() {
        reply("first answer")
        send("A question long enough to be cut")
        awaitRows(2)
        // The activity is destroyed and rebuilt, so the conversation must come back from stored
        // preferences.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(ChatActivity::class.java).setup()
        assertEquals("first answer", text(1))

        // Clearing empties the screen and also drops those turns from later requests, as the final
        // assertion shows.
        menu(R.id.action_clear)
        assertEquals(0, list.adapter!!.itemCount)
        reply("second")
        send("two")
        awaitRows(2)
        reply("third")
        send("three")
        awaitRows(4)
        // The first two requests are skipped, so lastRequest reads the one sent with three.
        server.takeRequest()
        server.takeRequest()
        val contents = lastRequest().getAsJsonArray("messages").map { it.asJsonObject.get("content").asString }
        // drop(1) skips the system prompt, and the new question three appears once, not twice.
        assertEquals(listOf("two", "second", "three"), contents.drop(1))
    }

    @Test
    fun newChatAndHistorySwitchDeleteAndClearAll() {
        reply("answer")
        send("A question long enough to be cut")
        awaitRows(2)
        menu(R.id.action_new_chat)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_empty).visibility)

        val titles = historyTitles()
        // The expected title is the question's first 20 characters followed by three dots.
        val old = titles.indexOf("A question long enou...")
        assertTrue(titles.toString(), titles.size == 2 && old >= 0)
        // Tapping the older session switches back to it and restores its two rows.
        shadowOf(dialog().listView).performItemClick(old)
        idle()
        assertEquals(2, list.adapter!!.itemCount)

        menu(R.id.action_history)
        // The positive button opens the delete dialog; tapping the older session's row there
        // deletes the session on screen, which empties the list.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        shadowOf(dialog().listView).performItemClick(old)
        idle()
        assertEquals(0, list.adapter!!.itemCount)

        menu(R.id.action_history)
        // Clear all removes every session, and the history afterwards holds only one, the fresh
        // current session.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        menu(R.id.action_history)
        assertEquals(1, dialog().listView.adapter.count)
    }

    @Test
    fun replyPendingDuringNewChatStaysInItsSession() {
        send("first")
        awaitRows(2, typing = true)
        // A new chat is started while the first request is still waiting for its reply.
        menu(R.id.action_new_chat)
        reply("answer")
        val viewModel = ViewModelProvider(activity)[ChatViewModel::class.java]
        // Once the loading flag turns false the reply has been handled, yet the new chat must
        // still be empty.
        await("the reply") { viewModel.isLoading.value == false }
        assertEquals(0, list.adapter!!.itemCount)

        val titles = historyTitles()
        // The short question becomes the title unchanged, so it can be found by its text.
        shadowOf(dialog().listView).performItemClick(titles.indexOf("first"))
        idle()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("answer", text(1))
    }

    @Test
    fun aboutShowsDialogAndSettingsOpens() {
        menu(R.id.action_about)
        assertTrue(dialog().isShowing)
        menu(R.id.action_settings)
        // Settings opens as a separate activity, checked by its component class name.
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
