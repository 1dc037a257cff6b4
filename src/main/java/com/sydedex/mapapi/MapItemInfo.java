/*
 * A map item whose equality and hash depend only on its key, so ItemIndex.indexOf finds it by key.
 * toString returns the inherited label.
 */
package com.sydedex.mapapi;

/**
 * OverlayItem 拓展类
 * @hide
 */
public class MapItemInfo extends OverlayItem {
	private String key;
	private String title;
	private String snippet;
	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		if(obj.getClass() != getClass())
			return false;
		MapItemInfo rhs = (MapItemInfo)obj;
		// Two items with null keys compare equal, matching the hash of 0 below.
		return key == null ? rhs.key == null : key.equals(rhs.key);
	}
	
	@Override
	public int hashCode()
	{
		return key == null ? 0 : key.hashCode();
	}
	
	@Override
	public String toString()
	{
		return label;
	}
	
	protected MapItemInfo() {
		super(null, null, null);
	}
}
