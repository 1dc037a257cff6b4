/*
 * Adds set-like operations to ItemList. addIfAbsent skips items already present by equals, and
 * removeByIdentity removes only the first element that is the same object.
 */
package com.sydedex.mapapi;

final class ListSet<T> extends ItemList<T> {
    public final void addIfAbsent(T item) {
        if (!this.items.contains(item)) {
            this.items.add(item);
        }
    }

    public final void removeByIdentity(T item) {
        int i = 0;
        while (i < this.items.size()) {
            if (item == this.items.get(i)) {
                this.items.remove(i);
                return;
            } else {
                i++;
            }
        }
    }
}
