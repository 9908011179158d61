/*
 * Holds one conversation's messages in a mutable list with its id, title and timestamps, trimming
 * that list into an API history window or deriving a title from it.
 */
package com.landatec.study.data.model

import java.util.UUID

/**
 * 对话会话，包含多个消息
 */
data class ChatSession(
    val id: String = UUID.randomUUID().toString(),
    val title: String = "新对话",
    val createTime: Long = System.currentTimeMillis(),
    val updateTime: Long = System.currentTimeMillis(),
    val messages: MutableList<Message> = mutableListOf()
) {
    // 获取用于 API 调用的历史消息（最近 20 条）
    fun getHistoryForApi(maxMessages: Int = 20): List<Message> {
        // Loading and error messages are removed before the window is taken: with 25 messages, 3
        // of them errors, the last 20 of the remaining 22 are returned.
        return messages.filter { !it.isLoading && !it.isError }.takeLast(maxMessages)
    }

    // 从第一条用户消息生成标题
    fun generateTitle(): String {
        val firstUserMsg = messages.find { it.role == Message.Role.USER && !it.isLoading }
        return if (firstUserMsg != null) {
            // A 25-character text gives its first 20 characters plus "..."; 20 or fewer stay
            // whole.
            firstUserMsg.text.take(20) + if (firstUserMsg.text.length > 20) "..." else ""
        } else {
            "新对话"
        }
    }

    companion object {
        const val PREFS_KEY_SESSIONS = "chat_sessions"
        const val PREFS_KEY_CURRENT_SESSION = "current_session_id"
    }
}
