/*
 * Adds a key-to-node hash map alongside SafeIterableMap's linked entries.
 */
package util.collection;

import java.util.HashMap;

public class IterableHashMap<K, V> extends SafeIterableMap<K, V>
{
    public HashMap<K, SafeIterableMap.Node<K, V>> entries = new HashMap<>();
}
