/*
 * Simple screens built from one centered TextView instead of layouts: two tab fragments, a
 * document viewer, a VIP page and an about page. DocActivity receives its document as the intent
 * data that its start helper sets.
 */
package com.tools.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.tools.app.base.BaseActivity
import com.tools.app.base.BaseFragment
import com.xaqyl.translator.koala.R

/**
 * A Context extension, so both fragments (through inflater.context) and activities can build the
 * label.
 */
private fun Context.label(text: CharSequence) = TextView(this).apply {
    this.text = text
    gravity = Gravity.CENTER
}

class HomeFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.context.label(getString(R.string.tab_home))
}

/**
 * Declares no view, so Fragment's default onCreateView returns null and it shows nothing.
 */
class AIChatFragment : BaseFragment()

class ChatTranslateFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.context.label(getString(R.string.tab_chat))

    /**
     * Nothing on the chat screen holds the back press yet.
     */
    fun canExit() = true
}

/**
 * Shows the document it was started with.
 */
class DocActivity : BaseActivity() {
    companion object {
        /**
         * The URI travels as intent data, which onCreate reads back.
         */
        fun start(context: Context, uri: Uri) =
            context.startActivity(Intent(context, DocActivity::class.java).setData(uri))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing data URI shows as the text null, because toString on a null Uri? yields that.
        setContentView(label(intent.data.toString()))
    }
}

class VipActivity : BaseActivity() {
    companion object {
        fun start(activity: Activity) = activity.startActivity(Intent(activity, VipActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(label(getString(R.string.pay_vip_now)))
    }
}

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(label(getString(R.string.app_name)))
    }
}
