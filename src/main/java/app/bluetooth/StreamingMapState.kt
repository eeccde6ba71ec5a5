/*
 * After each map update, converts every entry through mapper and pushes the list to streamHandler.
 */
package app.bluetooth

import com.google.protobuf.Message

class StreamingMapState<K, V, T : Message>(
    private val streamHandler: ListStreamHandler<T>,
    private val mapper: (Map.Entry<K, V>) -> T
) : ObservableMap<K, V>() {

    override fun onChanged(map: Map<K, V>) {
        streamHandler.update(map.entries.map(mapper))
    }

}
