/*
 * Keeps every chat session as one Gson-serialised list under a single preferences key, and the
 * current session's id under another. Each public method reads the whole list, changes it in
 * memory and writes the whole list back, so nothing is cached between calls and the latest write
 * wins. Deleting a session leaves the current id pointing at it; getOrCreateCurrentSession then
 * finds no match and creates a new session.
 */
package com.landatec.study.data.repository

import android.app.Application

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landatec.study.LandatecApp
import com.landatec.study.data.model.ChatSession
import com.landatec.study.data.model.Message

/**
 * 会话持久化：所有会话以 JSON 存在 SharedPreferences 的 PREFS_KEY_SESSIONS 下，
 * 当前会话的 id 存在 PREFS_KEY_CURRENT_SESSION 下。
 */
class SessionRepository(@Suppress("UNUSED_PARAMETER") application: Application) {

    private val prefs = LandatecApp.prefs
    private val gson = Gson()
    /**
     * The TypeToken keeps the element type that erasure would drop, so Gson builds ChatSession
     * objects.
     */
    private val listType = object : TypeToken<List<ChatSession>>() {}.type

    /** 所有会话，最近更新的在前 */
    fun getAllSessions(): List<ChatSession> = loadSessions().sortedByDescending { it.updateTime }

    /** 当前会话；没有（首次启动，或已被删除）时新建一个 */
    fun getOrCreateCurrentSession(): ChatSession {
        val currentId = prefs.getString(ChatSession.PREFS_KEY_CURRENT_SESSION, null)
        // A null id, as after clearAllSessions, matches nothing and also leads to a new session.
        return loadSessions().find { it.id == currentId } ?: createSession()
    }

    /** 新建会话，保存并设为当前会话 */
    fun createSession(): ChatSession {
        val session = ChatSession()
        saveSessions(loadSessions() + session)
        setCurrentSessionId(session.id)
        return session
    }

    fun setCurrentSessionId(sessionId: String) {
        prefs.edit().putString(ChatSession.PREFS_KEY_CURRENT_SESSION, sessionId).apply()
    }

    fun deleteSession(sessionId: String) {
        saveSessions(loadSessions().filter { it.id != sessionId })
    }

    /** 追加消息到指定会话，并更新标题和更新时间；会话已删除时不再保存 */
    fun addMessageToSession(sessionId: String, message: Message) {
        // A reply that arrives after its session was deleted is dropped here instead of bringing
        // the session back.
        val session = loadSessions().find { it.id == sessionId } ?: return
        session.messages.add(message)
        updateSession(session.copy(title = session.generateTitle(), updateTime = System.currentTimeMillis()))
    }

    /** 以 id 替换已保存的会话 */
    fun updateSession(session: ChatSession) {
        // The replaced session moves to the end of the stored list; that order does not matter,
        // because getAllSessions sorts by updateTime.
        saveSessions(loadSessions().filter { it.id != session.id } + session)
    }

    fun clearAllSessions() {
        prefs.edit()
            .remove(ChatSession.PREFS_KEY_SESSIONS)
            .remove(ChatSession.PREFS_KEY_CURRENT_SESSION)
            .apply()
    }

    private fun loadSessions(): List<ChatSession> {
        val json = prefs.getString(ChatSession.PREFS_KEY_SESSIONS, null) ?: return emptyList()
        // Gson returns null for a stored literal null, which is treated the same as having no
        // sessions.
        return gson.fromJson<List<ChatSession>>(json, listType) ?: emptyList()
    }

    private fun saveSessions(sessions: List<ChatSession>) {
        prefs.edit().putString(ChatSession.PREFS_KEY_SESSIONS, gson.toJson(sessions)).apply()
    }
}
