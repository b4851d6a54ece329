/*
 * Turns script directory names and source file names into filesystem paths. A directory starting
 * with "." gets the base path prepended. A first segment of APP_TEMP, APP_DATA or APP_CACHE is
 * replaced by a folder under ../temp. File names map to flattened .led names in a Compiled folder.
 * One resolver is created lazily and shared; on Android it is the Android subclass.
 */
package app.core;

import java.io.File;
import led.data.IoUtils;

public class FilePathResolver {
	
	private static FilePathResolver instance = null;
	private static Object lock = new Object();
	private String basePath;
	
	protected FilePathResolver(String basePath) {
		this.basePath = basePath;
	}
	
	public static FilePathResolver getDefaultInstance() {
		return getInstance("");
	}
	
	/**
	 * The first call fixes the base path. Later calls return that same instance and ignore their
	 * argument.
	 */
	public static FilePathResolver getInstance(String basePath) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = IoUtils.isAndroid() ? new AndroidPathResolver(basePath) : new FilePathResolver(basePath);
				}
			}
		}
		return instance;
	}
	
	private String normalizeSeparators(String path) {
		path = path.replace("/", File.separator);
		path = path.replace("\\", File.separator);
		return path;
	}
	
	private String resolveSpecialDir(String localDir) {
		String specialPath = null;
		if ("APP_TEMP".equals(localDir)) {
			specialPath = "../temp/temp";
		}
		else if ("APP_DATA".equals(localDir)) {
			specialPath = "../temp/data";
		}
		else if ("APP_CACHE".equals(localDir)) {
			specialPath = "../temp/cache";
		}
		if (specialPath != null) specialPath = normalizeSeparators(specialPath);
		return specialPath;
	}
	
	// Maps a source file to its compiled ".led" file in the Compiled folder
	private String compiledPath(String filePath) {
		filePath = normalizeSeparators(filePath);
		// Drops the last four characters, such as ".xml", and turns separators into underscores.
		// For example "a/b/c.xml" becomes "./Compiled/a_b_c.led" on a system using '/'.
		String target = filePath.substring(0, filePath.length() - 4) + ".led";
		target = target.replace(File.separatorChar, '_');
		String prefixPath = "." + File.separator + "Compiled" + File.separator;
		return prefixPath + target;
	}
	
	private String resolveRelative(String path) {
		path = normalizeSeparators(path);
		if (path.startsWith(".")) {
			path = basePath + File.separator + path;
		}
		else {
			// Only the first segment is checked, so "APP_DATA/x.db" becomes "../temp/data/x.db". A
			// path without any separator is returned unchanged.
			int splitInfo = path.indexOf(File.separator);
			if (splitInfo >= 0) {
				String localDir = path.substring(0, splitInfo);
				String specialPath = resolveSpecialDir(localDir);
				if (specialPath != null) {
					path = specialPath + path.substring(splitInfo);
				}
			}
		}
		return path;
	}
	
	/**
	 * A non-empty dir is resolved and the compiled file name is appended after a separator. With
	 * only a file, the compiled path itself goes through resolveRelative, which prepends the base
	 * path because that path starts with ".".
	 */
	public String resolvePath(String dir, String file) {
		String result = "";
		boolean absolute = false;
		if (!dir.isEmpty()) {
			absolute = true;
			result += resolveRelative(dir);
			if (!file.isEmpty()) result += File.separator;
		}
		if (!file.isEmpty()) {
			result += compiledPath(file);
		}
		if (absolute) return result;
		else return resolveRelative(result);
	}
	
	public String resolvePath(String filePath, boolean asDir) {
		return asDir ? resolvePath("", filePath) : resolvePath(filePath, "");
	}
	
}
