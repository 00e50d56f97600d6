/*
 * Hosts the bottom tab bar and switches the home, chat and profile fragments inside one container.
 * onCreate builds the tabs, shows HOME, starts the database and audio session, then runs the
 * report flow, either right away or through the phone-state permission request. The report flow
 * ends by opening any document URI waiting in IntentHolder, which onNewIntent also does. Tab
 * clicks and RefreshTabsEvent both go through selectTab, which sets each tab's checked state,
 * shows one fragment while hiding the others, and recolors the status bar.
 */
package com.tools.app.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.transition.Fade
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.`fun`.report.sdk.FunReportSdk
import com.tools.app.PermissionTool
import com.tools.app.RefreshTabsEvent
import com.tools.app.audio.AudioSession
import com.tools.app.base.BaseActivity
import com.tools.app.common.IntentHolder
import com.tools.app.common.isPhoneStateRequested
import com.tools.app.common.showToast
import com.tools.app.db.AppDatabase
import com.tools.app.flowbus.observeEvent
import com.tools.app.request.BaiduTranslator
import com.tools.app.ui.view.TabItemView
import com.tools.app.utils.updateStatusBar
import com.xaqyl.translator.koala.R
import databinding.ActivityMainBinding
import kotlinx.coroutines.launch
import report.ReportHelper

class MainActivity : BaseActivity() {
    private val binding: ActivityMainBinding by inflate()

    /**
     * Rebuilt by setupTabs; the list order is the left-to-right order in the tab container.
     */
    private var tabs = mutableListOf<TabItemView>()

    /**
     * Tag of the fragment most recently committed by showFragment.
     */
    private var currentTag = ""

    /**
     * Starts at 0, so the first back press always gives a difference above 2000 and shows the
     * toast.
     */
    private var lastBackPressTime = 0L

    /**
     * Kept so onBackPressed can ask canExit; while it is null the press goes straight to the
     * double-press check.
     */
    private var chatFragment: ChatTranslateFragment? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

    override fun supportsEdgeToEdge() = true

    override fun hasTitleBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fade is set on the window before super.onCreate and before the content view is
        // attached.
        window.exitTransition = Fade()

