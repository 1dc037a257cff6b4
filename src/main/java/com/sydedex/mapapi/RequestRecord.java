/*
 * Serializable holder of a start time, end time, count and label, defaulting to zero and an empty
 * string.
 */
package com.sydedex.mapapi;

import java.io.Serializable;

public class RequestRecord implements Serializable {
    public long startTime = 0;
    public long endTime = 0;
    public int count = 0;
    public String label = "";
}
