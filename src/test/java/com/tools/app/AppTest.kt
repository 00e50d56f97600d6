/*
 * Shared Robolectric base: clears static state that outlives each test, launches the app the way
 * the platform would, and answers permission requests by hand.
 */
package com.tools.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.`fun`.report.sdk.FunReportSdk
import com.tools.app.base.AppConfig
import com.tools.app.common.IntentHolder
import com.tools.app.ui.LaunchActivity
import com.tools.app.ui.MainActivity
import com.tools.pay.CustomerService
import com.tools.pay.PaySdk
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app through its launcher, as Android does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Singletons keep their values across tests in one process, so each test starts signed out,
     * with an empty service URL, no recorded report calls and no pending document.
     */
    @Before
    fun resetOutsideState() {
        PaySdk.user.value = null
        CustomerService.url = ""
        FunReportSdk.b().calls.clear()
        IntentHolder.documentUri = null
    }

    fun launch(intent: Intent? = null, asked: Boolean = true): ActivityController<MainActivity> {
        // commit writes synchronously, so the flag is visible before the activities start; asked =
        // false leaves it unset, so the phone-state request runs.
        if (asked) AppConfig.prefs.edit().putBoolean(Manifest.permission.READ_PHONE_STATE, true).commit()
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        // LaunchActivity only records its start, so MainActivity is built from that intent; idling
        // the looper then runs work queued during setup.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
            .also { ShadowLooper.idleMainLooper() }
    }

    fun answer(activity: Activity, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        val permissions = request.requestedPermissions
        if (grant) shadowOf(activity.application).grantPermissions(*permissions)
        // 0 and -1 are PackageManager's granted and denied codes; granting in the shadow first
        // makes later checkSelfPermission calls agree with the answer.
        activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { if (grant) 0 else -1 })
    }
}
