/*
 * Serves as the profile tab: it wires the avatar, VIP card and button, feedback, about, contact
 * and unregister rows, and draws account state from UserManager.userFlow. The flow is collected in
 * the view's lifecycle scope, and each emitted user redraws the VIP badge, button text, status
 * line, ID and avatar. Contact opens the customer-service dialog when a service URL is set;
 * otherwise it opens a dialog that offers to copy the email string. Unregister asks for
 * confirmation, then clears config, payment login, user, stored data and app state.
 */
package com.tools.app.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.tools.app.base.AppConfig
import com.tools.app.base.BaseFragment
import com.tools.app.common.AppState
import com.tools.app.common.copyToClipboard
import com.tools.app.common.loadImage
import com.tools.app.common.openFeedback
import com.tools.app.common.setOnClick
import com.tools.app.db.AppDatabase
import com.tools.app.request.UserManager
import com.tools.app.ui.dialog.CustomerServiceDialog
import com.tools.pay.CustomerService
import com.tools.pay.PaySdk
import com.xaqyl.translator.koala.R
import databinding.FragmentMeBinding
import dialog.MessageDialog
import kotlinx.coroutines.launch

class MeFragment : BaseFragment() {
    private val binding: FragmentMeBinding by inflate()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            avatar.setOnClickListener { v ->
                PaySdk.apply {
                    // When canLogin is false, the avatar tap does nothing.
                    if (PaySdk.canLogin()) {
                        login(this@MeFragment.requireActivity())
                    }
                }
            }
            // The card and the button share one handler that opens VipActivity.
            setOnClick(arrayOf(vipCard, vipButton)) {
                VipActivity.start(requireActivity())
            }
            feedbackItem.setOnClickListener {
                openFeedback(requireActivity())
            }
            aboutItem.setOnClickListener {
                val ac = requireActivity()
                ac.startActivity(Intent(ac, AboutActivity::class.java))
            }
            contactItem.setOnClickListener {
                // An empty service URL falls back to the email dialog.
                if (CustomerService.serviceUrl().isNotEmpty()) {
                    CustomerServiceDialog(requireActivity()).show()
                } else {
                    MessageDialog(requireActivity())
                        .title(getString(R.string.contact))
                        .message(getString(R.string.email))
                        .positiveButton(getString(R.string.copy)) { onCopyEmailClick() }
                        .show()
                }
            }
            unregisterItem.setOnClickListener {
                MessageDialog(requireActivity())
                    .message(getString(R.string.unregister_tip))
                    .positiveButton(getString(R.string.ok)) { performUnregister() }
                    .show()
            }
            // Collecting in the view's lifecycle scope ends the collection when the view is
            // destroyed, so the binding views are not touched after that.
            viewLifecycleOwner.lifecycleScope.launch {
                UserManager.userFlow.collect { userInfo ->
                    if (userInfo?.isVip() == true) {
                        vipBadge.isVisible = true
                        vipButton.text = getString(R.string.renewal_vip_now)
                        if (userInfo.isForever()) {
                            vipStatus.text = getString(R.string.vip_forever)
                        } else {
                            // The expiry date is formatted into the vip_expire string.
                            vipStatus.text = getString(R.string.vip_expire, userInfo.expireDate)
                        }
                    } else {
                        vipBadge.isVisible = false
                        vipButton.text = getString(R.string.pay_vip_now)
                        vipStatus.text = getString(R.string.not_vip)
                    }

                    if (userInfo != null) {
                        // An empty userId falls back to deviceId; for example, userId "" with
                        // deviceId "d1" shows "ID：d1".
                        userIdText.text = "ID：" + userInfo.userId.ifEmpty { userInfo.deviceId }
                        avatar.loadImage(userInfo.avatarUrl, R.drawable.avatar)
                    } else {
                        // With no user, the screen shows the app name and the default avatar.
                        userIdText.text = getString(R.string.app_name)
                        avatar.setImageResource(R.drawable.avatar)
                    }
                }
            }
        }
    }

    private fun onCopyEmailClick() {
        copyToClipboard(getString(R.string.email))
    }

    /**
     * Runs only after the user confirms in the dialog. It clears local state in this order and
     * does not navigate away or close the screen.
     */
    private fun performUnregister() {
        AppConfig.clear()
        PaySdk.logout()
        UserManager.clear()
        AppDatabase.getInstance().clearData()
        AppState.reset()
    }
}
