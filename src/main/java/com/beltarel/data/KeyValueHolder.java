/*
 * Pairs a string key, set once in the constructor, with a value that can be read and replaced.
 */
package com.beltarel.data;

public class KeyValueHolder<T> {
    private String key;
    private T value;

    public KeyValueHolder(String key, T value) {
        this.key = key;
        setValue(value);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
