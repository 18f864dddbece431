package com.belrivia.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

    /**
     * Copies until end of stream. Neither stream is closed or flushed; the caller owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            // Writes only the bytes just read, since a read may fill less than the 8192-byte
            // buffer.
            out.write(buffer, 0, read);
        }
    }

    /**
     * Closes the stream if there is one and ignores any failure to close it.
     */
    public static void closeQuietly(Closeable closeable) {
        // Only IOException is swallowed; a runtime exception from close still propagates.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when reading or decoding fails.
            closeQuietly(in);
        }
    }
}
