/*
 * Wraps protobuf builders so callers pass plain Kotlin values. As built here, a characteristic
 * update carries either a value or an error text, never both. A write answer always has its
 * characteristic and command.
 */
package converters

import app.ble.proto.Characteristic
import app.ble.proto.CharacteristicUpdate
import app.ble.proto.WriteResponse
import com.google.protobuf.ByteString

/** Builds the messages of the characteristic-update channel and the write answers. */
class ProtobufMessageConverter {
    /**
     * ByteString.copyFrom copies the array, so later changes to the caller's buffer leave the
     * built message unchanged.
     */
    fun createCharacteristicValue(characteristic: Characteristic, value: ByteArray, command: String): CharacteristicUpdate =
        CharacteristicUpdate.newBuilder()
            .setCharacteristic(characteristic)
            .setValue(ByteString.copyFrom(value))
            .setCommand(command)
            .build()

    /**
     * No value is set, so the update's value stays the empty ByteString.
     */
    fun createCharacteristicError(characteristic: Characteristic, error: String, command: String): CharacteristicUpdate =
        CharacteristicUpdate.newBuilder()
            .setCharacteristic(characteristic)
            .setCommand(command)
            .setError(error)
            .build()

    /** A null error leaves the answer's error empty. */
    fun createWriteResponse(characteristic: Characteristic, command: String, error: String?): WriteResponse =
        WriteResponse.newBuilder()
            .setCharacteristic(characteristic)
            .setCommand(command)
            .apply { error?.let { setError(it) } }
            .build()
}
