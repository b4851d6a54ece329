/*
 * Stateless string helpers. escapeXml and unescapeXml share the parallel escapeChars and
 * escapeEntities tables, so an entry added to one table must go into the other at the same index,
 * and both directions change with it. sha1Hex feeds its digest bytes through toHex. The read
 * helpers decode the bytes IoUtils returns as UTF-8.
 */
package led.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class StringUtils {
	public static String lineSeparator(){
		return System.getProperty("line.separator");		
	}
	public static String readUtf8(InputStream in) throws IOException{
		return new String(IoUtils.readAll(in), "UTF-8");
	}
	/**
	 * Removes at most one leading and one trailing quote, each side independently: "\"a" gives
	 * "a". A lone quote is removed once.
	 */
	public static String stripQuotes(String string){
		boolean start = false;
		boolean end = false;
		if(string.startsWith("\"")){start = true;}
		int endIdx;
		// The length check keeps a single quote from counting as both start and end: for "\"",
		// start is true and end false, and substring(1, 1) gives "".
		if(string.endsWith("\"") && string.length() > 1){
			end = true;
			endIdx = string.length() - 1;
		}
		else{endIdx = string.length();}
		if(start || end){
			// For "\"ab\"", start and end are both true and substring(1, 3) gives "ab"; for
			// "ab\"", substring(0, 2) gives "ab".
			return string.substring(start ? 1 : 0, end ? endIdx : string.length());
		}
		else{return string;}
	}
	/**
	 * Parallel arrays: escapeChars[i] maps to escapeEntities[i]. The escStart of 4 relies on the
	 * order, with the extended characters last.
	 */
	private static final char escapeChars[] = new char[]{'<', '>', '&', '"', '%', '@', '\\'};
	private static final String escapeEntities[] = new String[]{"&lt;", "&gt;", "&amp;", "&quot;", "&per;", "&at;", "&bs;"};
	public static String escapeXml(String string, boolean extendedOnly){
		if(string == null){return null;}
		// with extendedOnly set, only '%', '@' and '\\' are escaped
		int escStart = extendedOnly ? 4 : 0;
		int maxEntityLength = 0;
		for(int i = escStart; i < StringUtils.escapeEntities.length; i++){
			// Bounds the lookahead used to test whether an '&' already starts an entity; "&quot;"
			// makes it 6.
			maxEntityLength = Math.max(maxEntityLength, StringUtils.escapeEntities[i].length());
		}
		StringBuilder builder = new StringBuilder(string.length());
		// Each character is tested against every table entry from escStart on; the entries are
		// distinct characters, so at most one matches.
		for(int i = 0; i < string.length(); i++){
			char c = string.charAt(i);
			boolean esc = false;
			for(int j = escStart; j < StringUtils.escapeChars.length; j++){
				if(c == StringUtils.escapeChars[j]){
					// An '&' that already begins a known entity is copied as is, so escaping twice
					// leaves "&lt;" unchanged instead of producing "&amp;lt;".
					if(c == '&'){
						boolean amp = false;
						// The window is clipped at the end of the string, so an '&' near the end
						// compares against a shorter rest and never reads past it.
						int endIdx = i + maxEntityLength;
						if(endIdx > string.length()){endIdx = string.length();}
						String rest = string.substring(i, endIdx);
						// All seven entities are tested, so "&lt;x" keeps its '&' while "a&b"
						// becomes "a&amp;b". The '&' branch is reached only when escStart is 0,
						// since '&' sits below index 4.
						for(String entity : StringUtils.escapeEntities){amp |= rest.startsWith(entity);}
						if(!amp){
							esc = true;
							builder.append(StringUtils.escapeEntities[j]);
						}
					}
					else{
						esc = true;
						builder.append(StringUtils.escapeEntities[j]);
					}
				}
			}
			// A character that matches no entry, or an '&' already starting an entity, is copied
			// unchanged.
			if(!esc){builder.append(c);}
		}
		return builder.toString();
	}
	/**
	 * Reverses escapeXml for all seven entities; an '&' that starts no known entity is kept
	 * literally.
	 */
	public static String unescapeXml(String string){
		if(string == null){return null;}
		int maxEntityLength = 0;
		for(String entity : StringUtils.escapeEntities){
			maxEntityLength = Math.max(maxEntityLength, entity.length());
		}
		StringBuilder builder = new StringBuilder(string.length());
		int lastIdx = 0;
		int idx = string.indexOf('&');
		// Each pass copies the text up to the next '&', then either decodes one entity or keeps
		// the '&'. For example, "a&lt;b&x" gives "a", then '<', then "b", then '&' kept, and
		// finally "x": "a<b&x".
		while(idx >= 0){
			builder.append(string.subSequence(lastIdx, idx));
			int endIdx = idx + maxEntityLength;
			if(endIdx > string.length()){endIdx = string.length();}
			String entity = string.substring(idx, endIdx);
			boolean found = false;
			for(int i = 0; i < StringUtils.escapeEntities.length; i++){
				// The !found test keeps idx from being advanced twice for one '&'.
				if(entity.startsWith(StringUtils.escapeEntities[i]) && !found){
					found = true;
					builder.append(StringUtils.escapeChars[i]);
					// Moves idx to the entity's last character so that lastIdx resumes right after
					// it.
					idx += StringUtils.escapeEntities[i].length() - 1;
				}
			}
			if(!found){builder.append('&');}
			lastIdx = idx + 1;
			idx = string.indexOf('&', lastIdx);
		}
		// The text after the last '&' is appended here, or the whole string when it has no '&'.
		return builder.append(string.substring(lastIdx)).toString();
	}
	/**
	 * Two lowercase hex digits per byte, high nibble first: 0xAF gives "af". 48 is '0' and 97 is
	 * 'a'.
	 */
	public static String toHex(byte[] bytes){
	    StringBuffer buf = new StringBuffer();

	    for (int i = 0; i < bytes.length; i++) {
	        // The unsigned shift and mask take the high nibble, so a negative byte such as (byte)
	        // 0xAF still gives 10 rather than a sign-extended value.
	        int b = (bytes[i] >>> 4) & 0x0f;
	        int j = 0;
	        // The body runs twice per byte. The first pass appends the high digit and loads the
	        // low nibble; the second appends the low digit and breaks because j is already 1.
	        while(true){
	        	if(b >= 0 && b <= 9){buf.append((char) (b + 48));}
	        	else{buf.append((char) (b - 10 + 97));}
	        	b = bytes[i] & 0x0f;
	        	if(j < 1){j++;}
	        	else{break;}
	        }
	    }

	    return buf.toString();		
	}
	/**
	 * Keeps empty fields: "a,,b," gives ["a", "", "b", ""], and a string without c gives a single
	 * element.
	 */
	public static String[] split(String string, char c){
	    ArrayList<String> result = new ArrayList<String>();
	    int lastIdx = 0;
	    int idx = string.indexOf(c);
	    // Each field is the text between consecutive separators, and the final add takes what
	    // follows the last one, which is why a trailing separator yields a trailing empty field.
	    while(idx >= 0){
	        result.add(string.substring(lastIdx, idx));
	        lastIdx = idx + 1;
	        idx = string.indexOf(c, lastIdx);
	    }
	    result.add(string.substring(lastIdx, string.length()));
	    return result.toArray(new String[]{});
	}
	public static int countChar(String string, char c){
	    // Every occurrence is counted, since the search resumes one past each hit:
	    // countChar("a,,b", ',') is 2, and an empty string gives 0.
	    int count = 0;
	    int start = 0;
	    int idx = string.indexOf(c, start);
	    while(idx >= 0){
	        count++;
	        start = idx + 1;
	        idx = string.indexOf(c, start);
	    }
	    return count;
	}
	public static String fileSeparator(){
		return System.getProperty("file.separator");		
	}
	public static String readFileUtf8(String path) throws IOException{
		return new String(IoUtils.readFileBytes(path), "UTF-8");
	}
	public static String stripWhitespace(String string){
	    // Only space, newline, tab and carriage return are removed; other whitespace characters
	    // remain.
	    return string.replaceAll("[ \n\t\r]", "");	    
	}
	/**
	 * Hex of the SHA-1 digest of the UTF-8 bytes, always 40 characters.
	 */
	public static String sha1Hex(String string) throws UnsupportedEncodingException, NoSuchAlgorithmException{
	    MessageDigest digest = MessageDigest.getInstance("SHA-1");
	    byte[] bytes = string.getBytes("UTF-8");
	    digest.update(bytes, 0, bytes.length);
	    return toHex(digest.digest());	    
	}	
}
