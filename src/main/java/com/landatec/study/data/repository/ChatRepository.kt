/*
 * Builds an OpenAI-style chat/completions request from stored provider settings, the session
 * history and the new user turn, then posts it and returns the first choice's message content.
 * chat is the entry point: it runs the blocking post on Dispatchers.IO and turns every exception
 * into a Result failure, relabelling IOExceptions as network failures. post reads every setting on
 * each call, so settings saved elsewhere apply to the next message. toJson and turn shape each
 * message, and images travel as Base64 data URLs.
 */
package com.landatec.study.data.repository

import android.app.Application
import android.net.Uri
import android.util.Base64

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.landatec.study.LandatecApp
import com.landatec.study.data.model.ApiProvider
import com.landatec.study.data.model.Message

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 调用 OpenAI 兼容的 chat/completions 接口，设置项与 SettingsActivity 同名、同回退。
 */
class ChatRepository(private val application: Application) {

    /** 读取图片并转为 Base64（无换行）；读取失败返回 null */
    fun imageUriToBase64(uri: Uri): String? = try {
        // openInputStream can return null, which makes the whole result null; any exception while
        // reading also gives null, so callers cannot tell a missing file from an unreadable one.
        application.contentResolver.openInputStream(uri)?.use {
            Base64.encodeToString(it.readBytes(), Base64.NO_WRAP)
        }
    } catch (e: Exception) {
        null
    }

    suspend fun chat(history: List<Message>, text: String, imageBase64: String?): Result<String> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(post(history, text, imageBase64))
            } catch (e: IOException) {
                // Only IOExceptions, such as a refused connection or a timeout, get the network
                // prefix; HTTP errors thrown by post and reply-parsing errors pass through
                // unchanged.
                Result.failure(IOException("网络请求失败：${e.message}", e))
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    private fun post(history: List<Message>, text: String, imageBase64: String?): String {
        val prefs = LandatecApp.prefs
        val provider = try {
            // An unknown provider name makes valueOf throw, which falls back to the same provider
            // used when nothing is stored.
            ApiProvider.valueOf(prefs.getString("api_provider", null) ?: ApiProvider.QIANWEN.name)
        } catch (e: Exception) {
            ApiProvider.QIANWEN
        }
        val apiKey = prefs.getString("api_key", null).orEmpty().ifBlank { provider.defaultApiKey }
        // Blank settings fall back to the provider's own values; for the model that is the first
        // entry of its text model list, so an empty list would make first() throw.
        val model = prefs.getString("api_model", null).orEmpty().ifBlank { provider.getTextModels().first() }
        val baseUrl = if (provider == ApiProvider.CUSTOM) {
            prefs.getString("custom_base_url", null).orEmpty().trim().trimEnd('/')
        } else provider.baseUrl
        val systemPrompt = prefs.getString("system_prompt", null).orEmpty()
            .ifBlank { provider.getDefaultSystemPrompt() }

        // 历史快照通常已以这条新消息结尾：只发送一次
        val newMessage = Message(role = Message.Role.USER, text = text, imageBase64 = imageBase64)
        val last = history.lastOrNull()
        // Example: after a clear, history [user two, assistant second, user three] with text three
        // drops the last entry and re-adds it as newMessage, so three is sent once.
        val turns = if (last != null && last.role == Message.Role.USER && last.text == text &&
            last.imageBase64 == imageBase64) history.dropLast(1) else history

        val messages = JsonArray()
        // The system prompt always comes first, ahead of every history turn.
        messages.add(turn("system", systemPrompt))
        (turns + newMessage).forEach { messages.add(toJson(it)) }
        val body = JsonObject()
        body.addProperty("model", model)
        body.add("messages", messages)

        val connection = URL("$baseUrl/chat/completions").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = 30_000
            // Reads may wait up to two minutes for a slow reply, while connecting gives up after
            // 30 seconds.
            connection.readTimeout = 120_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.setRequestProperty("Authorization", "Bearer $apiKey")
            connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }

            val code = connection.responseCode
            if (code !in 200..299) {
                val error = connection.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
                val detail = try {
                    // Uses the error.message field when the body is JSON of that shape; anything
                    // else, including an empty error stream, falls back to at most the first 200
                    // characters of the raw body.
                    JsonParser.parseString(error).asJsonObject.getAsJsonObject("error").get("message").asString
                } catch (e: Exception) {
                    error.take(200)
                }
                // error throws IllegalStateException, so chat returns a failure with text such as
                // HTTP 401：Invalid API key.
                error("HTTP $code：$detail")
            }
            val reply = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            // Only the first choice is read; empty choices or a missing field throws, and chat
            // returns that as a failure.
            return JsonParser.parseString(reply).asJsonObject
                .getAsJsonArray("choices")[0].asJsonObject
                .getAsJsonObject("message").get("content").asString
        } finally {
            // Runs on every path, including the HTTP error branch, so the connection is released
            // even when error throws.
            connection.disconnect()
        }
    }

    private fun turn(role: String, content: String) = JsonObject().apply {
        addProperty("role", role)
        addProperty("content", content)
    }

    private fun toJson(message: Message): JsonObject {
        // Every role other than USER is sent as assistant.
        val role = if (message.role == Message.Role.USER) "user" else "assistant"
        // Without an image the content is a plain string; with one it becomes an array of typed
        // parts.
        val image = message.imageBase64 ?: return turn(role, message.text)
        val parts = JsonArray()
        // Blank text is left out, so in an image-only turn the image is the only part.
        if (message.text.isNotBlank()) {
            parts.add(JsonObject().apply {
                addProperty("type", "text")
                addProperty("text", message.text)
            })
        }
        // Images whose Base64 starts with this prefix, as the PNG in ChatActivityTest does, are
        // labelled image/png; all others are sent as image/jpeg.
        val mime = if (image.startsWith("iVBOR")) "image/png" else "image/jpeg"
        parts.add(JsonObject().apply {
            addProperty("type", "image_url")
            add("image_url", JsonObject().apply { addProperty("url", "data:$mime;base64,$image") })
        })
        return JsonObject().apply {
            addProperty("role", role)
            add("content", parts)
        }
    }
}
