/*
 * A vertical, centered icon-over-label view. setChecked only sets isSelected, which the ViewGroup
 * passes on to the icon and the label, so the checked look comes from state-list resources.
 */
package com.tools.app.ui.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A tab: its icon over its name; a checked tab is selected, and its icon shows so.
 */
class TabItemView(context: Context) : LinearLayout(context) {
    private val icon = ImageView(context)
    private val name = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(icon)
        addView(name)
    }

    fun setup(nameId: Int, iconId: Int) {
        name.setText(nameId)
        icon.setImageResource(iconId)
    }

    fun setChecked(checked: Boolean) {
        isSelected = checked
    }
}
