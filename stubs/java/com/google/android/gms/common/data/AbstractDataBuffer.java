/*
 * Stand-in for Play services' data buffer: a list of rows, released when read.
 */
package com.google.android.gms.common.data;

import java.util.List;

public abstract class AbstractDataBuffer<T> {
    private List<T> rows;

    protected AbstractDataBuffer(List<T> rows) {
        this.rows = rows;
    }

    public int getCount() {
        return rows.size();
    }

    public T get(int position) {
        return rows.get(position);
    }

    public void release() {
        rows = List.of();
    }
}
