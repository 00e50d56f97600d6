/*
 * Wraps the runtime permission flow: a toast lists the reasons, a launcher registered for this one
 * call asks the system, and the answers are recorded in shared preferences before the caller's
 * callback runs. requestPermission narrows this to one permission and reports only a refusal.
 */
package com.tools.app

import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tools.app.base.AppConfig

object PermissionTool {
    fun hasPermission(permission: String) =
        ContextCompat.checkSelfPermission(App.context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Shows the reasons and asks for the permissions; each asked permission is kept in AppConfig,
     * and the callback runs once the user has answered, whatever the answer.
     */
    fun requestPermissions(activity: FragmentActivity, permissions: Array<Pair<String, String>>, callback: () -> Unit) {
        val names = permissions.map { it.first }
        Toast.makeText(activity, permissions.joinToString("\n") { it.second }, Toast.LENGTH_LONG).show()
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // Registering by key on the registry, not through a lifecycle-bound launcher, lets this
        // run at any point; the launcher unregisters on its first result, so each call gets one
        // answer.
        launcher = activity.activityResultRegistry.register(names.joinToString(), ActivityResultContracts.RequestMultiplePermissions()) {
            launcher.unregister()
            // Records that each permission was asked, not that it was granted;
            // isPhoneStateRequested reads this flag.
            AppConfig.prefs.edit().apply { names.forEach { putBoolean(it, true) } }.apply()
            callback()
        }
        launcher.launch(names.toTypedArray())
    }

    fun requestPermission(activity: FragmentActivity, permission: String, reason: String, denyCallback: () -> Unit) =
        requestPermissions(activity, arrayOf(permission to reason)) {
            // The callback gets no result map, so the grant is checked again here.
            if (!hasPermission(permission)) denyCallback()
        }
}
