/*
 * Entry activity: saves the ACTION_VIEW data URI in IntentHolder, starts MainActivity and
 * finishes, so it never stays on the back stack.
 */
package com.tools.app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tools.app.common.IntentHolder

/**
 * The start: keeps the document the app was opened with and hands over to the main screen.
 */
class LaunchActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.action == Intent.ACTION_VIEW) IntentHolder.documentUri = intent.data
        MainActivity.start(this)
        finish()
    }
}
