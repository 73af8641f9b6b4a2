/*
 * A connection's discovery state; its ordinal goes on the wire, so order matters.
 */
package models

enum class DiscoveryState { UNDISCOVERED, DISCOVERED }
