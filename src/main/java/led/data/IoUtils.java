/*
 * Static helpers for reflection, stream copying, file writes and runtime detection. readAll and
 * copy move bytes in 1024-byte chunks until end of stream without closing the streams they are
 * given. The write helpers first create the parent directories from the text before the last
 * platform separator, so their paths must contain one. isDevelopment and isProduction read the App
 * Engine environment system property, and HttpFetcher uses them to decide its timeouts.
 */
package led.data;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class IoUtils {
	public static Object newInstance(ClassLoader classLoader, String className, Class<?> paramTypes[], Object params[]) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
		Class<?> clazz = classLoader.loadClass(className);
		return clazz.getConstructor(paramTypes).newInstance(params);
	}
	/**
	 * Parameter types are the runtime classes of the arguments, and getConstructor needs an exact
	 * match: an Integer argument finds a constructor taking Integer but not one taking int, and a
	 * null argument throws NullPointerException.
	 */
	public static Object newInstanceInferred(ClassLoader classLoader, String className, Object params[]) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
		Class<?> paramTypes[] = new Class<?>[params.length];
		for(int i = 0; i < params.length; i++){
			paramTypes[i] = params[i].getClass();
		}
		return newInstance(classLoader, className, paramTypes, params);
	}
	@SuppressWarnings("unchecked")
	public static <T> T cast(Object o){return (T)o;}
	public static String stackTraceToString(Exception ex){
		StringWriter writer = new StringWriter();
		PrintWriter str = new PrintWriter(writer);
		try{
			ex.printStackTrace(str);
			str.flush();
			writer.flush();
			return writer.toString();		
		}
		finally{str.close();}
	}
	/**
	 * Deletes every descendant but keeps dir itself; dir must be a readable directory, because
	 * listFiles returns null otherwise and the loop would throw.
	 */
	public static void deleteRecursively(File dir){
		File[] children = dir.listFiles();
		for(int i = 0; i < children.length; i++){
			if(children[i].isDirectory()){
				deleteRecursively(children[i]);
				children[i].delete();
			}
			else{children[i].delete();}
		}
	}
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[1024];
		for(int bytesRead = in.read(buf); bytesRead != -1; bytesRead = in.read(buf)) {
			out.write(buf, 0, bytesRead);
		}
	}
	public static void writeBytes(OutputStream out, byte[] bytes) throws IOException{
		out.write(bytes);
		out.flush();
	}
	public static void makeDirs(String path){
		new File(path).mkdirs();
	}
	public static void writeString(String path, String string) throws IOException{
		IoUtils.makeDirs(path.substring(0, path.lastIndexOf(StringUtils.fileSeparator())));
	    Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path), "UTF-8"));
	    try{writer.write(string);}
	    finally{writer.close();}
	}
	public static void writeFile(String path, byte[] data) throws IOException{
		IoUtils.makeDirs(path.substring(0, path.lastIndexOf(StringUtils.fileSeparator())));
		OutputStream out;
		try{
			// The stream is built reflectively through FileOutputStream(String); any reflection
			// failure becomes an IOException that drops the cause.
			out = (OutputStream) IoUtils.newInstanceInferred(ClassLoader.getSystemClassLoader(), "java.io.FileOutputStream", new Object[]{path});
		} catch(Exception ex){throw new IOException("Failed to create FileOutputStream");}
		BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
		try{writeBytes(bufferedOut, data);}
		finally{bufferedOut.close();}
	}
	public static <T> void addAll(List<T> a, Iterable<T> b){
		for(T x : b){a.add(x);}
	}
	public static boolean isProduction(){
		return "Production".equals(System.getProperty("com.google.appengine.runtime.environment"));
	}
	/**
	 * Wraps the stream in a buffer and collects everything until end of stream; the caller still
	 * closes in.
	 */
	public static byte[] readAll(InputStream in) throws IOException{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		copy(new BufferedInputStream(in), buf);
		buf.flush();
		return buf.toByteArray();
	}
	public static <T> ArrayList<T> singletonList(T item){
		ArrayList<T> list = new ArrayList<T>();
		list.add(item);
		return list;
	}
	/**
	 * For "a/b/c.txt" on a system using /, this creates a/b.
	 */
	public static void makeParentDirs(String path){
		makeDirs(path.substring(0, path.lastIndexOf(StringUtils.fileSeparator())));
	}
	public static boolean isDevelopment(){
		return "Development".equals(System.getProperty("com.google.appengine.runtime.environment"));
	}
	public static boolean isAndroid(){
		return "Android Runtime".equals(System.getProperty("java.runtime.name"));
	}
	public static byte[] readFileBytes(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {return readAll(in);} 
		finally {in.close();}
	}
	/**
	 * Splits a "{key}" prefix from its tail, skipping the one character after the brace:
	 * "{key}.rest" gives ["key", "rest"], while "{key}" or "{key}." gives ["key"] because the tail
	 * would be empty. Input must start with the opening brace and contain a closing one.
	 */
	public static String[] splitBraces(String recordString){
	    int splitIdx = recordString.indexOf('}');
	    String keyName = recordString.substring(1, splitIdx);
	    String tail = recordString.length() > splitIdx + 2 ? recordString.substring(splitIdx + 2) : null;
	    return tail == null || tail.isEmpty() ? new String[]{keyName} : new String[]{keyName, tail};		
	}
}
