// Stands in for the Flutter embedding (io.flutter.plugin.common), which no registry serves.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let {
            // An exception from onMethodCall propagates here, while Flutter catches it and answers
            // with an error envelope.
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                it.onMethodCall(StandardMethodCodec.decodeMethodCall(message), object : Result {
                    override fun success(result: Any?) = reply.reply(StandardMethodCodec.encodeSuccessEnvelope(result))

                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                        reply.reply(StandardMethodCodec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))

                    override fun notImplemented() = reply.reply(null)
                })
            }
        })
    }

    fun invokeMethod(method: String, arguments: Any?) =
        messenger.send(name, StandardMethodCodec.encodeMethodCall(MethodCall(method, arguments)), null)

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }
}
