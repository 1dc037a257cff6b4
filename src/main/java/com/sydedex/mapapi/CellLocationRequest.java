/*
 * Turns a cell identity into a network location query and reads the reply back as an Android
 * Location. buildParams supplies the request fields: a CDMA set when the cell carries a
 * base-station position, and an mnc, lac and cellid set otherwise. parseLocation then reads the
 * response one line at a time.
 */
package com.sydedex.mapapi;

import android.location.Location;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Date;

final class CellLocationRequest extends NetworkRequest {
    public CellLocationRequest(CellLocationProvider.CellId cellId, Proxy proxy, String userAgent, String host, String port) {
        super(cellId, proxy, userAgent, host, port);
    }

    @Override
    protected final int getType() {
        return 14;
    }

    @Override
    protected final Object parseLocation(InputStream stream) throws IOException {
        // The reply has four lines in order: longitude, latitude, accuracy as an integer, and a
        // fourth line that is read and discarded. The fix time is the local clock at parse time,
        // not a value from the reply.
        Location location = new Location("ExampleCellLocationProvider");
        location.setLongitude(Double.parseDouble(readLine(stream)));
        location.setLatitude(Double.parseDouble(readLine(stream)));
        location.setAccuracy(Integer.parseInt(readLine(stream)));
        location.setTime(new Date().getTime());
        readLine(stream);
        return location;
    }

    @Override
    protected final String[] buildParams() {
        boolean cdma;
        // a cell with a base-station position is sent as a CDMA cell
        if (((CellLocationProvider.CellId) this.target).baseStationLatitude == 0 && ((CellLocationProvider.CellId) this.target).baseStationLongitude == 0) {
            cdma = false;
        } else {
            cdma = true;
        }
        if (cdma) {
            // The CDMA form sends the mnc, lac and cid fields under the names nid, sid and bid,
            // with the base-station coordinates as integers.
            return new String[]{param("nid", String.format("%d", Integer.valueOf(((CellLocationProvider.CellId) this.target).mnc))), param("sid", String.format("%d", Integer.valueOf(((CellLocationProvider.CellId) this.target).lac))), param("bid", String.format("%d", Integer.valueOf(((CellLocationProvider.CellId) this.target).cid))), param("lon", String.format("%d", Integer.valueOf(((CellLocationProvider.CellId) this.target).baseStationLongitude))), param("lat", String.format("%d", Integer.valueOf(((CellLocationProvider.CellId) this.target).baseStationLatitude))), "<cdma>1</cdma>", "<src>androidApi</src>"};
        }
        return new String[]{param("mnc", String.format("%d", Integer.valueOf(((CellLocationProvider.CellId) this.target).mnc))), param("lac", String.format("%d", Integer.valueOf(((CellLocationProvider.CellId) this.target).lac))), param("cellid", String.format("%d", Integer.valueOf(((CellLocationProvider.CellId) this.target).cid))), "<src>androidApi</src>"};
    }
}
