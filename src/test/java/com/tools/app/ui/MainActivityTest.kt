/*
 * Drives MainActivity through AppTest.launch and asserts only what can be seen from outside: view
 * tags, fragment visibility and lifecycle, window flags, toasts, started intents, recorded report
 * calls and singleton state. Tabs are read from the tab_container row and told apart by their tag,
 * so the tests rely on the tabs being tagged HOME, CHAT and ME in that order.
 */
package com.tools.app.ui

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import com.`fun`.report.sdk.FunReportSdk
import com.tools.app.AppTest
import com.tools.app.RefreshTabsEvent
import com.tools.app.audio.AudioSession
import com.tools.app.common.IntentHolder
import com.tools.app.common.isPhoneStateRequested
import com.tools.app.flowbus.postEvent
import com.tools.app.request.BaiduTranslator
import com.tools.app.ui.view.TabItemView
import com.xaqyl.translator.koala.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import report.ReportHelper

class MainActivityTest : AppTest() {
    /**
     * Assumes every child of tab_container is a TabItemView; the cast throws otherwise.
     */
    private fun tabs(activity: MainActivity) =
        activity.findViewById<LinearLayout>(R.id.tab_container)!!.let { row -> List(row.childCount) { row.getChildAt(it) as TabItemView } }

    /**
     * Checked means isSelected, which TabItemView.setChecked sets.
     */
    private fun checked(activity: MainActivity) = tabs(activity).filter { it.isSelected }.map { it.tag }

    /**
     * Reads the window's current flag: true means dark icons for a light bar.
     */
    private fun lightIcons(activity: MainActivity) =
        WindowInsetsControllerCompat(activity.window, activity.window.decorView).isAppearanceLightStatusBars

    private fun click(activity: MainActivity, index: Int) {
        tabs(activity)[index].performClick()
        // Clicks may post work, so the looper is drained before asserting.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun startShowsHomeAmongThreeTabs() {
        val activity = launch().get()
        assertEquals(listOf("HOME", "CHAT", "ME"), tabs(activity).map { it.tag })
        assertEquals(listOf("HOME"), checked(activity))
        assertTrue((activity.supportFragmentManager.findFragmentByTag("HOME") as HomeFragment).isVisible)
        // Home draws under a transparent status bar.
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
    }

    @Test
    fun switchingTabsShowsOneFragmentAndSetsTheStatusBar() {
        val activity = launch().get()
        val home = activity.supportFragmentManager.findFragmentByTag("HOME")!!
        click(activity, 1)
        val chat = activity.supportFragmentManager.findFragmentByTag("CHAT")!!
        assertEquals(listOf("CHAT"), checked(activity))
        assertTrue(chat.isVisible && home.isHidden)
        // Hiding caps home at STARTED rather than removing it, which is why assertSame later finds
        // the same instance.
        assertEquals(Lifecycle.State.STARTED, home.lifecycle.currentState)
        // Chat uses a white bar, and white's luminance of 1.0 is above 0.5, so updateStatusBar
        // chooses dark icons.
        assertEquals(Color.WHITE, activity.window.statusBarColor)
        assertTrue(lightIcons(activity))
        click(activity, 2)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("ME") is MeFragment)
        click(activity, 0)
        assertSame(home, activity.supportFragmentManager.findFragmentByTag("HOME"))
        assertTrue(home.isVisible && chat.isHidden)
        // Showing home again brings it back to RESUMED.
        assertEquals(Lifecycle.State.RESUMED, home.lifecycle.currentState)
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        assertFalse(lightIcons(activity))
    }

    @Test
    fun refreshTabsEventRebuildsThreeTabsOnHome() {
        val activity = launch().get()
        click(activity, 2)
        // The event is posted while ME is showing, yet home must end up checked after the rebuild.
        postEvent(RefreshTabsEvent)
        ShadowLooper.idleMainLooper()
        assertEquals(3, tabs(activity).size)
        assertEquals(listOf("HOME"), checked(activity))
    }

    @Test
    fun firstStartAsksForPhoneStateThenReports() {
        // asked = false leaves the flag unset, as on a first start.
        val activity = launch(asked = false).get()
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(activity.getString(R.string.permission_apply_phone_state), ShadowToast.getTextOfLatestToast())
        // Nothing is reported until the permission is answered.
        assertEquals(emptyList<String>(), FunReportSdk.b().calls)
        answer(activity, false)
        // Reporting follows any answer, even a refusal, and isPhoneStateRequested then holds
        // because PermissionTool stored the flag.
        assertEquals(listOf("g", "a"), FunReportSdk.b().calls)
        assertTrue(isPhoneStateRequested())
    }

    @Test
    fun laterStartReportsAtOnceAndOpensTheDocument() {
        // Set directly, bypassing LaunchActivity's intent check, to show that the main screen
        // reads IntentHolder on start.
        IntentHolder.documentUri = Uri.parse("content://docs/a.pdf")
        val activity = launch().get()
        // launch() already set the flag, so no request is made.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(listOf("g", "a"), FunReportSdk.b().calls)
        assertTrue(ReportHelper.initialized)
        assertEquals(DocActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun documentsOpenOnStartAndWhileRunning() {
        val first = Uri.parse("content://docs/a.pdf")
        val controller = launch(Intent(Intent.ACTION_VIEW, first))
        val activity = controller.get()
        assertEquals(first, shadowOf(activity).nextStartedActivity.data)
        // Each started activity is read only once, so this second read shows the document was
        // started exactly once.
        assertNull(shadowOf(activity).nextStartedActivity)
        val second = Uri.parse("content://docs/b.txt")
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, second)).setup().get()
        // newIntent hands the running activity the intent the second launcher recorded, as when a
        // document is opened while the app runs.
        controller.newIntent(shadowOf(launcher).nextStartedActivity)
        assertEquals(second, shadowOf(activity).nextStartedActivity.data)
        // The holder ends empty after both opens.
        assertNull(IntentHolder.documentUri)
    }

    @Test
    fun backPressExitsOnlyWithinTwoSeconds() {
        val activity = launch().get()
        // The first press only warns.
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast())
        // 2.1 s exceeds the two-second window, so the next press warns again instead of exiting.
        Thread.sleep(2100)
        ShadowToast.reset()
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.click_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // Switching to chat does not reset the window: a press one second after the last one
        // finishes the activity.
        click(activity, 1)
        Thread.sleep(1000)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recordAudioPermissionAsksAndWarnsOnRefusal() {
        val activity = launch().get()
        // With no grant, the check returns false and starts a request whose reason toast shows.
        assertFalse(activity.hasRecordAudioPermission())
        assertEquals(activity.getString(R.string.permission_apply_audio), ShadowToast.getTextOfLatestToast())
        answer(activity, false)
        // A refusal shows a second toast asking to allow recording.
        assertEquals(activity.getString(R.string.please_allow_audio_record_permission), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.hasRecordAudioPermission())
        // Granting updates the shadow, so the next check passes.
        answer(activity, true)
        assertTrue(activity.hasRecordAudioPermission())
    }

    @Test
    fun closeReleasesTranslatorAndAudio() {
        val controller = launch()
        // A long request in the shared scope, so the test can see destroy cancel it.
        val request: Job = BaiduTranslator.scope.launch { kotlinx.coroutines.delay(60_000) }
        // Runs the full teardown order, so the release is seen whichever of these callbacks
        // performs it.
        controller.pause().stop().destroy()
        assertTrue(request.isCancelled)
        assertNull(AudioSession.player)
    }
}
