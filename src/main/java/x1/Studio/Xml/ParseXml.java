package x1.Studio.Xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Reads the camera's XML replies: {@code <Function><Cmd>N</Cmd><Status>S</Status>[<Value>V</Value>]</Function>}
 * for a command, and {@code <LIST><File><NAME>n</NAME><FPATH>p</FPATH></File>...</LIST>} for a file list.
 */
public class ParseXml {

	/** The reply's Value, or its Status when it has none, as a number; -1 when null or unreadable. */
	public int readStringXmlOut(String xml) {
		try {
			return Integer.parseInt(readStringXmlOutString(xml).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** The reply's Value, or its Status when it has none; null when null or unreadable. */
	public String readStringXmlOutString(String xml) {
		ArrayList<String[]> tags = readTags(xml, "Status", "Value");
		String result = null;
		for (String[] tag : tags) {
			if (result == null || "Value".equals(tag[0]))
				result = tag[1];
		}
		return result;
	}

	/** Each file of a list reply as {name, path}; the path is empty when the reply has none. */
	public ArrayList<String[]> readFileList(String xml) {
		ArrayList<String[]> files = new ArrayList<String[]>();
		for (String[] tag : readTags(xml, "NAME", "FPATH")) {
			if ("NAME".equals(tag[0]))
				files.add(new String[] { tag[1], "" });
			else if (!files.isEmpty())
				files.get(files.size() - 1)[1] = tag[1];
		}
		return files;
	}

	private ArrayList<String[]> readTags(String xml, String... names) {
		ArrayList<String[]> tags = new ArrayList<String[]>();
		if (xml == null)
			return tags;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				for (String name : names) {
					if (name.equals(parser.getName()))
						tags.add(new String[] { name, parser.nextText() });
				}
			}
		} catch (Exception e) {
			tags.clear();
		}
		return tags;
	}
}
