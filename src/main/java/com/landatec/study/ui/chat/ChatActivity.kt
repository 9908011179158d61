/*
 * Runs the chat screen: it shows ChatViewModel's message list in a RecyclerView, collects typed
 * text, an optional picked image and optional spoken text, and hands them to the view model on
 * send. The chosen image lives only in selectedImageUri and the preview, and showImage keeps the
 * two in step. The toolbar menu and the history dialog send new chat, switch, delete, clear and
 * clear-all to the view model, which owns the sessions; the activity only reads its LiveData.
 */
package com.landatec.study.ui.chat

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.landatec.study.R
import com.landatec.study.databinding.ActivityChatBinding
import com.landatec.study.ui.settings.SettingsActivity

class ChatActivity : AppCompatActivity() {

    private lateinit var binding: ActivityChatBinding
    private lateinit var viewModel: ChatViewModel
    private val adapter = ChatAdapter()
    private var selectedImageUri: Uri? = null

    /**
     * Both launchers are registered as property initialisers, before the activity starts, as the
     * Activity Result API requires. A null uri means the picker was cancelled, and any earlier
     * selection is kept.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) showImage(uri)
    }

    private val recognizeSpeech =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
            // Only the first recognition result is used, and an empty or missing one leaves the
            // input unchanged; the cursor then moves to the end of the text.
            if (!spoken.isNullOrBlank()) {
                binding.etInput.setText(spoken)
                binding.etInput.setSelection(spoken.length)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        binding.rvMessages.layoutManager = LinearLayoutManager(this)
        binding.rvMessages.adapter = adapter

        viewModel = ViewModelProvider(this)[ChatViewModel::class.java]
        viewModel.messages.observe(this) { list ->
            // ChatViewModel assigns the same list instance back, which ListAdapter would ignore
            adapter.submitList(list.toList()) {
                // The scroll runs in the commit callback, after the diff is applied, so the new
                // last row exists when it is scrolled to.
                if (list.isNotEmpty()) binding.rvMessages.scrollToPosition(list.size - 1)
            }
            binding.layoutEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }

        binding.btnSend.setOnClickListener {
            // No blank check happens here; the input and the image preview are cleared after every
            // tap, whatever the view model does with them.
            viewModel.sendMessage(binding.etInput.text?.toString().orEmpty(), selectedImageUri)
            binding.etInput.setText("")
            showImage(null)
        }
        binding.btnImage.setOnClickListener { pickImage.launch("image/*") }
        binding.btnCancelImage.setOnClickListener { showImage(null) }
        binding.btnVoice.setOnClickListener { startVoiceInput() }
    }

    private fun showImage(uri: Uri?) {
        selectedImageUri = uri
        // Clearing through Glide also cancels a pending load, so a late image cannot reappear in
        // the hidden preview.
        if (uri != null) Glide.with(this).load(uri).into(binding.ivImagePreview)
        else Glide.with(this).clear(binding.ivImagePreview)
        binding.layoutImagePreview.visibility = if (uri != null) View.VISIBLE else View.GONE
    }

    private fun startVoiceInput() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出你的问题")
        try {
            recognizeSpeech.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // Without a speech recognition activity, launch throws ActivityNotFoundException,
            // which is reported with a short toast.
            Toast.makeText(this, "此设备不支持语音识别", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handled items fall through to return true; any other id goes to the superclass.
        when (item.itemId) {
            R.id.action_new_chat -> viewModel.createNewSession()
            R.id.action_history -> showHistory(deleting = false)
            R.id.action_clear -> viewModel.clearChat()
            R.id.action_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.action_about -> AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("AI 学习助手：连接 OpenAI 兼容的大模型服务，支持文字、图片和语音输入，" +
                    "回复中的 Markdown 与数学公式会排版显示，对话自动保存。")
                .setPositiveButton("确定", null)
                .show()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** 历史对话：点选切换；“删除对话”再点选一条删除；“清空全部”删除所有对话 */
    private fun showHistory(deleting: Boolean) {
        // The list is captured once, so the index which maps to the session shown in that row even
        // if the LiveData changes while the dialog is open.
        val sessions = viewModel.sessions.value.orEmpty()
        val builder = AlertDialog.Builder(this)
            .setTitle(if (deleting) "选择要删除的对话" else "历史对话")
            .setItems(sessions.map { it.title }.toTypedArray()) { _, which ->
                if (deleting) viewModel.deleteSession(sessions[which].id)
                else viewModel.switchSession(sessions[which].id)
            }
        if (!deleting) {
            // Delete mode is a second dialog built from a fresh snapshot; it has no buttons, so
            // one tap there deletes that session.
            builder.setPositiveButton("删除对话") { _, _ -> showHistory(deleting = true) }
                .setNeutralButton("清空全部") { _, _ -> viewModel.clearAllSessions() }
        }
        builder.show()
    }
}
