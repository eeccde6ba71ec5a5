/*
 * Maps each component tag to one handler and answers Flutter support queries from it.
 */
package app.ble.device

import device.firmware.ComponentType
import io.flutter.plugin.common.MethodChannel

class ServiceRegistry {
  private val services = mutableMapOf<ComponentType, ManagedService>()

  fun register(service: ManagedService) {
    // A later handler with the same tag replaces the earlier one.
    services[service.tag] = service
  }

  fun registerAll(vararg services: ManagedService) {
    for (service in services) {
      this.register(service)
    }
  }

  /**
   * A null tag, an unknown number or an unregistered tag all reply null rather than an error.
   * Otherwise the reply is the handler's support flag.
   */
  fun queryStatus(result: MethodChannel.Result, tag: Int?) {
    if (tag == null) {
      result.success(null)
      return
    }

    // A number that names no tag answers null as well.
    result.success(ComponentType.forNumber(tag)?.let { getSupported(it) })
  }

  fun getSupported(tag: ComponentType): Boolean? {
    val service = services[tag]

    if (service == null) {
      return null
    }

    return service.isServiceSupported
  }
}
