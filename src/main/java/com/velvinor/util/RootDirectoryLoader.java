/*
 * Thread that loads the file system root, File.separator, into the explorer when run.
 */
package com.velvinor.util;

import java.io.File;

class RootDirectoryLoader extends Thread {
	
	final FileSelectedExplorer explorer;
	
	RootDirectoryLoader(FileSelectedExplorer explorer){
		this.explorer = explorer;
	}
	
	@Override
	public void run(){
		explorer.loadDirectory(File.separator);
	}
}
