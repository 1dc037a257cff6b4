/*
 * Holds two values in public mutable fields, with identity equality.
 */
package cn.com.evteria.common.utils;

public class Pair<K,V> {
    public K first;
    public V second;
    public Pair(K f,V s){
        this.first = f;
        this.second = s;
    }

}
