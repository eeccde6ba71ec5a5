/*
 * Lets a registry key handlers by tag and query their support.
 */
package app.ble.device

import device.firmware.ComponentType

interface ManagedService {
  val isServiceSupported: Boolean
  val tag: ComponentType
}
