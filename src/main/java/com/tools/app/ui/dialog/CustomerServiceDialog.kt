/*
 * A dialog whose only content is a WebView, loading the URL that CustomerService.serviceUrl
 * returns when the dialog is constructed.
 */
package com.tools.app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.webkit.WebView
import com.tools.pay.CustomerService

/**
 * Shows the customer-service page.
 */
class CustomerServiceDialog(activity: Activity) : Dialog(activity) {
    init {
        setContentView(WebView(activity).apply { loadUrl(CustomerService.serviceUrl()) })
    }
}
