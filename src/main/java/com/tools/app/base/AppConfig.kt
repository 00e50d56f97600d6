/*
 * Each access of prefs goes through App.context, so it works only after App.onCreate.
 */
package com.tools.app.base

import android.content.Context
import com.tools.app.App

/**
 * The app's local config, kept across starts.
 */
object AppConfig {
    val prefs get() = App.context.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    fun clear() = prefs.edit().clear().apply()
}
