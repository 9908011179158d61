/*
 * One chat message with role, text and optional image data; the default id is the creation time in
 * milliseconds, so messages made within one millisecond share it.
 */
package com.landatec.study.data.model

data class Message(
    val id: Long = System.currentTimeMillis(),
    val role: Role,
    val text: String = "",
    val imageBase64: String? = null,  // base64 编码的图片
    val imageUri: String? = null,     // 图片URI
    val isLoading: Boolean = false,
    val isError: Boolean = false
) {
    enum class Role { USER, ASSISTANT }
}
