/*
 * Turns the phone's serving cell into a location by keeping a newest-first list of
 * cell-to-location entries and reporting to a LocationListener. The telephony service calls
 * onCellLocationChanged, which builds a CellId from the cell. A known cell's entry moves to the
 * head and is reported. An unknown cell, when querying is enabled, goes to a LocationQuery with
 * this provider as its CellListener. onCellChanged inserts a new entry at the head, trims the list
 * and reports the head location, while service-state changes are mapped to provider status codes
 * for the same listener.
 */
package com.sydedex.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.LinkedList;

/**
 * 单元格定位
 * 
 * @hide
 */

class CellLocationProvider extends android.telephony.PhoneStateListener
		implements CellListener {
	/**
	 * Identifies a cell by country code, network code, area code and cell id. Every field starts
	 * at -1, so a cell read from a missing or short operator string keeps -1 in all four and
	 * equals any other such cell.
	 */
	static final class CellId {
		@Override
		public final boolean equals(Object obj) {
			if (obj == null)
				return false;
			if (obj.getClass() != getClass())
				return false;
			CellId rhs = (CellId) obj;
			return cid == rhs.cid && lac == rhs.lac && mnc == rhs.mnc
					&& mcc == rhs.mcc;
		}

		/**
		 * Uses only fields that equals compares, so equal cells always hash alike.
		 */
		@Override
		public final int hashCode() {
			return cid * 7 + cid * 11 + mnc * 13 + mcc * 17;
		}

		@Override
		public final String toString() {
			return String
					.format("%d|%d|%d|%d", mcc, mnc, lac, cid);
		}

		public int lac = -1;
		public int cid = -1;
		public int mnc = -1;
		private int mcc = -1;
		public int baseStationLatitude = -1;
		public int baseStationLongitude = -1;
		
		public CellId() {
		}

		/**
		 * The network operator string holds the three-digit mobile country code followed by the
		 * network code; fewer than four characters returns with every field still at -1.
		 */
		public CellId(android.telephony.TelephonyManager telephonyManager,
				CellLocation cellLocation) {
			final String netstr = telephonyManager.getNetworkOperator();
			if (netstr == null || netstr.length() < 4)
				return;
			mcc = Integer.parseInt(netstr.substring(0, 3));
			mnc = Integer.parseInt(netstr.substring(3));
			if (cellLocation instanceof GsmCellLocation) {
				lac = ((GsmCellLocation) cellLocation).getLac();
				cid = ((GsmCellLocation) cellLocation).getCid();
			} else {
				// Non-GSM locations are read by reflection on the CDMA cell class, mapping network
				// id to mnc, base station id to cid and system id to lac. Any failure is printed,
				// and fields not yet read keep their earlier values.
				try {
					Class cdmaLoc = Class
							.forName("android.telephony.cdma.CdmaCellLocation");
					if (cdmaLoc != null) {
						baseStationLatitude = (Integer) cdmaLoc.newInstance()
								.getClass()
								.getMethod("getBaseStationLatitude")
								.invoke(cellLocation);
						baseStationLongitude = (Integer) cdmaLoc.newInstance()
								.getClass()
								.getMethod("getBaseStationLongitude")
								.invoke(cellLocation);
						mnc = (Integer) cdmaLoc.newInstance().getClass()
								.getMethod("getNetworkId")
								.invoke(cellLocation);
						cid = (Integer) cdmaLoc.newInstance().getClass()
								.getMethod("getBaseStationId")
								.invoke(cellLocation);
						lac = (Integer) cdmaLoc.newInstance().getClass()
								.getMethod("getSystemId").invoke(cellLocation);
					}
				} catch (Throwable t) {
					System.err.println(t);
				}

			}

		}
	}

	/**
	 * Pairs a cell with the location found for it; records holds these newest first.
	 */
	static final class LocationEntry {
		public CellId cell;
		public Location location;

		public LocationEntry(CellId cellId, Location location) {
			this.cell = cellId;
			this.location = location;
		}
	}

	private LocationListener listener;
	private LinkedList<LocationEntry> records;
	private android.telephony.TelephonyManager telephony;
	private Context context;
	private boolean enabled;
	private String key;
	private String version;

	/**
	 * Constructs a new location provider.
	 * 
	 * @param manager
	 *            the telephony manager to use
	 * @param context
	 *            the android context
	 * @param listener
	 *            the interface to notify updates
	 */
	public CellLocationProvider(android.telephony.TelephonyManager manager,
			LocationListener listener, Context context, String key,
			String version) {
		this.telephony = manager;
		this.listener = listener;
		this.records = new LinkedList<LocationEntry>();
		this.context = context;
		this.key = key;
		this.version = version;
		setEnabled(true);
		// Registered last so any callback finds the fields already set; both cell moves and
		// service-state changes are delivered to this object.
		manager.listen(this, android.telephony.PhoneStateListener.LISTEN_CELL_LOCATION | android.telephony.PhoneStateListener.LISTEN_SERVICE_STATE);

	}

	/**
	 * Linear search by CellId.equals; returns -1 when the cell has no entry.
	 */
	private int indexOfCell(CellId cellId) {
		for (int i = 0; i < records.size(); ++i) {
			if (records.get(i).cell.equals(cellId)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 返回最近一次记录的位置的副本，没有记录时返回null
	 */
	private Location lastLocation() {
		return records.size() == 0 ? null : new Location(
				records.get(0).location);
	}

	/**
	 * Returns true only when a known cell moves up to the head, which is when the reported
	 * location changes. Index 0 is already the head, and an unknown cell (-1) starts a query
	 * instead. E.g. records [A, B, C] with cell C gives index 2, the list becomes [C, A, B] and it
	 * returns true.
	 */
	private boolean updateCell(CellLocation cellLocation) {
		CellId cell = new CellId(telephony, cellLocation);
		int index = indexOfCell(cell);
		if (index < 0) {
			if (this.enabled)
				new LocationQuery(Options.forContext(this.context), this.key,
						this.version, this).query(cell);
		} else if (index > 0) {
			// move record to head, mark as youngest
			LocationEntry result = records.get(index);
			records.remove(index);
			records.addFirst(result);
		}
		return index > 0;
	}

	/**
	 * Reports only when an entry exists, passing a copy of the head location.
	 */
	private void notifyLocation() {
		Location lastLocation = lastLocation();
		if (lastLocation != null) {
			listener.onLocationChanged(lastLocation);
		}
	}

	/**
	 * Drops results for cells already present, then inserts at the head so lastLocation reports
	 * it.
	 */
	@Override
	public void onCellChanged(LocationEntry result) {
		if (indexOfCell(result.cell) >= 0)
			return;
		// clear several old record
		if (records.size() >= 256) {
			// Once 256 entries are held, the oldest 128 are removed from the tail before the new
			// one is added, leaving 129.
			final int num_to_remove = 128;
			for (int i = 0; i < num_to_remove; ++i) {
				records.removeLast();
			}
		}
		records.addFirst(result);
		notifyLocation();
	}

	/**
	 * Enables or disables querying locations of unknown cells.
	 * 
	 * @param enabled
	 *            true to enable queries, false to disable
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void onCellLocationChanged(CellLocation cellLocation) {
		if (updateCell(cellLocation)) {
			notifyLocation();
		}
	}

	/**
	 * Maps ServiceState in service (0) to LocationProvider AVAILABLE (2), out of service (1) to
	 * TEMPORARILY_UNAVAILABLE (1), and every other state to OUT_OF_SERVICE (0).
	 */
	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		int state = serviceState.getState();
		int status = state == 0 ? 2 : state == 1 ? 1 : 0;
		listener.onStatusChanged("ExampleCellLocationProvider", status, null);
	}
}
