/*
 * nowSeconds gives the wall clock in whole seconds since the epoch, cast to int.
 */
package com.sydedex.mapapi;

import java.io.Serializable;

final class TimeUtil implements Serializable{
    int counter = 0;
    long lastTime = 0;
    long interval = 2;

    public static int nowSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
