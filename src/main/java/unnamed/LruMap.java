package unnamed;

/**
 * Fixed number of slots over a sliding window of keys. The indexer turns a key into a slot
 * number; the window holds the capacity slot numbers starting at the current key. Entries that
 * fall out of the window on a shift are recycled and dropped, so only the latest window stays in
 * memory.
 */
public class LruMap<K, V extends LruMap.Evictable> {

    public interface Evictable {
        void recycle();
    }

    public interface Indexer<K> {
        int indexOf(K key);
    }

    private final int capacity;
    private final Indexer<K> indexer;
    private final Object[] keys;
    private final Object[] values;
    private K currentKey;
    private int baseIndex;

    public LruMap(int capacity, Indexer<K> indexer) {
        this.capacity = capacity;
        this.indexer = indexer;
        this.keys = new Object[capacity];
        this.values = new Object[capacity];
    }

    public int capacity() {
        return capacity;
    }

    /**
     * First key of the window, null before the first shiftWindow.
     */
    public K getCurrentKey() {
        return currentKey;
    }

    /**
     * Moves the window to start at key and recycles the entries left outside it.
     */
    public void shiftWindow(K key) {
        currentKey = key;
        baseIndex = indexer.indexOf(key);
        for (int i = 0; i < capacity; i++) {
            if (keys[i] != null && !inWindow(indexer.indexOf(keyAt(i)))) {
                evict(i);
            }
        }
    }

    /**
     * null when key is outside the window or has no entry.
     */
    @SuppressWarnings("unchecked")
    public V get(K key) {
        if (key == null || currentKey == null) {
            return null;
        }
        int index = indexer.indexOf(key);
        if (!inWindow(index)) {
            return null;
        }
        int slot = slotOf(index);
        return key.equals(keys[slot]) ? (V) values[slot] : null;
    }

    /**
     * Stores value in key's slot, recycling a different value it replaces. Returns false, storing
     * nothing, when key is outside the window.
     */
    public boolean put(K key, V value) {
        if (key == null || currentKey == null) {
            return false;
        }
        int index = indexer.indexOf(key);
        if (!inWindow(index)) {
            return false;
        }
        int slot = slotOf(index);
        if (values[slot] != null && values[slot] != value) {
            evict(slot);
        }
        keys[slot] = key;
        values[slot] = value;
        return true;
    }

    private boolean inWindow(int index) {
        return index >= baseIndex && index - baseIndex < capacity;
    }

    private int slotOf(int index) {
        int slot = index % capacity;
        return slot < 0 ? slot + capacity : slot;
    }

    @SuppressWarnings("unchecked")
    private K keyAt(int slot) {
        return (K) keys[slot];
    }

    private void evict(int slot) {
        Object value = values[slot];
        keys[slot] = null;
        values[slot] = null;
        if (value != null) {
            ((Evictable) value).recycle();
        }
    }
}
