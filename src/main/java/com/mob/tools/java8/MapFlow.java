/*
 * Key-value view over a Flow of MapItem pairs: each operation wraps a key/value callback as a
 * callback on the pair and delegates to the wrapped flow. filter, map, mapKey and collect return a
 * new MapFlow. peek, limit, skip, distinct and both sorts replace this.flow and return this, so
 * they also change the receiver. The terminal calls each, first, last, any, count, toMap and
 * inject read the wrapped flow and return plain results.
 */
package com.mob.tools.java8;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class MapFlow<K, V> {


    Flow<MapItem<K, V>> flow;

    MapFlow(Flow<MapItem<K, V>> flow) {
        this.flow = flow;
    }

    public MapFlow<K, V> filter(final Filter.MapFilter<K, V> fun) {
        return new MapFlow<K, V>(this.flow.filter(new Filter<MapItem<K, V>>() {
            public boolean filter(MapItem<K, V> mapItem) {
                return fun.filter(mapItem.key, mapItem.value);
            }
        }));
    }

    public <R> MapFlow<K, R> map(final Map.MapMap<K, V, R> fun) {
        return new MapFlow<K, R>(flow.map(new Map<MapItem<K, V>, MapItem<K, R>>() {
            @Override
            public MapItem<K, R> map(MapItem<K, V> mapItem) {
                // Reuses the same MapItem object through an unchecked cast (type arguments are
                // erased at run time) and overwrites its value, so no new item is allocated.
                MapItem<K, R> item = (MapItem<K, R>) mapItem;
                item.value = fun.map(mapItem.key, mapItem.value);
                return item;
            }
        }));
    }


    public <U> MapFlow<U, V> mapKey(final Map.MapMap<K, V, U> fun) {
        return new MapFlow<U, V>(flow.map(new Map<MapItem<K, V>, MapItem<U, V>>() {
            @Override
            public MapItem<U, V> map(MapItem<K, V> mapItem) {
                // Same in-place reuse as in map, this time replacing the key while the value
                // stays.
                MapItem<U, V> item = (MapItem<U, V>) mapItem;
                item.key = fun.map(mapItem.key, mapItem.value);
                return item;
            }
        }));
    }


    public <U, R> MapFlow<U, R> collect(final Collect.MapCollect<K, V, U, R> fun) {
        return new MapFlow<U, R>(flow.collect(new Collect<MapItem<K, V>, MapItem<U, R>>() {
            @Override
            public Flow<MapItem<U, R>> collect(MapItem<K, V> objectObjectItem) {
                // The callback builds a whole MapFlow for each pair and only its inner flow is
                // passed on, so one pair can expand into several pairs or none.
                return fun.collect(objectObjectItem.key, objectObjectItem.value).flow;
            }
        }));
    }

    public MapFlow<K, V> peek(final Peek.MapPeek<K, V> fun) {
        this.flow = this.flow.peek(new Peek<MapItem<K, V>>() {
            public void peek(MapItem<K, V> kvMapItem) {
                fun.peek(kvMapItem.key, kvMapItem.value);
            }
        });
        return this;
    }

    public MapFlow<K, V> limit(int maxSize) {
        this.flow = this.flow.limit(maxSize);
        return this;
    }

    public MapFlow<K, V> skip(int n) {
        this.flow = this.flow.skip(n);
        return this;
    }

    public MapFlow<K, V> distinct() {
        this.flow = this.flow.distinct();
        return this;
    }

    public MapFlow<K, V> sort(final Comparator<K> fun) {
        this.flow = this.flow.sort(new Comparator<MapItem<K, V>>() {
            public int compare(MapItem<K, V> o1, MapItem<K, V> o2) {
                return fun.compare(o1.key, o2.key);
            }
        });
        return this;
    }

    /**
     * Orders by key through MapItem.compareTo, so null keys come first.
     */
    public MapFlow<K, V> sort() {
        this.flow = this.flow.sort(new Comparator<MapItem<K, V>>() {
            public int compare(MapItem<K, V> o1, MapItem<K, V> o2) {
                return o1.compareTo(o2);
            }
        });
        return this;
    }

    public void each(final Each.MapEach<K, V> each) {
        this.flow.each(new Each<MapItem<K, V>>() {
            public void each(MapItem<K, V> kvMapItem) {
                each.each(kvMapItem.key, kvMapItem.value);
            }
        });
    }

    public Optional<V> first() {
        // An empty flow and a pair whose value is null both give an Optional holding null.
        MapItem<K, V> item = this.flow.first().orElse(null);
        return new Optional<V>(item != null ? item.value : null);
    }

    public Optional<V> last() {
        MapItem<K, V> item = this.flow.last().orElse(null);
        return new Optional<V>(item != null ? item.value : null);
    }

    public boolean any() {
        return this.flow.any();
    }

    public java.util.Map<K, V> toMap() {
        // Pairs go into a HashMap in flow order, so a later duplicate key overwrites the earlier
        // value.
        final java.util.Map<K, V> map = new HashMap<K, V>();
        this.each(new Each.MapEach<K, V>() {
            public void each(K k, V v) {
                map.put(k, v);
            }
        });
        return map;
    }

    public int count() {
        return this.flow.count();
    }

    /**
     * Seeds the fold with r and passes each key, value and running result to injectFun; the
     * pair-level Inject receives the accumulator as its second argument.
     */
    public <R> R inject(R r, final Inject.MapInject<K, V, R> injectFun) {
        return this.flow.inject(r, new Inject<MapItem<K, V>, R>() {
            public R inject(MapItem<K, V> kvMapItem, R e) {
                return injectFun.inject(kvMapItem.key, kvMapItem.value, e);
            }
        });

    }

    /**
     * Same fold seeded with null, so injectFun must accept a null result on its first call.
     */
    public <R> R inject(Inject.MapInject<K, V, R> inject) {
        return inject(null, inject);
    }

    /**
     * Mutable pair carried through the flow; its fields are public so the adapters above can read
     * and rewrite them.
     */
    static class MapItem<K, V> implements Comparable<MapItem<K, V>> {
        public K key;
        public V value;

        public static <K, V> MapItem<K, V> of(K k, V v) {
            MapItem<K, V> item = new MapItem<K, V>();
            item.key = k;
            item.value = v;
            return item;
        }

        /**
         * Null keys sort first. Otherwise both keys go through Arrays.sort twice, once in each
         * starting order. Equal keys give 0. Otherwise the result is -1 when this key comes first
         * both times, 0 when it comes first only once, and 1 otherwise. For example keys 1, 2
         * give -1 and keys 2, 1 give 1.
         * Keys that are not Comparable throw ClassCastException.
         */
        public int compareTo(MapItem<K, V> o) {
            if (this.key == null) {
                if (o == null) return 0;
                if (o.key == null) return 0;
                return -1;
            }
            // A null other item ranks like a null key, before this one.
            if (o == null) return 1;
            if (o.key == null) return 1;
            if (this.key.equals(o.key)) return 0;

            // Arrays.sort on objects is stable, so keys that compare as equal keep their starting
            // order. Sorting once in each order therefore tells a strict order from a tie: keys
            // whose compareTo gives 0 but whose equals is false end up at 0.
            Object[] array = new Object[]{this.key, o.key};
            Arrays.sort(array);
            if (this.key.equals(array[0])) {
                array = new Object[]{o.key, this.key};
                Arrays.sort(array);
                if (this.key.equals(array[0])) return -1;
                return 0;
            }
            return 1;
        }
    }
}
