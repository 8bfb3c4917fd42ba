/*
 * Opens a path as a shared handle that reports whether the file exists and gives its path. open
 * reuses one static FileHandle, so every caller gets the same object, and the latest open call
 * decides which file it describes. The stream opened for the file is closed at once, and a missing
 * file leaves exists() reporting false.
 */
package com.velvinor.reader.zlibrary.core.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileHandle {

    private static FileHandle self;
    private FileInputStream in;
    private File file;

    public static FileHandle open(String filename){
        if(self == null){
            self = new FileHandle();
        }else{
            self.closeStream();
        }
        self.openFile(filename);
        return self;
    }

    private void openFile(String filePath){
        file = new File(filePath);
        try {
            in = new FileInputStream(file);
            closeStream();
        } catch (FileNotFoundException e) {
        }
    }

    private void closeStream(){
        if (in!=null){
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    public boolean exists(){
        return file.exists();
    }

    public String getPath(){
        return file.getPath();
    }
}
