/*
 * Declares the callbacks that report characteristic reads and writes outward, each keyed by the
 * characteristic's address. Writes carry a Command, so the answer can reach its waiting method
 * result; reads carry only the command text.
 */
package controllers

import app.ble.proto.Characteristic
import models.Command

interface CharacteristicResponseController {
    fun onWriteCharacteristicResponse(characteristicAddress: Characteristic, response: ByteArray, commandWithResult: Command)

    fun onReadCharacteristicResponse(characteristicAddress: Characteristic, response: ByteArray, command: String)

    fun onReadCharacteristicFailure(characteristicAddress: Characteristic, errorResponse: String, command: String)

    fun onReadCharacteristicValue(characteristicAddress: Characteristic, response: ByteArray, command: String)

    fun onWriteCharacteristicFailure(characteristicAddress: Characteristic, errorResponse: String, commandWithResult: Command)
}
