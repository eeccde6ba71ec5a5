/*
 * Keeps a private mutable map; each update runs the operation, then hands onChanged a copy.
 */
package app.bluetooth

abstract class ObservableMap<K, V> {

    private val map = mutableMapOf<K, V>()

    fun snapshot(): Map<K, V> =
        map.toMap()

    abstract fun onChanged(map: Map<K, V>)

    fun update(operation: (MutableMap<K, V>) -> Unit) {
        operation(map)
        onChanged(snapshot())
    }

}
