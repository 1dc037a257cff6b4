package com.sydedex.mapapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class MessageQueryHelper {
    static int nowSeconds() {
        return TimeUtil.nowSeconds();
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    static byte[] load(String path, String fileName) {
        File file = new File(path, fileName);
        byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                for (int n; read < data.length && (n = in.read(data, read, data.length - read)) != -1; ) {
                    read += n;
                }
            } finally {
                in.close();
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
