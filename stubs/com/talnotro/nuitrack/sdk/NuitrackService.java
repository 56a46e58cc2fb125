// Stand-in for the binder of the Nuitrack service app (a separate app that can't be had here).
package com.talnotro.nuitrack.sdk;

import java.io.File;

public class NuitrackService extends INuitrackManager.Stub {
	private final File dataDir;
	private final File libraryDir;

	public NuitrackService(File dataDir, File libraryDir) {
		this.dataDir = dataDir;
		this.libraryDir = libraryDir;
	}

	public boolean init() {
		return true;
	}

	public String getDataPath() {
		return dataDir.getPath();
	}

	public String getLibraryPath() {
		return libraryDir.getPath();
	}

	public String[] getLibraryList() {
		return libraryDir.list((dir, name) -> name.endsWith(".so"));
	}
}
