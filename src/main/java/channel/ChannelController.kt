/*
 * Keeps a nullable activity that is set from outside; toggle and isEnabled read its window at call
 * time. With no activity attached, a toggle does nothing and the status reads false.
 */
package channel

import android.app.Activity
import android.view.WindowManager
import unnamed.IsEnabledMessage
import unnamed.ToggleMessage

/** Turns the keep-screen-on flag of the attached activity's window on or off, and reports it. */
class ChannelController {
    private var activity: Activity? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun toggle(msg: ToggleMessage) {
        val window = activity?.window ?: return
        // A null enable counts as off and clears the flag.
        if (msg.enable == true) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    fun isEnabled(): IsEnabledMessage {
        // A missing activity, window or attributes counts as flags 0, so the answer is false.
        val flags = activity?.window?.attributes?.flags ?: 0
        return IsEnabledMessage(flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
