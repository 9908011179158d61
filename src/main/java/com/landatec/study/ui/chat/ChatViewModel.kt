package com.landatec.study.ui.chat

import android.app.Application
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.landatec.study.data.model.ChatSession
import com.landatec.study.data.model.Message
import com.landatec.study.data.repository.ChatRepository
import com.landatec.study.data.repository.SessionRepository

import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChatViewModel @Throws(
    KeyManagementException::class,
    KeyStoreException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class
) constructor(application: Application) : AndroidViewModel(application) {

    // 当前会话的消息列表
    val messages = MutableLiveData<MutableList<Message>>(mutableListOf())
    val isLoading = MutableLiveData(false)
    
    // 当前会话
    val currentSession = MutableLiveData<ChatSession?>()
    
    // 所有会话列表（用于抽屉）
    val sessions = MutableLiveData<List<ChatSession>>()

    private val chatRepository = ChatRepository(application)
    private val sessionRepository = SessionRepository(application)

    init {
        // 加载现有的当前会话
        loadCurrentSession()
        loadAllSessions()
    }

    /** 加载当前会话 */
    fun loadCurrentSession() {
        val session = sessionRepository.getOrCreateCurrentSession()
        currentSession.value = session
        messages.value = session.messages
    }

    /** 加载所有会话列表（用于抽屉） */
    fun loadAllSessions() {
        sessions.value = sessionRepository.getAllSessions()
    }

    /** 切换到指定会话 */
    fun switchSession(sessionId: String) {
        sessionRepository.setCurrentSessionId(sessionId)
        loadCurrentSession()
    }

    /** 创建新会话并切换 */
    fun createNewSession() {
        val newSession = sessionRepository.createSession()
        currentSession.value = newSession
        messages.value = newSession.messages
        loadAllSessions() // 更新列表
    }

    /** 删除指定会话 */
    fun deleteSession(sessionId: String) {
        sessionRepository.deleteSession(sessionId)
        loadAllSessions()
        // 如果删的是当前会话，重新加载当前会话
        // currentSession still holds the deleted session at this point, so the comparison detects
        // deleting the active one.
        if (currentSession.value?.id == sessionId) {
            loadCurrentSession()
        }
    }

    /**
     * 发送消息（可选图片）。
     * @param text  用户输入的文字
     * @param imageUri  可选图片 URI
     */
    fun sendMessage(text: String, imageUri: Uri? = null) {
        // Nothing is sent when the trimmed text is empty and there is no image. Whitespace-only
        // text with an image still sends.
        if (text.trim().isEmpty() && imageUri == null) return

        viewModelScope.launch {
            // 图片转 base64
            val imageBase64 = if (imageUri != null) {
                // The image is converted on the IO dispatcher so the read stays off the main
                // thread.
                withContext(Dispatchers.IO) {
                    chatRepository.imageUriToBase64(imageUri)
                }
            } else null

            // 构造并添加用户消息
            val userMsg = Message(
                role = Message.Role.USER,
                text = text.trim(),
                imageBase64 = imageBase64,
                imageUri = imageUri?.toString()
            )
            addMessage(userMsg)

            // 添加"正在输入"占位气泡
            val loadingMsg = Message(
                role = Message.Role.ASSISTANT,
                isLoading = true
            )
            // The placeholder goes after the user message, so it is the last loading entry when it
            // is removed below.
            addMessage(loadingMsg)

            isLoading.value = true

            // 取最近 20 条历史消息的快照，传给 chat()
            val session = currentSession.value ?: return@launch
            // At most 20 history entries are sent. The new text and image go to chat() as separate
            // arguments.
            val historySnapshot = session.getHistoryForApi(20)

            // 调用 API（传入历史消息）
            val result = chatRepository.chat(historySnapshot, text.trim(), imageBase64)

            // 移除占位气泡
            isLoading.value = false
            // The reply goes to the session the message was sent from, even if another one is
            // shown by now.
            val currentList = session.messages
            // Only the last loading entry is removed. If there is none, the list is left
            // unchanged.
            val loadingIndex = currentList.indexOfLast { it.isLoading }
            if (loadingIndex >= 0) currentList.removeAt(loadingIndex)

            result
                .onSuccess { reply ->
                    val assistantMsg = Message(
                        role = Message.Role.ASSISTANT,
                        text = reply
                    )
                    currentList.add(assistantMsg)

                    // 保存到持久化
                    sessionRepository.addMessageToSession(session.id, userMsg)
                    sessionRepository.addMessageToSession(session.id, assistantMsg)
                }
                .onFailure { e ->
                    val errorMsg = Message(
                        role = Message.Role.ASSISTANT,
                        text = "❌ ${e.message ?: "请求失败，请检查网络和 API 设置"}",
                        isError = true
                    )
                    currentList.add(errorMsg)
                    
                    // 保存到持久化
                    sessionRepository.addMessageToSession(session.id, userMsg)
                    sessionRepository.addMessageToSession(session.id, errorMsg)
                }

            // The same list instance is assigned back so LiveData observers are notified, if that
            // session is still the one shown.
            if (currentSession.value === session) messages.value = currentList
            loadAllSessions() // 更新列表
        }
    }

    /** 清空当前会话 */
    fun clearChat() {
        val session = currentSession.value
        if (session != null) {
            // The stored messages are cleared and saved, then the UI gets the session's own list,
            // now empty, so later messages still land in the session's history.
            session.messages.clear()
            sessionRepository.updateSession(session)
            messages.value = session.messages
            loadAllSessions()
        }
    }

    /** 清空所有会话 */
    fun clearAllSessions() {
        sessionRepository.clearAllSessions()
        // A new session is created right after wiping so a current session still exists.
        createNewSession()
    }

    private fun addMessage(msg: Message) {
        val list = messages.value ?: mutableListOf()
        list.add(msg)
        // The list is assigned back after adding so observers see the change.
        messages.value = list
    }
}
