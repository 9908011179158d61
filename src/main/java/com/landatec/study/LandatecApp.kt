/*
 * Opens the app's one private SharedPreferences file when the process starts and exposes it as
 * prefs, which must not be read before onCreate runs.
 */
package com.landatec.study

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class LandatecApp : Application() {

    override fun onCreate() {
        super.onCreate()
        prefs = getSharedPreferences("landatec_study", Context.MODE_PRIVATE)
    }

    companion object {
        /** 应用设置与会话存储（SettingsActivity、SessionRepository、ChatRepository 共用） */
        lateinit var prefs: SharedPreferences
            private set
    }
}
