/*
 * Relays the outcomes of characteristic reads and writes to gattCharacteristicHandler, logging
 * each one before passing its arguments on unchanged. Write outcomes carry the Command and go to
 * respondWriteSuccess or respondWriteFailure. Read outcomes carry a plain command string and are
 * added to a stream, either as one read or as one error. No state is kept between calls, and each
 * call forwards synchronously, so results reach the handler in the order they arrive here.
 */
package bluetooth.controllers

import controllers.CharacteristicResponseController
import controllers.NativeLogsController

import app.bluetooth.channel.GattCharacteristicHandler

import models.Command

import app.ble.proto.Characteristic

class CharacteristicResponseControllerImpl(
    private val gattCharacteristicHandler : GattCharacteristicHandler,
    private val nativeLogsController : NativeLogsController
) : CharacteristicResponseController {
    override fun onWriteCharacteristicResponse(
        characteristicAddress: Characteristic,
        response: ByteArray,
        commandWithResult: Command
    ) {
        nativeLogsController.log("controllers.GattCharacteristicControllerImpl.onWriteCharacteristicResponse")

        // Success path for a write: the raw response bytes go to the handler together with the
        // Command that produced them, without being decoded here.
        gattCharacteristicHandler.respondWriteSuccess(
            characteristicAddress,
            response,
            commandWithResult
        )
    }

    override fun onReadCharacteristicResponse(
        characteristicAddress: Characteristic,
        response: ByteArray,
        command: String
    ) {
        nativeLogsController.log("controllers.GattCharacteristicControllerImpl.onReadCharacteristicResponse")

        // Same handler call as onReadCharacteristicValue below, so both kinds of read result end
        // up as one item on the read stream.
        gattCharacteristicHandler.addSingleReadToStream(characteristicAddress, response, command)
    }

    override fun onReadCharacteristicFailure(
        characteristicAddress: Characteristic,
        errorResponse: String,
        command: String
    ) {
        nativeLogsController.log("controllers.GattCharacteristicControllerImpl.onReadCharacteristicFailure")

        // A failed read becomes an error entry on the same stream as successful reads, identified
        // by characteristic and command string.
        gattCharacteristicHandler.addSingleErrorToStream(
            characteristicAddress,
            errorResponse,
            command
        )
    }

    override fun onReadCharacteristicValue(
        characteristicAddress: Characteristic,
        response: ByteArray,
        command: String

    ) {
        nativeLogsController.log("controllers.GattCharacteristicControllerImpl.onReadCharacteristicResponse")

        gattCharacteristicHandler.addSingleReadToStream(characteristicAddress, response, command)
    }

    override fun onWriteCharacteristicFailure(
        characteristicAddress: Characteristic,
        errorResponse : String,
        commandWithResult: Command
    ) {
        nativeLogsController.log("controllers.GattCharacteristicControllerImpl.onWriteCharacteristicFailure")

        // Mirror of onWriteCharacteristicResponse for a failed write, with a text error in place
        // of the response bytes.
        gattCharacteristicHandler.respondWriteFailure(
            characteristicAddress,
            errorResponse,
            commandWithResult
        )

    }
}
