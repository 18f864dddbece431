/*
 * Small Android helpers that get the screen size, build full-size layout parameters, check
 * resource ids and read a stream into bytes.
 */
package com.belrivia.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * The screen's height when height is true, otherwise its width, in pixels.
     */
    public static int getSize(Context context, boolean height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return height ? metrics.heightPixels : metrics.widthPixels;
    }

    public static FrameLayout.LayoutParams createMatchParentLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * True when the context's resources hold the id.
     */
    public static boolean isResource(Context context, int id) {
        try {
            // getResourceName throws Resources.NotFoundException for an unknown id, and the catch
            // below turns that into false.
            return context.getResources().getResourceName(id) != null;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * Reads the stream to its end into memory and leaves it open, unlike IOUtils.readStream, which
     * closes it.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.copy(in, out);
        return out.toByteArray();
    }
}
