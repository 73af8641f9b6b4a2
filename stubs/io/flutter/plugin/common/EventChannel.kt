// Stands in for the Flutter embedding (io.flutter.plugin.common), which no registry serves.
package io.flutter.plugin.common

/** A stream to the Dart side: "listen" and "cancel" arrive as method calls, events go back as answers. */
class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setStreamHandler(handler: StreamHandler?) {
        messenger.setMessageHandler(name, handler?.let {
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                val call = StandardMethodCodec.decodeMethodCall(message)
                when (call.method) {
                    "listen" -> it.onListen(call.arguments, object : EventSink {
                        override fun success(event: Any?) =
                            messenger.send(name, StandardMethodCodec.encodeSuccessEnvelope(event), null)

                        override fun endOfStream() = messenger.send(name, null, null)
                    })
                    "cancel" -> it.onCancel(call.arguments)
                    else -> return@BinaryMessageHandler reply.reply(null)
                }
                reply.reply(StandardMethodCodec.encodeSuccessEnvelope(null))
            }
        })
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)

        fun onCancel(arguments: Any?)
    }

    interface EventSink {
        fun success(event: Any?)

        fun endOfStream()
    }
}
