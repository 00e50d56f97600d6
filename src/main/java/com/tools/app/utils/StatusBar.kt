/*
 * Picks the icon tone from the bar color: luminance above 0.5 means dark icons. For example, white
 * (1.0) gives dark icons and transparent (0) gives light ones.
 */
package com.tools.app.utils

import android.app.Activity
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Dark status-bar icons on a light status bar, light ones otherwise.
 */
fun updateStatusBar(activity: Activity) {
    val window = activity.window
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
        ColorUtils.calculateLuminance(window.statusBarColor) > 0.5
}
