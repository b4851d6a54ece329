/*
 * Sends an HTTP request through HttpURLConnection and either returns the body, decompressed when
 * gzip or deflate encoded, paired with the server's content type, or streams that body into a
 * file. The fetch and fetchText entry points only prepare the body bytes and the content type,
 * then both go through doRequest; downloadToFile repeats the same connection setup but writes to
 * disk. Header names and values arrive as two parallel arrays, so vals must hold an entry for each
 * field. Failures once the response is being read are caught and reported as an empty body or a
 * false result instead of an exception.
 */
package led.data;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class HttpFetcher {
	/**
	 * Encodes the text body as UTF-8 and tags the content type to match, so "application/json" is
	 * sent as "application/json; charset=UTF-8"; a null content sends no body.
	 */
	public static HttpResult<byte[], String> fetch(URL url, String content, String contentType, String method, String[] fields, String[] vals) throws IOException{
		String fullContentType = contentType == null ? null : contentType + "; charset=UTF-8";
		byte[] bytes;
		if(content != null){
			bytes = content.getBytes("UTF-8");
		}
		else{
			bytes = null;
		}
		return doRequest(url, bytes, fullContentType, method, fields, vals);
	}
	
	/**
	 * Sends no body; the text/plain content type is applied only when fields carries no
	 * Content-type entry.
	 */
	public static HttpResult<byte[], String> fetchText(URL url, String method, String[] fields, String[] vals) throws IOException {
		return doRequest(url, null, "text/plain", method, fields, vals);
	}
	
	public static HttpResult<byte[], String> doRequest(URL url, byte[] bytes, String contentType, String method, String[] fields, String[] vals) throws IOException {
		HttpURLConnection connection = null;
		try {			
			connection = (HttpURLConnection)url.openConnection();
			String upperMethod = method.toUpperCase(Locale.ENGLISH);
			connection.setRequestMethod(upperMethod);
			// Output is enabled for POST or whenever a body exists, because getOutputStream below
			// requires it.
			if(upperMethod.equalsIgnoreCase("POST") || bytes != null){connection.setDoOutput(true);}
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			// Long timeouts are set only when the App Engine environment property reads
			// Development or Production; elsewhere the connection defaults apply.
			if(IoUtils.isDevelopment() || IoUtils.isProduction()){
				connection.setConnectTimeout(600000); // 10 MIN Timeout
				connection.setReadTimeout(600000); // 10 MIN Timeout
			}
			// A Content-type passed in fields wins over the parameter, matched case-insensitively
			// by containsHeader.
			if(!containsHeader(fields, "Content-type")){
				if(contentType != null){connection.setRequestProperty("Content-type", contentType);}
				else{System.out.print("Content Type not set in header or given as param in doHttp.");}
			}
			connection.setRequestProperty("Accept-Encoding", "gzip");// Accept GZIP
			connection.setRequestProperty("User-Agent", "gzip");
			// Caller headers are set last, so they overwrite the Accept-Encoding and User-Agent
			// values above.
			for(int i = 0; i < fields.length; i++){
				connection.setRequestProperty(fields[i], vals[i]);// Add Header fields
			}
			if(bytes != null){
				OutputStream out = connection.getOutputStream();
				try {
					out.write(bytes);
					out.flush();
				} finally {out.close();}			
			}
			
			InputStream inputStream = null;
			try {
				connection.connect();
				
				String encoding = connection.getContentEncoding();
				// The stream is unwrapped according to Content-Encoding; deflate uses a raw
				// Inflater (nowrap true), which expects no zlib header.
				if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
					inputStream = new GZIPInputStream(connection.getInputStream());
				} else if (encoding != null && encoding.equalsIgnoreCase("deflate")) {
					inputStream = new InflaterInputStream(connection.getInputStream(), new Inflater(true));
				} else {
					inputStream = connection.getInputStream();
				}				
				try {
					return new HttpResult<byte[], String>(
						IoUtils.readAll(inputStream), 
						connection.getContentType()
					);
				} catch (UnknownHostException e) {
					System.out.println("Unknown Host Ex");
					return new HttpResult<byte[], String>(new byte[0], contentType);
				} catch (Exception e) {
					e.printStackTrace();
					return new HttpResult<byte[], String>(new byte[0], contentType);
				}
			} catch (UnknownHostException e) {
				System.out.println("Unknown Host Ex");
				return new HttpResult<byte[], String>(new byte[0], contentType);
			} catch (Exception e) {
				e.printStackTrace();
				return new HttpResult<byte[], String>(new byte[0], contentType);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	/**
	 * Same request setup as doRequest, but the decoded body is copied into the file at path in
	 * 1024-byte chunks; returns true once the stream ends and false on any exception after the
	 * request is sent.
	 */
	public static boolean downloadToFile(String path, URL url, byte[] bytes, String contentType, String method, String[] fields, String[] vals) throws IOException {
		HttpURLConnection connection = null;
		try {			
			connection = (HttpURLConnection)url.openConnection();
			String upperMethod = method.toUpperCase(Locale.ENGLISH);
			connection.setRequestMethod(upperMethod);
			if(upperMethod.equalsIgnoreCase("POST") || bytes != null){connection.setDoOutput(true);}
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setAllowUserInteraction(false);
			if(IoUtils.isDevelopment() || IoUtils.isProduction()){
				connection.setConnectTimeout(600000); // 10 MIN Timeout
				connection.setReadTimeout(600000); // 10 MIN Timeout
			}
			if(!containsHeader(fields, "Content-type")){
				if(contentType != null){connection.setRequestProperty("Content-type", contentType);}
				else{System.out.print("Content Type not set in header or given as param in doHttp.");}
			}
			connection.setRequestProperty("Accept-Encoding", "gzip");// Accept GZIP
			connection.setRequestProperty("User-Agent", "gzip");
			for(int i = 0; i < fields.length; i++){
				connection.setRequestProperty(fields[i], vals[i]);// Add Header fields
			}
			if(bytes != null){
				OutputStream out = connection.getOutputStream();
				try {
					out.write(bytes);
					out.flush();
				} finally {out.close();}			
			}
			
			InputStream in = null;
			try {
				connection.connect();

				String enc = connection.getContentEncoding();
				if (enc != null && enc.equalsIgnoreCase("gzip")) {
					in = new GZIPInputStream(connection.getInputStream());
				} else if (enc != null && enc.equalsIgnoreCase("deflate")) {
					in = new InflaterInputStream(connection.getInputStream(), new Inflater(true));
				} else {
					in = connection.getInputStream();
				}
                // Parent directories come from the text before the last platform separator; a path
                // without one makes substring throw, which the catch below turns into false.
                IoUtils.makeDirs(path.substring(0, path.lastIndexOf(StringUtils.fileSeparator())));
				FileOutputStream fout = new FileOutputStream(path);
				try {
					int length = connection.getContentLength();
					int totalRead = 0;
		            byte b[] = new byte[1024];
		            int l = in.read(b);
		            // read blocks until data arrives and returns -1 at end of stream, which ends
		            // the copy.
		            while (l > 0) {
		                fout.write(b, 0, l);
		                totalRead += l;
		                l = in.read(b);
		            }
				} finally {fout.close();}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
	/**
	 * Case-insensitive scan of the header names; every fields entry must be non-null.
	 */
	private static boolean containsHeader(String[] fields, String header){
		boolean found = false;
		for(int i = 0; i < fields.length; i++){
			if(fields[i].equalsIgnoreCase(header)){found = true;break;}
		}
		return found;
	}
}
