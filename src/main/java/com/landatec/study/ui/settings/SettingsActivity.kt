/*
 * Lets the user pick an API provider and edit the key, model, custom base URL and system prompt,
 * stored in LandatecApp.prefs. onCreate fills the spinner, then loads saved values, then attaches
 * listeners. The spinner needs its adapter before loadSettings selects a position.
 * selectedProvider is the shared state: the spinner listener changes it and refills the fields,
 * and the visibility, hint, model picker and save code all read it. Saving checks the fields,
 * writes every value under a fixed key and closes the screen.
 */
package com.landatec.study.ui.settings

import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.landatec.study.LandatecApp
import com.landatec.study.R
import com.landatec.study.data.model.ApiProvider
import com.landatec.study.databinding.ActivitySettingsBinding

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    /**
     * Current provider; loadSettings replaces this initial value before anything reads it.
     */
    private var selectedProvider: ApiProvider = ApiProvider.DEEPSEEK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            title = "API 设置"
            setDisplayHomeAsUpEnabled(true)
        }

        setupProviderSpinner()
        loadSettings()
        setupListeners()
    }

    private fun setupProviderSpinner() {
        val providers = ApiProvider.values().map { it.displayName }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, providers)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerProvider.adapter = adapter
    }

    private fun loadSettings() {
        val prefs = LandatecApp.prefs
        // 未知的 provider 名称回退到 QIANWEN
        selectedProvider = try {
            ApiProvider.valueOf(
                prefs.getString("api_provider", ApiProvider.QIANWEN.name) ?: ApiProvider.QIANWEN.name
            )
        } catch (e: Exception) {
            ApiProvider.QIANWEN
        }

        // The adapter lists values() in declaration order, so the ordinal is the matching spinner
        // position.
        binding.spinnerProvider.setSelection(selectedProvider.ordinal)
        val savedKey = prefs.getString("api_key", "")
        val defaultKey = selectedProvider.defaultApiKey
        // A blank saved key is replaced by the provider's default only when that default is
        // non-blank; otherwise the saved text, possibly empty, is shown.
        binding.etApiKey.setText(if (savedKey.isNullOrBlank() && defaultKey.isNotBlank()) defaultKey else savedKey)
        // With no saved model, the provider's first text model is used, so first() needs a
        // non-empty list.
        binding.etModel.setText(prefs.getString("api_model", selectedProvider.getTextModels().first()))
        binding.etCustomUrl.setText(prefs.getString("custom_base_url", ""))
        val savedPrompt = prefs.getString("system_prompt", "")
        val defaultPrompt = selectedProvider.getDefaultSystemPrompt()
        // A blank saved prompt shows the provider default, so saving a blank prompt restores the
        // default on the next load.
        binding.etSystemPrompt.setText(if (savedPrompt.isNullOrBlank()) defaultPrompt else savedPrompt)

        updateCustomUrlVisibility()
        updateModelHint()
    }

    private fun setupListeners() {
        // Provider 选择变化
        binding.spinnerProvider.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes values() directly because the adapter was built from
                // values() in the same order.
                val newProvider = ApiProvider.values()[position]
                // When the reported provider equals the current one, such as the one restored by
                // loadSettings, the fields keep their values and only the visibility and hint are
                // refreshed.
                if (newProvider != selectedProvider) {
                    selectedProvider = newProvider
                    // 切换 provider 时，填充默认值
                    if (selectedProvider.defaultApiKey.isNotBlank()) {
                        binding.etApiKey.setText(selectedProvider.defaultApiKey)
                    }
                    binding.etModel.setText(selectedProvider.getTextModels().first())
                    binding.etSystemPrompt.setText(selectedProvider.getDefaultSystemPrompt())
                }
                updateCustomUrlVisibility()
                updateModelHint()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // 显示/隐藏 API Key
        binding.btnToggleKey.setOnClickListener {
            val et = binding.etApiKey
            // Any inputType other than the text password one switches to password mode.
            if (et.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) { // 密码模式
                et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD // 可见
                binding.btnToggleKey.setImageResource(R.drawable.ic_visibility_off)
            } else {
                et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD // 密码
                binding.btnToggleKey.setImageResource(R.drawable.ic_visibility)
            }
            // Moves the cursor back to the end of the text after the input type changes.
            et.setSelection(et.text?.length ?: 0)
        }

        // 从预设选择模型
        binding.btnChooseModel.setOnClickListener {
            showModelPicker()
        }

        // 保存
        binding.btnSave.setOnClickListener {
            saveSettings()
        }
    }

    private fun showModelPicker() {
        // distinct() drops models that appear in both lists, so each is offered once; which
        // indexes this same list.
        val allModels = (selectedProvider.getTextModels() + selectedProvider.getVisionModels()).distinct()
        AlertDialog.Builder(this)
            .setTitle("选择模型")
            .setItems(allModels.toTypedArray()) { _, which ->
                binding.etModel.setText(allModels[which])
            }
            .show()
    }

    private fun updateCustomUrlVisibility() {
        // Only CUSTOM shows the base URL field, matching the check in saveSettings that requires a
        // URL for it.
        binding.layoutCustomUrl.visibility =
            if (selectedProvider == ApiProvider.CUSTOM) View.VISIBLE else View.GONE
    }

    private fun updateModelHint() {
        binding.etModel.hint = "例如：${selectedProvider.getTextModels().firstOrNull() ?: "model-name"}"
    }

    private fun saveSettings() {
        // Each field is trimmed, and a null text becomes an empty string before validation.
        val apiKey = binding.etApiKey.text?.toString()?.trim() ?: ""
        val model = binding.etModel.text?.toString()?.trim() ?: ""
        val customUrl = binding.etCustomUrl.text?.toString()?.trim() ?: ""
        val systemPrompt = binding.etSystemPrompt.text?.toString()?.trim() ?: ""

        // 校验
        if (apiKey.isBlank()) {
            binding.etApiKey.error = "请输入 API Key"
            return
        }
        if (model.isBlank()) {
            binding.etModel.error = "请输入模型名称"
            return
        }
        if (selectedProvider == ApiProvider.CUSTOM && customUrl.isBlank()) {
            binding.etCustomUrl.error = "自定义 API 需要填写 Base URL"
            return
        }

        // The custom URL is written for every provider, even when its field is hidden; apply()
        // stores the values in the background, so finish() does not wait for the write.
        LandatecApp.prefs.edit().apply {
            putString("api_provider", selectedProvider.name)
            putString("api_key", apiKey)
            putString("api_model", model)
            putString("custom_base_url", customUrl)
            putString("system_prompt", systemPrompt)
            apply()
        }

        Toast.makeText(this, "✅ 设置已保存", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen without saving.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
