/*
 * Downloads a file into savePath and extracts ZIP archives. download checks its inputs, creates
 * savePath and starts a NetRequestQueue request whose results go to a handler built around this
 * object, so setListener must be called first. unzip reads the archive stored at path plus
 * ".temp", writes each entry under the directory of path, refuses entries whose canonical path
 * leaves that directory, and deletes the archive when done.
 */
package com.velvinor.user;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.velvinor.util.net.NetRequestQueue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载器
 */
public class PackageDownloader {
    /** 上下文 */
    private Context context;
    /** 下载Url */
    private String url;
    /** 保存路径 */
    private String savePath;
    /** 类型 */
    private int type;
    /** 结果回调接口 */
    ResultCallback listener;

    /** 
     * Handler处理网络请求的回调
     */
    private Handler handler = new DownloadProgressHandler(this);

    /**
     * 创建一个PackageDownloader实例。 
     * @param context 上下文
     * @param url 下载URL
     * @param savePath 保存路径
     * @param type 类型
     */
    public PackageDownloader(Context context, String url, String savePath, int type) {
        this.context = context;
        this.url = url;
        this.savePath = savePath;
        this.type = type;
    }

    /**
     * 解压ZIP到指定路径
     * @param path 解压路径
     * @throws IOException
     */
    public static void unzip(String path) throws IOException {
        BufferedOutputStream dest = null;
        // The archive sits next to the output as path + ".temp"; with path "/sdcard/book/" that
        // file is "/sdcard/book/.temp".
        FileInputStream fis = new FileInputStream(path + ".temp");
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        ZipEntry entry;
        try {
        while((entry = zis.getNextEntry()) != null) {
            int count;
            byte data[] = new byte[4096];
            // 写入文件
            File target = resolveEntryFile(path, entry.getName());
            if (target == null) {
                zis.close();
                throw new IOException("Invalid zip entry: " + entry.getName());
            }
            // Directory entries only create the folder; file entries also create missing parents,
            // so an archive need not list folders before their files.
            if (entry.isDirectory()) {
                makeDirs(target.getPath());
                continue;
            }
            File file = createFileWithParent(target.getPath());
            FileOutputStream fos = new FileOutputStream(file);
            dest = new BufferedOutputStream(fos, 4096);
            // Copies in 4096-byte chunks until read returns -1 at the end of the current entry.
            while ((count = zis.read(data, 0,  4096)) != -1) {
                dest.write(data, 0, count);
            }
            dest.flush();
            dest.close();
        }
        } finally {
            // Runs even when extraction threw; the nested finally makes the archive close happen
            // even if closing the output stream fails.
            try {
                if (dest != null) {
                    dest.close();
                }
            } finally {
                zis.close();
            }
        }

        // Reached only after every entry was written, so a failed extraction keeps the temp
        // archive.
        File file = new File(path + ".temp");
        file.delete();
    }

    /**
     * 获取ZIP条目对应的文件，条目不在解压目录内时返回null
     * @param path 解压路径
     * @param name 条目名称
     * @return 返回File对象
     * @throws IOException
     */
    private static File resolveEntryFile(String path, String name) throws IOException {
        // Base is the parent of path + "_": both "/sdcard/book/" and "/sdcard/book/a" give
        // "/sdcard/book", and the added separator stops "/sdcard/bookx" from matching it.
        File base = new File(path + "_").getAbsoluteFile().getParentFile();
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // Entry names are appended directly to path and the canonical form resolves "..": entry
        // "../x" under "/sdcard/book/" becomes "/sdcard/x" and yields null.
        File file = new File(path + name);
        if (!file.getCanonicalPath().startsWith(basePath)) {
            return null;
        }
        return file;
    }

    /**
     * 创建指定路径文件夹
     * @param path 文件夹路径
     */
    private static void makeDirs(String path) {
        File tempf = new File(path);
        if (tempf.exists() == false) {
            tempf.mkdirs();
        }
    }

    /**
     * 创建指定路径文件
     * <p>父目录不存在时先创建父目录
     * @param path 文件路径
     * @return 返回File对象
     */
    private static File createFileWithParent(String path) {
        File tempf = new File(path);
        File parent = new File(tempf.getParent());
        if (parent.exists() == false) {
            parent.mkdirs();
        }
        return tempf;
    }

    /**
     * 设置回调接口
     * @param listener
     * @return 当前对象
     */
    public PackageDownloader setListener(ResultCallback listener) {
        this.listener = listener;
        // Returns this so setListener can be chained before download.
        return this;
    }

    /**
     * 下载
     *
     * @return 网络请求对象，参数错误或类型不支持时为null
     */
    public NetRequestQueue download() {
        NetRequestQueue task = null;

        // Any null or empty input or a missing listener shows a toast and returns null without
        // sending a request.
        if (context == null || url == null ||
                url.equals("") || savePath == null ||
                savePath.equals("") || listener == null) {
            Toast.makeText(context, "参数错误！", Toast.LENGTH_LONG).show();
        } else {
            makeDirs(savePath);

            // Only types 2 and 5 send a request and any other type returns null: type 2 posts a
            // body built from action code 131 tagged 131, type 5 sends a request tagged 5, both
            // with savePath.
            switch (type) {
                case 2:
                    task = new NetRequestQueue(context, handler, 1);
                    task.sendBytesRequestTagged(
                            url,
                            ActionCodes.buildRequest (
                                    131
                            ),
                            131,
                            savePath
                    );
                    break;
                case 5:
                    task = new NetRequestQueue(context, handler, 1);
                    task.sendRequestTagged(
                            url, 
                            5,
                            savePath
                    );
                    break;
            }
        }
        return task;
    }
}
