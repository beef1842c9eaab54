/*
 * Holds a name, a count and a list of items. count is whatever the caller passes and is not
 * derived from the list, so it can differ from items.size(); the list is kept by reference.
 */
package com.beltarel.data;

import java.util.List;

public class PageBatch<T> {
    private String name;
    private List<T> items;
    private int count;

    public PageBatch(int count, String name, List<T> items) {
        this.name = name;
        this.count = count;
        setItems(items);
    }

    public int getCount() {
        return count;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
