/*
 * Declares one call that returns the platform version already encoded as bytes.
 */
package controllers

interface PlatformVersionController {
    fun getPlatformVersion(): ByteArray
}
