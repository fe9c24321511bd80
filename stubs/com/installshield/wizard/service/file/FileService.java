// Stand-in for the installer wizard host's API: no registry serves it.
package com.installshield.wizard.service.file;

import java.io.File;

/** Asks the real file system. */
public class FileService {

	public boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}
}
