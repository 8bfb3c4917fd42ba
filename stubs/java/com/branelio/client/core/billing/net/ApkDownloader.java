// Stand-in for the Umpay "话付宝" pay-plugin SDK's installer downloader (no registry serves that
// SDK). It fetches the address into the file with a plain HTTP GET.
package com.branelio.client.core.billing.net;

import android.app.Activity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ApkDownloader {
    public ApkDownloader(Activity activity) {
    }

    public boolean download(String url, String path) {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
