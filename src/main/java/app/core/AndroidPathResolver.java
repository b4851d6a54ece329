/*
 * Places resolved paths under the directory named by the AndroidRootPath system property plus
 * "led/". One leading parent-directory step is dropped first, so "../temp/data" ends as
 * "…led/temp/data".
 */
package app.core;

import java.io.File;

public class AndroidPathResolver extends FilePathResolver {

	public AndroidPathResolver(String basePath) {
		super(basePath);
	}

	@Override
	public String resolvePath(String dir, String file) {
		String relativePath = super.resolvePath(dir, file);
		if (relativePath.startsWith(".." + File.separator)) relativePath = relativePath.substring(3);
		return System.getProperty("AndroidRootPath") + "led/" + relativePath;
	}

	@Override
	public String resolvePath(String filePath, boolean asDir) {
		return asDir ? resolvePath("", filePath) : resolvePath(filePath, "");
	}

}
