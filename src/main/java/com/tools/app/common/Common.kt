/*
 * Gathers process-wide state and small helpers that reach the system through App.context, so they
 * work only after App has started. IntentHolder carries a document URI from LaunchActivity to the
 * main screen, and AppState.reset clears it.
 */
package com.tools.app.common

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.tools.app.App
import com.tools.app.base.AppConfig
import com.xaqyl.translator.koala.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * Holds the document the app was opened with until the main screen opens it.
 */
object IntentHolder {
    var documentUri: Uri? = null
}

/**
 * The app's state for this run; reset() returns it to a fresh start's.
 */
object AppState {
    fun reset() {
        IntentHolder.documentUri = null
    }
}

/**
 * True once PermissionTool has stored the flag under the permission's own name, whatever the user
 * answered.
 */
fun isPhoneStateRequested() = AppConfig.prefs.getBoolean(Manifest.permission.READ_PHONE_STATE, false)

fun showToast(resId: Int) = Toast.makeText(App.context, resId, Toast.LENGTH_SHORT).show()

fun copyToClipboard(text: String) {
    val clipboard = App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // A null label is allowed; the clip holds only the plain text.
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
}

/**
 * Feedback goes by mail to R.string.email.
 */
fun openFeedback(activity: Activity) =
    activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.email))))

/**
 * Every view gets the same listener instance.
 */
fun setOnClick(views: Array<View>, action: (View) -> Unit) = views.forEach { it.setOnClickListener(action) }

/**
 * Shows the placeholder, then the image at the url once it has loaded.
 */
fun ImageView.loadImage(url: String?, placeholderRes: Int) {
    // The placeholder is set first, so a null, empty or failed url leaves it showing.
    setImageResource(placeholderRes)
    if (url.isNullOrEmpty()) return
    MainScope().launch {
        // Decoding runs on IO; any network or decode error becomes null through runCatching, and a
        // null bitmap is never set, keeping the placeholder.
        withContext(Dispatchers.IO) { runCatching { URL(url).openStream().use(BitmapFactory::decodeStream) }.getOrNull() }
            ?.let(::setImageBitmap)
    }
}
