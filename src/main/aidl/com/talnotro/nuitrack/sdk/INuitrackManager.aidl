package com.talnotro.nuitrack.sdk;

interface INuitrackManager {
	boolean init();
	String getDataPath();
	String getLibraryPath();
	String[] getLibraryList();
}
