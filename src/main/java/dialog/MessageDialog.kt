package dialog

import android.app.Activity
import android.app.AlertDialog

/**
 * A small builder over AlertDialog.Builder; each setter returns this for chaining, and show builds
 * and displays the dialog in one call.
 */
class MessageDialog(activity: Activity) {
    private val builder = AlertDialog.Builder(activity)

    fun title(text: CharSequence) = apply { builder.setTitle(text) }

    fun message(text: CharSequence) = apply { builder.setMessage(text) }

    fun positiveButton(text: CharSequence, action: () -> Unit) =
        apply { builder.setPositiveButton(text) { _, _ -> action() } }

    fun show(): AlertDialog = builder.show()
}
