/*
 * Holds a label, a total and a list of records. total is taken as given rather than counted, so it
 * can differ from records.size(), and the list is kept by reference.
 */
package com.beltarel.data;

import java.util.List;

public class RecordBatch<T> {
    private String label;
    private List<T> records;
    private int total;

    public RecordBatch(int total, String label, List<T> records) {
        this.label = label;
        this.total = total;
        setRecords(records);
    }

    public int getTotal() {
        return total;
    }

    public void setRecords(List<T> records) {
        this.records = records;
    }

    public List<T> getRecords() {
        return records;
    }
}
