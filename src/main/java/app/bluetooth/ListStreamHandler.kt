/*
 * Streams lists of protobuf messages as lists of serialized bytes.
 */
package app.bluetooth

import com.google.protobuf.Message

class ListStreamHandler<T : Message> : MainThreadStreamHandler() {
  fun update(data: List<T>) {
    super.sendEvent(data.map { it.toByteArray() })
  }
}
