package com.sydedex.mapapi;

interface CellListener {
    void onCellChanged(CellLocationProvider.LocationEntry entry);
}
