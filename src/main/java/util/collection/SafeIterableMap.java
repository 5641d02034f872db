/*
 * Keeps entries as a doubly linked list from head to tail, with a size counter. equals, hashCode
 * and toString all walk the list through iterator(), which records each new iterator in a weak
 * map. Ascending and descending iterators stop once they return the end node they were given, so a
 * walk from iterator() covers head through tail as they were at creation. ForwardIterator instead
 * starts before head and follows next links as far as they go.
 */
package util.collection;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * Linked list of entries which can be iterated like a map.
 *
 * @param <K> Type of the keys in the map
 * @param <V> Type of the values in the map
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>>
{
    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * Weak keys let the map track iterators without keeping them alive; the Boolean value is not
     * read here.
     */
    public WeakHashMap<Object, Boolean> iterators = new WeakHashMap<>();

    /**
     * Current number of elements in the map.
     */
    public int size = 0;

    /**
     * Maps are equal when their sizes match and their entries are pairwise equal in list order.
     * The final check also catches lists whose lengths differ despite equal size counts.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof SafeIterableMap))
            return false;
        SafeIterableMap other = (SafeIterableMap) obj;
        if (size != other.size)
            return false;
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = other.iterator();
        while (iterator1.hasNext() && iterator2.hasNext())
        {
            Map.Entry<K, V> next1 = iterator1.next();
            Object next2 = iterator2.next();
            // A null entry only matches a null entry.
            if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2)))
                return false;
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode()
    {
        Iterator<Map.Entry<K, V>> iterator = iterator();
        int h = 0;
        // Summing entry hashes gives equal maps equal hash codes. For example, entries hashing to
        // 3 and 5 give 8.
        while (iterator.hasNext())
            h += iterator.next().hashCode();
        return h;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator()
    {
        // On an empty map head and tail are null, so the new iterator's hasNext is false at once.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        iterators.put(iterator, false);
        return iterator;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext())
        {
            builder.append(iterator.next().toString());
            if (iterator.hasNext())
                builder.append(", ");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Entry of the linked list.
     *
     * @param <K>
     * @param <V>
     */
    public static class Node<K, V> implements Map.Entry<K, V>
    {
        /**
         * The key has package access and no setter, so only code in this package can assign it.
         */
        K k;
        public V v;

        public Node<K, V> next;
        public Node<K, V> previous;

        @Override
        public K getKey()
        {
            return k;
        }

        @Override
        public V getValue()
        {
            return v;
        }

        @Override
        public V setValue(V value)
        {
            return null;
        }

        // Entries compare by key and value, as Map.Entry requires, so equal maps hold equal nodes.
        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof Map.Entry))
                return false;
            Map.Entry entry = (Map.Entry) obj;
            return Objects.equals(k, entry.getKey()) && Objects.equals(v, entry.getValue());
        }

        @Override
        public int hashCode()
        {
            // XOR of the key and value hashes, with null counting as 0, as Map.Entry defines it.
            return Objects.hashCode(k) ^ Objects.hashCode(v);
        }
    }

    /**
     * Walks the list from the start node until the expected end node is returned.
     */
    public abstract static class ListIteratorBase<K, V> implements Iterator
    {
        public Node<K, V> end;
        public Node<K, V> current;

        public ListIteratorBase(Node<K, V> start, Node<K, V> expectedEnd)
        {
            this.end = expectedEnd;
            current = start;
        }

        @Override
        public boolean hasNext()
        {
            return current != null;
        }

        /**
         * Subclasses choose the direction: next links for ascending, previous links for
         * descending.
         */
        public abstract Node<K, V> advance(Node<K, V> current);

        @Override
        public Object next()
        {
            Node<K, V> result = current;
            // After the end node is returned, or when no end was given, the cursor becomes null
            // and hasNext turns false. For example, a three-node walk ending at the third node
            // stops after three calls.
            current = current == end || end == null ? null : advance(current);
            return result;
        }
    }

    public static class AscendingIterator<K, V> extends ListIteratorBase<K, V>
    {
        public AscendingIterator(Node<K, V> start, Node<K, V> expectedEnd)
        {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> advance(Node<K, V> current)
        {
            return current.next;
        }
    }

    public static class DescendingIterator<K, V> extends ListIteratorBase<K, V>
    {
        public DescendingIterator(Node<K, V> start, Node<K, V> expectedEnd)
        {
            super(start, expectedEnd);
        }

        @Override
        public Node<K, V> advance(Node<K, V> current)
        {
            return current.previous;
        }
    }

    public class ForwardIterator implements Iterator
    {
        public Node<K, V> cursor;
        public boolean atStart = true;

        @Override
        public boolean hasNext()
        {
            // Before the first next call, an element exists whenever the list has a head.
            if (atStart)
                return head != null;
            return cursor != null && cursor.next != null;
        }

        @Override
        public Object next()
        {
            if (atStart)
            {
                atStart = false;
                cursor = head;
            } else
            {
                // Later calls follow next links; past the last node, next returns null instead of
                // throwing.
                cursor = cursor != null ? cursor.next : null;
            }
            return cursor;
        }
    }
}
