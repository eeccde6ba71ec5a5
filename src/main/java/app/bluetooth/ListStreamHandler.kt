package app.bluetooth

import l1.a1_2

class ListStreamHandler<T : a1_2<*>> : MainThreadStreamHandler() {
  fun update(data: List<T>) {
    super.sendEvent(data.map { it.v() })
  }
}
