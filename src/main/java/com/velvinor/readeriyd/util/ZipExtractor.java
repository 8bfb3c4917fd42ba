/*
 * Extracts each entry of a zip archive under extractDir, which is joined to entry names by plain
 * concatenation and so needs a trailing separator. It reports progress into BookView.progress from
 * 0 to 50. It stops with false as soon as BookView.loadingState is not 1, checked before each
 * entry. Entries resolving outside extractDir are skipped, and files already on disk are not
 * overwritten.
 */
package com.velvinor.readeriyd.util;

import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZIP文件解压工具类
 */
public final class ZipExtractor {
    /**
     * 解压ZIP文件
     * @param zipPath ZIP文件路径
     * @param extractDir 解压目标目录
     * @return 是否解压成功
     */
    public static boolean unzip(String zipPath,String extractDir) {
        try {
            File zipFile=new File(zipPath);
            if(!zipFile.exists()) {
                return false;
            }

            ZipFile zipFileObj=new ZipFile(zipFile);
            // The matching finally closes the archive on every exit, including the early abort
            // return.
            try {
            Enumeration entries=zipFileObj.entries();
            int totalEntries=zipFileObj.size();
            int processedCount=0;

            while(entries.hasMoreElements()) {
                if(BookView.loadingState!=1) {
                    return false; // 解压中止
                }

                ZipEntry zipEntry=(ZipEntry)entries.nextElement();
                processedCount++;
                // Integer progress: entry 3 of 10 gives 15, and the loop only runs when the
                // archive has entries, so the divisor is non-zero.
                BookView.progress=processedCount*50/totalEntries;

                // 处理目录项：创建目录
                if(zipEntry.isDirectory()) {
                    String dirName=zipEntry.getName();
                    // Drops the trailing slash of the directory entry name.
                    dirName=dirName.substring(0,dirName.length()-1);
                    File dir=new File(extractDir+dirName);
                    if(!isInsideDir(extractDir,dir)) {
                        continue;
                    }
                    if(!dir.exists()) {
                        dir.mkdirs();
                    }
                } else { // 处理文件项：解压文件
                    File targetFile=new File(extractDir+zipEntry.getName());
                    if(!isInsideDir(extractDir,targetFile)) {
                        continue;
                    }
                    // An existing file is kept untouched, so a rerun does not refresh it.
                    if(!targetFile.exists()) {
                        targetFile.getParentFile().mkdirs();
                        targetFile.createNewFile();
                        InputStream is=zipFileObj.getInputStream(zipEntry);
                        try {
                            FileOutputStream fos=new FileOutputStream(targetFile);
                            try {
                                final int BUFFER_SIZE=1024;
                                byte[] buffer=new byte[BUFFER_SIZE];
                                int length=0;
                                while((length=is.read(buffer,0,buffer.length))!=-1) {
                                    fos.write(buffer,0,length);
                                }
                            } finally {
                                fos.close();
                            }
                        } finally {
                            is.close();
                        }
                    }
                }
            }
            } finally {
                zipFileObj.close();
            }
        } catch(IOException e) {
            // Any IO error, including one raised by a path check, ends extraction with false.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links; an empty extractDir means the
     * current directory. Adding the separator to the prefix keeps a sibling such as book2 from
     * matching base book.
     */
    private static boolean isInsideDir(String extractDir,File target) throws IOException {
        String base=new File(extractDir.length()==0?".":extractDir).getCanonicalPath();
        String path=target.getCanonicalPath();
        String prefix=base.endsWith(File.separator)?base:base+File.separator;
        return path.equals(base)||path.startsWith(prefix);
    }
}
