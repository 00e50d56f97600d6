/*
 * Lets screens inflate their binding lazily by reflection and opt into drawing behind the system
 * bars, which onCreate applies right after the platform's own creation.
 */
package com.tools.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity

/**
 * Inflates the binding class T through its static inflate(LayoutInflater).
 */
inline fun <reified T> LayoutInflater.binding(): T =
    T::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, this) as T

open class BaseActivity : FragmentActivity() {
    /**
     * T needs a static inflate(LayoutInflater), or getMethod throws on first access.
     */
    protected inline fun <reified T> inflate() = lazy { layoutInflater.binding<T>() }

    /**
     * Draws the window behind the system bars.
     */
    open fun supportsEdgeToEdge() = false

    /**
     * With edge to edge, keeps the content, and its title bar, below the status bar.
     */
    open fun hasTitleBar() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportsEdgeToEdge()) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // The content frame pads itself by the bar insets only when fitsSystemWindows is true;
            // otherwise content runs under the status bar.
            findViewById<View>(android.R.id.content)?.fitsSystemWindows = hasTitleBar()
        }
    }
}
