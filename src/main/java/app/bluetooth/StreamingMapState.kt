package app.bluetooth

import l1.a1_2

class StreamingMapState<K, V, T : a1_2> constructor(
    private val streamHandler: ListStreamHandler<T>,
    private val mapper: (Map.Entry<K, V>) -> T
) : ObservableMap<K, V>() {

    /**
     * Every change pushes the full mapped entry list, not just the entries that changed.
     */
    override fun onChanged(map: Map<K, V>) {
        streamHandler.update(map.entries.map(mapper))
    }

}
