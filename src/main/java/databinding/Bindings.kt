/*
 * Hand-written view bindings: each inflates its layout with no parent and looks up its views once,
 * throwing a NullPointerException at construction if an id is absent. The static inflate is what
 * LayoutInflater.binding finds by reflection.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xaqyl.translator.koala.R

class ActivityMainBinding(val root: View) {
    val tabContainer: LinearLayout = root.findViewById(R.id.tab_container)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ActivityMainBinding(inflater.inflate(R.layout.activity_main, null))
    }
}

/**
 * Views of the profile screen, each of which the fragment_me layout must contain.
 */
class FragmentMeBinding(val root: View) {
    val avatar: ImageView = root.findViewById(R.id.avatar)!!
    val userIdText: TextView = root.findViewById(R.id.user_id_text)!!
    val vipBadge: View = root.findViewById(R.id.vip_badge)!!
    val vipStatus: TextView = root.findViewById(R.id.vip_status)!!
    val vipCard: View = root.findViewById(R.id.vip_card)!!
    val vipButton: Button = root.findViewById(R.id.vip_button)!!
    val feedbackItem: View = root.findViewById(R.id.feedback_item)!!
    val aboutItem: View = root.findViewById(R.id.about_item)!!
    val contactItem: View = root.findViewById(R.id.contact_item)!!
    val unregisterItem: View = root.findViewById(R.id.unregister_item)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = FragmentMeBinding(inflater.inflate(R.layout.fragment_me, null))
    }
}
