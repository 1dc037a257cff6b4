package com.sydedex.mapapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ItemList<T> implements Iterable<T> {
    protected List<T> items = new ArrayList<T>();

    public int size() {
        return items.size();
    }

    public T get(int i) {
        return items.get(i);
    }

    public void add(T item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
