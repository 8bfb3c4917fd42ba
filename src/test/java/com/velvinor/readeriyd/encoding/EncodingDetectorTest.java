package com.velvinor.readeriyd.encoding;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncodingDetectorTest {
    private static final String TEXT = "第一章 春天\n春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。\n"
            + "床前明月光，疑是地上霜。举头望明月，低头思故乡。\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String name, String charset) throws IOException {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(TEXT.getBytes(charset));
        out.close();
        return file.getPath();
    }

    @Test
    public void detectsGbkAndUtf8Books() throws IOException {
        assertEquals("gbk", EncodingDetector.forFile(write("gbk.txt", "GBK")).getName());
        assertEquals("utf-8", EncodingDetector.forFile(write("utf8.txt", "UTF-8")).getName());
    }
}
