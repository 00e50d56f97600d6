/*
 * Tests the "Me" tab of MainActivity under Robolectric, driving it the way a user would and then
 * reading back the rendered views. Setup opens the tab once. Each helper that changes something
 * then drains the main looper, so posted work and flow collectors have run before any assertion.
 * The panel is driven through the shared PaySdk.user flow, and the contact tests depend on
 * CustomerService.url, so both objects carry state from one step to the next. Outcomes are
 * observed through started intents, the latest dialog, the clipboard, preferences and the history
 * table.
 */
package com.tools.app.ui

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.tools.app.AppTest
import com.tools.app.base.AppConfig
import com.tools.app.db.AppDatabase
import com.tools.pay.CustomerService
import com.tools.pay.PaySdk
import com.tools.pay.UserInfo
import com.xaqyl.translator.koala.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

class MeFragmentTest : AppTest() {
    private lateinit var activity: MainActivity

    @Before
    fun openMeTab() {
        activity = launch().get()
        // Child 2 is the third tab. Draining the looper lets the fragment transaction and first
        // render finish, so the "ME" fragment and its views exist before any test runs.
        activity.findViewById<LinearLayout>(R.id.tab_container)!!.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * The !! makes a missing view fail the test at once, rather than surfacing later as a
     * confusing assertion.
     */
    private fun view(id: Int) = activity.findViewById<View>(id)!!

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * Idling after the click runs whatever the click handler posted, such as dialogs, intents and
     * user updates, before the caller asserts.
     */
    private fun click(id: Int) {
        view(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Setting the StateFlow value only schedules the collectors, so the looper must be drained
     * before the panel shows the new user.
     */
    private fun show(user: UserInfo?) {
        PaySdk.user.value = user
        ShadowLooper.idleMainLooper()
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call reads the next
     * intent in the order the activities were started.
     */
    private fun started() = shadowOf(activity).nextStartedActivity

    @Test
    fun panelFollowsTheUser() {
        // With no user, the panel shows the app name, "not VIP", the pay button and no badge.
        assertEquals(activity.getString(R.string.app_name), text(R.id.user_id_text))
        assertEquals(activity.getString(R.string.not_vip), text(R.id.vip_status))
        assertEquals(activity.getString(R.string.pay_vip_now), text(R.id.vip_button))
        assertFalse(view(R.id.vip_badge).isShown)
        // A non-empty userId is shown after the full-width colon "ID：", and forever=true picks the
        // lifetime status text.
        show(UserInfo("42", "device-1", vip = true, forever = true))
        assertEquals("ID：42", text(R.id.user_id_text))
        assertTrue(view(R.id.vip_badge).isShown)
        assertEquals(activity.getString(R.string.renewal_vip_now), text(R.id.vip_button))
        assertEquals(activity.getString(R.string.vip_forever), text(R.id.vip_status))
        // An empty userId falls back to the deviceId. For a VIP who is not forever, the status is
        // the vip_expire text formatted with "2027-06-30".
        show(UserInfo("", "device-1", vip = true, expireDate = "2027-06-30"))
        assertEquals("ID：device-1", text(R.id.user_id_text))
        assertEquals(activity.getString(R.string.vip_expire, "2027-06-30"), text(R.id.vip_status))
    }

    @Test
    fun aNewViewKeepsOneUserCollector() {
        val fragments = activity.supportFragmentManager
        val me = fragments.findFragmentByTag("ME")!!
        val collectors = PaySdk.user.subscriptionCount.value
        // Detaching destroys the fragment's view and attaching creates a new one. An equal
        // subscriber count afterwards means the old view's collector was cancelled and exactly one
        // new collector was added.
        fragments.beginTransaction().detach(me).commitNow()
        fragments.beginTransaction().attach(me).commitNow()
        ShadowLooper.idleMainLooper()
        assertEquals(collectors, PaySdk.user.subscriptionCount.value)
    }

    @Test
    fun avatarSignsInOnlyWhenLoginIsPossible() {
        // No user exists yet, so canLogin() is true and the click signs in a non-VIP user with an
        // empty userId. The panel therefore shows the deviceId.
        click(R.id.avatar)
        val user = PaySdk.user.value!!
        assertFalse(user.isVip())
        assertEquals("ID：" + user.deviceId, text(R.id.user_id_text))
        // A user now exists, so the click must not sign in again. === is used because a fresh
        // login would build an equal-but-new UserInfo, which equals() would not catch.
        click(R.id.avatar)
        assertTrue(user === PaySdk.user.value)
    }

    @Test
    fun vipCardAndButtonOpenVip() {
        click(R.id.vip_card)
        assertEquals(VipActivity::class.java.name, started().component!!.className)
        click(R.id.vip_button)
        assertEquals(VipActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun feedbackMailsAndAboutOpens() {
        click(R.id.feedback_item)
        val mail = started()
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + activity.getString(R.string.email), mail.data.toString())
        click(R.id.about_item)
        assertEquals(AboutActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun contactWithoutServiceUrlOffersToCopyTheEmail() {
        // CustomerService.url is still empty here, so contact falls back to a dialog showing the
        // email address.
        click(R.id.contact_item)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.contact), shadowOf(dialog).title)
        assertEquals(activity.getString(R.string.email), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals(activity.getString(R.string.email), clipboard!!.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun contactWithServiceUrlShowsThePage() {
        // With a url set, contact opens a dialog whose content root holds a WebView loading that
        // url.
        CustomerService.url = "https://service.example.com/chat"
        click(R.id.contact_item)
        val page = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content) as android.view.ViewGroup
        assertEquals(CustomerService.url, shadowOf(page.getChildAt(0) as WebView).lastLoadedUrl)
    }

    @Test
    fun unregisterClearsEverythingAfterOk() {
        // Signing in first gives unregister a user to clear, alongside the preference and history
        // row written next.
        click(R.id.avatar)
        AppConfig.prefs.edit().putString("key", "value").commit()
        AppDatabase.getInstance().writableDatabase.execSQL("INSERT INTO history (source, target) VALUES (?, ?)", arrayOf("hello", "你好"))
        click(R.id.unregister_item)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.unregister_tip), shadowOf(dialog).message)
        // Only the positive button triggers the wipe. Afterwards the preferences are empty, the
        // user is null, history is empty and the panel is back to its signed-out text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(AppConfig.prefs.all.isEmpty())
        assertNull(PaySdk.user.value)
        assertEquals(0L, android.database.DatabaseUtils.queryNumEntries(AppDatabase.getInstance().readableDatabase, "history"))
        assertEquals(activity.getString(R.string.app_name), text(R.id.user_id_text))
    }
}
