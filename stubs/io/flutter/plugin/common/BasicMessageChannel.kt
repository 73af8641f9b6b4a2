// Stands in for the Flutter embedding (io.flutter.plugin.common), which no registry serves.
package io.flutter.plugin.common

class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>,
) {
    fun setMessageHandler(handler: MessageHandler<T>?) {
        messenger.setMessageHandler(name, handler?.let {
            // An exception from the handler propagates here, while Flutter logs it and replies
            // null.
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                it.onMessage(codec.decodeMessage(message)) { answer -> reply.reply(codec.encodeMessage(answer)) }
            }
        })
    }

    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }
}
