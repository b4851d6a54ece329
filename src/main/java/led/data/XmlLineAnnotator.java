/*
 * Adds source-position attributes to selected tags of an XML document. annotate walks from each
 * '<' to the next '>'. For opening tags containing " t=" or " self=", it inserts XML_LINE, XML_COL
 * and XML_FILE_ID before the closing > or />, copying the text between insertions unchanged.
 * annotateFile reads a file as UTF-8 and annotates it.
 */
package led.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class XmlLineAnnotator {
	public static String annotateFile(File file, String xmlId) throws IOException{
		FileInputStream in = new FileInputStream(file);
		try {
			String xml = StringUtils.readUtf8(in);
			return annotate(xml, xmlId);
		} finally {
			in.close();
		}
	}
	
	public static String annotate(String xml, String xmlId){
		StringBuilder builder = new StringBuilder();
		int xmlIndex = 0;
		int line = 1;
		int lineStart = -1;
		int nextLineBreak = xml.indexOf("\n");
		int idx1 = xml.indexOf("<");
		boolean closeTag = false;
		while(true){
			int idx2 = xml.indexOf(">", idx1);
			char tagStart = xml.charAt(idx1 + 1);
			closeTag = tagStart == '/';
			boolean commentTag = tagStart == '!';
			boolean selfClosingTag = xml.charAt(idx2 - 1) == '/';
			boolean dataTag = false;
			String tag = xml.substring(idx1, idx2);
			dataTag = tag.contains(" t=") || tag.contains(" self=");
			if(!closeTag && !commentTag && dataTag){
				int offset = selfClosingTag ? idx2 - 1 : idx2;
				builder.append(xml.substring(xmlIndex, offset));
				builder.append(" XML_LINE=\"");
				builder.append(line);
				builder.append("\" XML_COL=\"");
				// lineStart holds the index of the last newline, or -1 before the first, so
				// columns are 1-based: a tag at the start of a line gets column 1.
				builder.append(idx1 - lineStart);
				builder.append("\" XML_FILE_ID=\"" + xmlId + "\"");
				xmlIndex = offset;
			}
			idx1 = xml.indexOf("<", idx2);
			// move the line counter past every line break that lies before the next tag
			if(idx1 == -1 || (idx1 > nextLineBreak && nextLineBreak != -1)){
				while(idx1 > nextLineBreak && nextLineBreak != -1){
					lineStart = nextLineBreak;
					nextLineBreak = xml.indexOf("\n", nextLineBreak + 1);
					line += 1;
				}
			}
			if(idx1 == -1){break;}
		}
		return builder.append(xml.substring(xmlIndex)).toString();
	}
}
