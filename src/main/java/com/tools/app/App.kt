/*
 * Stores the Application instance as a static context in onCreate; reading App.context before that
 * throws, since the field is lateinit.
 */
package com.tools.app

import android.app.Application
import android.content.Context

/**
 * Holds the app context for the calls that take none.
 */
class App : Application() {
    companion object {
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}

/**
 * Posted on the flow bus to rebuild the main screen's tabs.
 */
object RefreshTabsEvent
