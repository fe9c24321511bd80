// Stand-in for the installer wizard host's API: no registry serves it.
package com.installshield.util;

import java.io.File;

public class FileUtils {

	/** The parent path: "/opt/x/hpu" gives "/opt/x", "/hpu" gives "/". */
	public static String getParent(String path) {
		return new File(path).getParent();
	}
}
