package com.talnetra.device.utils.overwrite;

import java.util.TreeMap;

/**
 * 纯 Java 的 int 键映射 (android.util.SparseArray 的替代)
 */
public class SparseArray<E> {
    private final TreeMap<Integer, E> map = new TreeMap<>();

    public void put(int key, E value) {
        map.put(key, value);
    }
}
