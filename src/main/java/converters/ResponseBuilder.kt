/*
 * Converts Android GATT services and connection state into protobuf messages. Each UUID becomes a
 * Uuid message holding its 16 bytes from UuidConverter. The three state enums go out as their
 * ordinals, so reordering AuthState, SubscriptionState or DiscoveryState changes the numbers on
 * the wire.
 */
package converters

import android.bluetooth.BluetoothGattService
import app.ble.proto.ConnectionInfo
import app.ble.proto.DiscoveredServices
import app.ble.proto.ServiceInfo
import app.ble.proto.Uuid
import com.google.protobuf.ByteString
import models.AuthState
import models.DiscoveryState
import models.SubscriptionState
import java.util.UUID

/** Builds the messages of the connected-device channel and the discovered services. */
class ResponseBuilder {
    /**
     * A single converter serves every UUID this builder writes.
     */
    private val uuidConverter = UuidConverter()

    /**
     * Services and characteristics both pass through here, so both encode UUIDs the same way, most
     * significant bits first.
     */
    private fun uuid(uuid: UUID) = Uuid.newBuilder().setData(ByteString.copyFrom(uuidConverter.toBytes(uuid))).build()

    /**
     * Services keep the order of the list passed in, and characteristics keep the order Android
     * returns. An empty list gives a message with no services. Only characteristic UUIDs are sent,
     * not their properties or descriptors.
     */
    fun buildDiscoveredServices(deviceId: String, services: List<BluetoothGattService>): DiscoveredServices =
        DiscoveredServices.newBuilder()
            .setDeviceId(deviceId)
            .addAllServices(services.map { service ->
                ServiceInfo.newBuilder()
                    .setServiceId(uuid(service.uuid))
                    .addAllCharacteristics(service.characteristics.map { uuid(it.uuid) })
                    .build()
            })
            .build()

    /** connectionState is a BluetoothProfile STATE_ value; the states go as their ordinals. */
    fun buildConnectionInfo(
        deviceId: String,
        connectionState: Int,
        authState: AuthState,
        subscriptionState: SubscriptionState,
        discoveryState: DiscoveryState,
    ): ConnectionInfo = ConnectionInfo.newBuilder()
        .setDeviceId(deviceId)
        .setConnectionState(connectionState)
        .setAuthState(authState.ordinal)
        .setSubscriptionState(subscriptionState.ordinal)
        .setDiscoveryState(discoveryState.ordinal)
        .build()

    /**
     * Only the device id and error are set, so every state field keeps its default.
     */
    fun encodeError(deviceId: String, error: String): ConnectionInfo =
        ConnectionInfo.newBuilder().setDeviceId(deviceId).setError(error).build()
}
