/*
 * A single Robolectric test walks SettingsActivity from a first launch with nothing saved, through
 * switching to the custom provider, toggling key visibility, opening the model picker, and failing
 * then passing validation. A second launch must then show what was saved. Every check goes through
 * the activity's views and the shared preferences that ChatRepository also reads.
 */
package com.landatec.study

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.landatec.study.data.model.ApiProvider
import com.landatec.study.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

/** The settings screen: SettingsActivity with its layout. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    @Test
    fun providerDefaultsKeyToggleModelPickerValidationAndSave() {
        var activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        fun field(id: Int) = activity.findViewById<EditText>(id)
        val customRow = activity.findViewById<View>(R.id.layout_custom_url)
        // With nothing saved, the key field shows the selected provider's default key and the
        // custom URL row is hidden.
        assertEquals("YOUR_QIANWEN_API_KEY", field(R.id.et_api_key).text.toString())
        assertEquals(View.GONE, customRow.visibility)

        activity.findViewById<Spinner>(R.id.spinner_provider).setSelection(ApiProvider.CUSTOM.ordinal)
        // Spinner selection callbacks are posted to the main looper, so it is idled before their
        // effects are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, customRow.visibility)
        // Choosing the custom provider shows its URL row and fills in that provider's default
        // model.
        assertEquals("custom-model", field(R.id.et_model).text.toString())

        field(R.id.et_api_key).setText("sk-1")
        activity.findViewById<ImageButton>(R.id.btn_toggle_key).performClick()
        // The toggle switches the key field to visible-password input.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field(R.id.et_api_key).inputType)

        activity.findViewById<View>(R.id.btn_choose_model).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The custom provider offers exactly one model in the picker.
        assertEquals(1, picker.listView.adapter.count)
        picker.dismiss()

        activity.findViewById<View>(R.id.btn_save).performClick()
        // Saving with an empty custom URL sets an error on that field and keeps the screen open.
        assertNotNull(field(R.id.et_custom_url).error)
        assertFalse(activity.isFinishing)

        field(R.id.et_custom_url).setText("http://127.0.0.1:8080/v1")
        activity.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(activity.isFinishing)
        // A valid URL lets save finish the activity and store the provider by its enum name, which
        // ChatRepository reads back with valueOf.
        assertEquals("CUSTOM", LandatecApp.prefs.getString("api_provider", null))

        // A fresh activity must restore the saved provider, key and URL.
        activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(ApiProvider.CUSTOM.ordinal, activity.findViewById<Spinner>(R.id.spinner_provider).selectedItemPosition)
        assertEquals("sk-1", field(R.id.et_api_key).text.toString())
        assertEquals("http://127.0.0.1:8080/v1", field(R.id.et_custom_url).text.toString())
        // The toolbar's home item is handled and finishes the screen.
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertTrue(activity.isFinishing)
    }
}
