/*
 * Has no fields. TileTable adds one instance for each row it reads.
 */
package com.sydedex.mapapi;

final class TileRecord {
}