        super.onCreate(savedInstanceState)
        // A recreated activity gets its chat screen back from the fragment manager.
        chatFragment = supportFragmentManager.findFragmentByTag("CHAT") as? ChatTranslateFragment
        setContentView(binding.root)
        initViews()
        initData()
        // If phone state has not been requested yet, runReportFlow is handed to PermissionTool as
        // the callback; otherwise it runs at once.
        if (!isPhoneStateRequested())
            PermissionTool.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE to getString(R.string.permission_apply_phone_state)), ::runReportFlow)
        else
            runReportFlow()
    }

    /**
     * Width 0 with weight 1 makes the tabs split the container evenly. The tag is what
     * tabClickListener passes to selectTab, so it must match a case in showFragment.
     */
    private fun createTab(tag: String, nameId: Int, iconId: Int): TabItemView =
        TabItemView(this).apply {
            id = View.generateViewId()
            this.tag = tag
            setup(nameId, iconId)
            layoutParams = LinearLayout.LayoutParams(0, MATCH_PARENT).apply { weight = 1f }
            setOnClickListener(tabClickListener)
        }

    private val tabClickListener = View.OnClickListener { v -> selectTab(v.tag as String) }

    /**
     * Clearing the container and list first keeps repeated calls from RefreshTabsEvent from
     * stacking duplicate tabs.
     */
    private fun setupTabs() {
        binding.tabContainer.removeAllViews()
        tabs.clear()
        tabs.add(createTab("HOME", R.string.tab_home, R.drawable.sel_tab_home))
        tabs.add(createTab("CHAT", R.string.tab_chat, R.drawable.sel_tab_chat))
        tabs.add(createTab("ME", R.string.tab_me, R.drawable.sel_tab_me))
        tabs.forEach { binding.tabContainer.addView(it) }
    }

    private fun initViews() {
        binding.apply {
        }
        setupTabs()
        selectTab("HOME")
    }

    private fun runReportFlow() {
        // The pending document opens between the SDK calls.
        FunReportSdk.b().g()
        ReportHelper.initialize()
        openPendingDocument()
        FunReportSdk.b().a()
    }

    private fun initData() {
        AppDatabase.initialize()
        AudioSession.initialize()
        // Only the tab views are rebuilt here; fragments already added are found again by tag in
        // showFragment, not created anew.
        observeEvent(RefreshTabsEvent) {
            setupTabs()
            selectTab("HOME")
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new launch.
        setIntent(intent)
        openPendingDocument()
    }

    private fun openPendingDocument() {
        // The URI is cleared after use, so a later onNewIntent or report flow does not open the
        // same document twice.
        IntentHolder.documentUri?.let { uri ->
            DocActivity.start(this, uri)
            IntentHolder.documentUri = null
        }
    }

    private fun selectTab(tag: String) {
        tabs.forEach { it.setChecked(it.tag == tag) }
        showFragment(tag)
        // HOME gets a transparent status bar over its content; every other tab gets white, then
        // updateStatusBar applies the change.
        window.statusBarColor = if (tag == "HOME") Color.TRANSPARENT else Color.WHITE
        updateStatusBar(this)
    }

    private fun showFragment(tag: String) {
        // Looking up by tag reuses a fragment added earlier or restored after recreation, so each
        // tab's fragment is created once.
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        val ft = supportFragmentManager.beginTransaction()
        if (fragment == null) {
            // Any tag outside these cases throws, so every tab tag from createTab must appear
            // here.
            fragment = when (tag) {
                "HOME" -> HomeFragment().also { ft.add(R.id.fragment_container, it, tag) }
                "AI" -> AIChatFragment().also { ft.add(R.id.fragment_container, it, tag) }
                "CHAT" -> ChatTranslateFragment().also {
                    chatFragment = it
                    ft.add(R.id.fragment_container, it, tag)
                }

                "ME" -> MeFragment().also { ft.add(R.id.fragment_container, it, tag) }
                else -> throw IllegalArgumentException()
            }
        }
        // Only the shown fragment may reach RESUMED; hidden ones are capped at STARTED
        supportFragmentManager.fragments.forEach {
            if (it == fragment) {
                ft.show(it)
                ft.setMaxLifecycle(it, Lifecycle.State.RESUMED)
            } else {
                ft.hide(it)
                ft.setMaxLifecycle(it, Lifecycle.State.STARTED)
            }
        }
        ft.commit()
        currentTag = tag
    }

    /**
     * When the permission is missing, this starts a request and returns false, so the caller has
     * to repeat its action after the grant; a denial shows a toast.
     */
    fun hasRecordAudioPermission(): Boolean {
        PermissionTool.let {
            if (!it.hasPermission(Manifest.permission.RECORD_AUDIO)) {
                it.requestPermission(
                    this, Manifest.permission.RECORD_AUDIO,
                    getString(R.string.permission_apply_audio),
                    denyCallback = { showToast(R.string.please_allow_audio_record_permission) }
                )
                return false
            }
            return true
        }
    }

    override fun onBackPressed() {
        // A false answer consumes the press.
        if (chatFragment?.canExit() == false) {
            return
        }
        // A second press within two seconds exits
        val nowT = System.currentTimeMillis()
        // For example, a press at 10000 ms with the last at 0 shows the toast and stores 10000; a
        // press at 11500 differs by 1500 and exits; one at 12500 differs by 2500 and shows the
        // toast again.
        if (nowT - lastBackPressTime > 2000) {
            showToast(R.string.click_again_to_exit)
            lastBackPressTime = nowT
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The translator and audio session set up for this screen are released before the base
        // class tears down.
        BaiduTranslator.release()
        AudioSession.release()
        super.onDestroy()
    }
}
