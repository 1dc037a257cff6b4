/*
 * Builds the jabber:iq:privacy query for the list named blacklist: toXML writes one item per JID,
 * escaped by escapeXml, and marks every item action='remove' when remove is set.
 */
package unnamed;

import java.util.List;

public class PrivacyBlacklistQuery extends IqPacket {

	private List<String> jids;
	private boolean remove;

	public void setJids(List<String> jids) {
		this.jids = jids;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<query xmlns=\"jabber:iq:privacy\">");
		
		sb.append("<list name='blacklist'>");
		// jids must be set before toXML is called; an empty list yields an empty list element.
		if(!remove)
			for(String jid : jids)
				sb.append("<item type='jid' value='" + escapeXml(jid) + "' />");
		else
			for(String jid : jids)
				sb.append("<item type='jid' value='" + escapeXml(jid) + "' action='remove'/>");
		sb.append("</list>");
		
		sb.append("</query>");
				
		return sb.toString();
	}

	// Escapes characters that would break out of an XML attribute value
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		// The ampersand is replaced first so the entities added later are not escaped twice: a<b
		// gives a&lt;b.
		return value.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

}
