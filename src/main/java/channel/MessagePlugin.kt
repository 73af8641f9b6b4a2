package channel

import unnamed.IsEnabledMessage
import unnamed.MessageHostApi
import unnamed.ToggleMessage

/** MessagePlugin */
class MessagePlugin: aa.a_2, MessageHostApi, ba.a_2 {
    private var controller: ChannelController? = null

    override fun isEnabled(): IsEnabledMessage {
        // The !! throws if called before t() creates the controller or after f() clears it.
        return controller!!.isEnabled()
    }

    override fun toggle(msg: ToggleMessage) {
        controller!!.toggle(msg)
    }

    override fun s(binding: ba.c_2) {
        controller?.setActivity(binding.g())
    }

    override fun w() {
        controller?.setActivity(null)
    }

    override fun t(flutterPluginBinding: aa.a_2.b_2) {
        MessageHostApi.setUp(flutterPluginBinding.b(), this)
        controller = ChannelController()
    }

    override fun f(binding: aa.a_2.b_2) {
        MessageHostApi.setUp(binding.b(), null)
        controller = null
    }

    /**
     * Reattaching goes through the same path as the first attachment.
     */
    override fun b(binding: ba.c_2) {
        s(binding)
    }

    override fun p() {
        w()
    }
}
