/*
 * A serializable holder for code, name and address strings, with level defaulting to 1.
 */
package com.sydedex.mapapi;

import java.io.Serializable;

final class RegionInfo implements Serializable{
    String code;
    String name;
    String address;
    int level = 1;
}
