// Stands in for the Flutter engine and its Dart side, which no registry serves: it keeps each
// channel's handler, delivers what the Dart side sends to it and hands back the answer, and passes
// what the plugin sends to the Dart-side listener of that channel.
package io.flutter.embedding.engine

import android.app.Activity
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.StandardMethodCodec
import java.nio.ByteBuffer

class InMemoryMessenger : BinaryMessenger {
    private val handlers = mutableMapOf<String, BinaryMessenger.BinaryMessageHandler>()
    private val dartListeners = mutableMapOf<String, (ByteBuffer?) -> Unit>()

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        dartListeners[channel]?.invoke(message)
        callback?.reply(null)
    }

    fun hasHandler(channel: String) = channel in handlers

    /** The Dart side sends [message] to the plugin's handler of [channel]; [onReply] gets the answer. */
    fun sendFromDart(channel: String, message: ByteBuffer?, onReply: (ByteBuffer?) -> Unit) {
        val handler = handlers[channel] ?: return onReply(null)
        handler.onMessage(message) { onReply(it) }
    }

    /** Invokes [method] on a method channel; the answer may come later. */
    fun invokeMethod(channel: String, method: String, arguments: Any? = null): MethodReply {
        val reply = MethodReply()
        sendFromDart(channel, StandardMethodCodec.encodeMethodCall(MethodCall(method, arguments))) { envelope ->
            reply.answered = true
            val parts = envelope?.let(StandardMethodCodec::decodeEnvelope)
            if (parts == null) reply.notImplemented = true
            else if (parts.size == 1) reply.result = parts[0]
            else reply.errorCode = parts[0] as String
        }
        return reply
    }

    /** Listens on an event channel: each event the plugin sends lands in the list, an ended stream as null. */
    fun listen(channel: String, arguments: Any? = null): List<Any?> {
        val events = mutableListOf<Any?>()
        dartListeners[channel] = { events.add(it?.let(StandardMethodCodec::decodeEnvelope)?.get(0)) }
        invokeMethod(channel, "listen", arguments)
        return events
    }

    fun cancel(channel: String, arguments: Any? = null) {
        dartListeners.remove(channel)
        invokeMethod(channel, "cancel", arguments)
    }

    /** Collects the method calls that the plugin invokes on [channel]. */
    fun methodCalls(channel: String): List<MethodCall> {
        val calls = mutableListOf<MethodCall>()
        dartListeners[channel] = { calls.add(StandardMethodCodec.decodeMethodCall(it)) }
        return calls
    }
}

/** What the Dart side gets back from a method call. */
class MethodReply {
    var answered = false
    var result: Any? = null
    var errorCode: String? = null
    var notImplemented = false
}

/** The activity binding that the engine hands to ActivityAware plugins. */
class InMemoryActivityBinding(override val activity: Activity) : ActivityPluginBinding {
    private val listeners = mutableListOf<PluginRegistry.RequestPermissionsResultListener>()

    override fun addRequestPermissionsResultListener(listener: PluginRegistry.RequestPermissionsResultListener) {
        listeners.add(listener)
    }

    /** Hands a permission result from the activity to the listeners; true once one of them took it. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        listeners.any { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
}
