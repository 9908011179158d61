/*
 * Tests SessionRepository, ChatRepository and MathRenderer directly, with no activity. The session
 * test checks ordering, persistence across repository instances, dropped late messages and the
 * current-session fallback. The network test checks how an unreachable server is reported, and the
 * math test pins MathRenderer's output for display, inline and nested formulas.
 */
package com.landatec.study

import com.landatec.study.data.model.Message
import com.landatec.study.data.repository.ChatRepository
import com.landatec.study.data.repository.SessionRepository
import com.landatec.study.util.MathRenderer
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the jobs: stored sessions, the current-session fallback, a failed connection, math. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun sessionsAreStoredNewestFirstAndCurrentFallsBackToANewOne() {
        val repository = SessionRepository(app)
        val first = repository.createSession()
        val second = repository.createSession()
        // The pause gives the message added to first a later updateTime than second's creation, so
        // first sorts ahead of it.
        Thread.sleep(5)
        repository.setCurrentSessionId(first.id)
        repository.addMessageToSession(first.id, Message(role = Message.Role.USER, text = "勾股定理"))

        // A new repository instance sees the same data, because every instance reads the shared
        // preferences.
        val stored = SessionRepository(app).getAllSessions()
        assertEquals(listOf(first.id, second.id), stored.map { it.id })
        assertEquals("勾股定理", stored[0].title)
        assertEquals("勾股定理", stored[0].messages.single().text)

        repository.deleteSession(first.id)
        // Adding a message to a deleted session must not bring it back.
        repository.addMessageToSession(first.id, Message(role = Message.Role.ASSISTANT, text = "late reply"))
        assertEquals(listOf(second.id), repository.getAllSessions().map { it.id })
        // The current id still names the deleted session, so a new one is created.
        val fallback = repository.getOrCreateCurrentSession()
        assertTrue(fallback.id != first.id && fallback.id != second.id)
        repository.clearAllSessions()
        assertNotEquals(fallback.id, repository.getOrCreateCurrentSession().id)
        assertEquals(1, repository.getAllSessions().size)
    }

    @Test
    fun unreachableServerIsAFailureThatSaysSo() {
        // The port comes from a socket that is closed at once, so connecting to it fails with an
        // IOException.
        val closedPort = ServerSocket(0).use { it.localPort }
        LandatecApp.prefs.edit().putString("api_provider", "CUSTOM").putString("api_key", "k")
            .putString("custom_base_url", "http://127.0.0.1:$closedPort/v1").apply()
        val result = runBlocking { ChatRepository(app).chat(emptyList(), "hi", null) }
        assertTrue(result.exceptionOrNull()!!.message!!.startsWith("网络请求失败"))
    }

    @Test
    fun mathBecomesReadableTextAndTheRestStays() {
        // The display formula is set apart by blank lines, and both r^2 and r^{2} become r².
        assertEquals("**Area**: \n\nπ r² ≈ 3.14 × r²\n\n, done",
            MathRenderer.render("**Area**: \$\$\\pi r^2 \\approx 3.14 \\times r^{2}\$\$, done"))
        assertEquals("x = (-b ± √Δ)/(2a) and α ≤ √(x+1), H₂O in kg, 1/(1/2)",
            MathRenderer.render("\$x = \\frac{-b \\pm \\sqrt{\\Delta}}{2a}\$ and \\(\\alpha \\leq \\sqrt{x+1}\\), " +
                "\$H_2O\\text{ in kg}\$, \\[\\frac{1}{\\frac{1}{2}}\\]").replace("\n\n", ""))
        // e^{2x} has a non-digit exponent and is left as written.
        assertEquals("a ÷ b · c ≠ ∞ ≥ 0, e^{2x}",
            MathRenderer.render("\$a \\div b \\cdot c \\neq \\infty \\geq 0\$, \$e^{2x}\$"))
    }
}
