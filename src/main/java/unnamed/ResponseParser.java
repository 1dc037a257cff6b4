package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads an XML reply into a RequestParam tree: one node per element, its text as the value.
 */
public class ResponseParser {

	public RequestParam parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		ArrayList<RequestParam> open = new ArrayList<RequestParam>();
		RequestParam root = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				RequestParam node = new RequestParam(parser.getName());
				if (open.isEmpty())
					root = node;
				else
					open.get(open.size() - 1).addChild(node);
				open.add(node);
			} else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
				RequestParam node = open.get(open.size() - 1);
				node.setValue(node.getValue() == null ? parser.getText() : node.getValue() + parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				RequestParam node = open.remove(open.size() - 1);
				if (node.getChildCount() > 0 && node.getValue() != null && node.getValue().trim().length() == 0)
					node.setValue(null);
			}
		}
		if (root == null)
			throw new Exception("no xml element");
		return root;
	}
}
