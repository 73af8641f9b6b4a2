/*
 * Forwards GATT characteristic reads, notifications and errors to Flutter over an event channel,
 * and answers write commands through their method-channel results. Each payload is built by
 * ProtobufMessageConverter, serialized to bytes, and posted to the main looper before delivery, so
 * callers may invoke these methods from any thread. The sink exists only between onListen and
 * onCancel, and messages posted outside that window are dropped.
 */
package app.bluetooth.channel

import android.os.Handler
import android.os.Looper
import app.ble.proto.Characteristic
import app.ble.proto.CharacteristicUpdate
import app.ble.proto.WriteResponse
import controllers.NativeLogsController
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import converters.ProtobufMessageConverter
import models.Command

class GattCharacteristicHandler(private val nativeLogsController: NativeLogsController) : EventChannel.StreamHandler {
    private var eventSink: EventChannel.EventSink? = null
    private val messageBuilder = ProtobufMessageConverter()

    override fun onListen(o: Any?, events: EventChannel.EventSink?) {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.onListen")
        if (events != null) {
            // A null sink is ignored, which leaves any earlier sink in place.
            eventSink = events
        }
    }

    override fun onCancel(o: Any?) {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.onCancel")
        unsubscribeFromAllNotifications()
    }

    private fun unsubscribeFromAllNotifications() {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.unsubscribeFromAllNotifications")
        // Signals Flutter that the stream is finished before dropping the reference, so later
        // posts find no sink.
        eventSink?.endOfStream()
        eventSink = null
    }

    fun addSingleErrorToStream(
        subscriptionRequest: Characteristic,
        error: String,
        command: String
    ) {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.addSingleErrorToStream")
        val message = messageBuilder.createCharacteristicError(subscriptionRequest, error, command)
        val byteArray = message.toByteArray()
        sendSinkMessageOnMainThread(byteArray)
    }

    /**
     * Builds a value message from the characteristic, then feeds that message's characteristic,
     * value bytes and command back through handleNotificationValue, which builds and sends the
     * final message.
     */
    fun addSingleReadToStream(
        characteristicAddress: Characteristic,
        value: ByteArray,
        command: String
    ) {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.addSingleReadToStream")
        val message = CharacteristicUpdate.newBuilder()
            .setCharacteristic(characteristicAddress)
            .build()
        val characteristic = message.characteristic
        val builder = messageBuilder.createCharacteristicValue(characteristic, value, command)
        val charProto = builder.characteristic
        val byteArray = builder.value.toByteArray()
        handleNotificationValue(charProto, byteArray, builder.command)
    }

    private fun handleNotificationValue(
        characteristic: Characteristic,
        bytes: ByteArray,
        command: String
    ) {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.handleNotificationValue")
        val partialProtobufMessage = messageBuilder.createCharacteristicValue(characteristic, bytes, command)
        val protobufBytes = partialProtobufMessage.toByteArray()
        sendSinkMessageOnMainThread(protobufBytes)
    }

    fun respondWriteSuccess(
        characteristicAddress: Characteristic,
        value: ByteArray,
        commandWithResult: Command
    ) {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.respondWriteSuccess")
        // A null error marks the response as a success, while respondWriteFailure passes the error
        // text instead.
        val message = messageBuilder.createWriteResponse(characteristicAddress, commandWithResult.command, null)
        // The command must carry a result, because a null result throws NullPointerException here.
        sendResultOnMainThread(message, commandWithResult.result!!)
    }

    fun respondWriteFailure(
        characteristicAddress: Characteristic,
        error: String, commandWithResult: Command
    ) {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.respondWriteFailure")
        val message = messageBuilder.createWriteResponse(characteristicAddress, commandWithResult.command, error)
        sendResultOnMainThread(message, commandWithResult.result!!)
    }

    fun sendResultOnMainThread(message: WriteResponse, result: MethodChannel.Result) {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.sendResultOnMainThread")
        // Posting to the main looper runs the reply on the platform thread, and the bytes are
        // serialized inside the posted block.
        Handler(Looper.getMainLooper()).post {
            result.success(message.toByteArray())
        }
    }

    fun sendSinkMessageOnMainThread(data: ByteArray) {
        nativeLogsController.log("channelHandlers.GattCharacteristicHandler.sendSinkMessageOnMainThread")
        Handler(Looper.getMainLooper()).post {
            // The sink is read when the post runs, not when it is queued, so a cancel in between
            // drops the message.
            eventSink?.success(data)
        }

    }
}
