/*
 * Keeps up to capacity items for a sliding window of consecutive integer positions. The KeyMapper
 * maps keys to positions, and each position is stored at position modulo capacity. shiftWindow
 * moves the window start and recycles items whose positions leave the window. put and get work
 * only for positions inside [headIndex, headIndex + capacity).
 */
package unnamed;

/**
 * 固定容量的环形缓冲区，封装以下几个操作：
 * <p>
 * 1.通过一个 key 来索引数据，而不是 array index，这样使用起来更加直观；
 * 2.当窗口移动时自动回收已经离开窗口的数据；
 *
 * @param <K> 索引 key 的类型
 * @param <T> 数据类型
 */
public class RingBuffer<K, T extends RingBuffer.Recyclable> {

    public interface Recyclable {
        void recycle();
    }

    public interface KeyMapper<K> {
        /**
         * 一个 K 类型的索引最终应该能够对应到一个数字上，根据这个数字在环形缓冲区的 array 中定位
         */
        int keyToIndex(K k);
    }

    private final KeyMapper<K> keyMapper;

    private final Object[] slots;

    /**
     * Window start; it begins at 0, so the first window is [0, capacity).
     */
    private int headIndex;

    private K currentKey;

    public RingBuffer(int capacity, KeyMapper<K> keyMapper) {
        this.keyMapper = keyMapper;
        this.slots = new Object[capacity];
    }

    public int capacity() {
        return slots.length;
    }

    public void shiftWindow(K k) {
        currentKey = k;

        int index = keyMapper.keyToIndex(k);
        int oldHeaderIndex = this.headIndex;

        // At most capacity slots are cleared. For example, with capacity 4 and head 0, shifting to
        // 6 clears all four slots.
        if (index > oldHeaderIndex) {
            // 窗口前进：回收 [oldHeaderIndex, index) 范围内的数据
            for (int i = 0; i < slots.length; ++i) {
                if (oldHeaderIndex + i >= index) {
                    break;
                }
                // 回收已经滑出当前显示区域的照片
                int pendingDelete = wrapIndex(oldHeaderIndex + i);
                Recyclable obj = (Recyclable) slots[pendingDelete];
                if (obj != null) {
                    obj.recycle();
                }
                slots[pendingDelete] = null;
            }
        } else {
            // 窗口后退：[index, oldHeaderIndex) 对应的槽位中是旧窗口尾部的数据，需要回收
            for (int i = 0; i < slots.length; ++i) {
                if (index + i >= oldHeaderIndex) {
                    break;
                }
                // Example: with capacity 4, moving head from 10 to 8 drops positions 12 and 13,
                // and their slots 0 and 1 are the ones positions 8 and 9 now use.
                int pendingDelete = wrapIndex(index + i);
                Recyclable obj = (Recyclable) slots[pendingDelete];
                if (obj != null) {
                    obj.recycle();
                }
                slots[pendingDelete] = null;
            }
        }

        this.headIndex = index;
    }

    public K getCurrentKey() {
        return currentKey;
    }

    public boolean put(K k, T t) {
        int slot = slotOf(k);
        // Keys outside the window are dropped and reported with false; an item already in the slot
        // is overwritten without recycle.
        if (slot < 0) {
            return false;
        } else {
            slots[slot] = t;
            return true;
        }
    }

    @SuppressWarnings("unchecked")
    public T get(K k) {
        int slot = slotOf(k);
        if (slot < 0) {
            return null;
        } else {
            return (T) slots[slot];
        }
    }

    /**
     * key 不在当前窗口内时返回 -1，否则返回 slots 数组中的索引。
     *
     * @param k 需要查询的 index key
     * @return -1 表示不在窗口内，非负数表示 slots 数组中的索引。
     */
    private int slotOf(K k) {
        int index = keyMapper.keyToIndex(k);
        // With capacity 0 every key falls outside the window, so nothing is ever stored.
        if (index < headIndex || index >= headIndex + slots.length) {
            // index 落入不需要缓存的范围
            return -1;
        } else {
            // 落入需要缓存的范围
            return wrapIndex(index);
        }
    }

    // 返回一个有效的数组下标，可能比原始 input 要小
    private int wrapIndex(int index) {
        // Java's % keeps the sign, so -1 % 4 is -1, which is then lifted to 3.
        int trueIndex = index % slots.length;
        if (trueIndex < 0) {
            trueIndex += slots.length;
        }
        return trueIndex;
    }


}
