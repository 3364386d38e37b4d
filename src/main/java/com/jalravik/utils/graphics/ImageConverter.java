package com.jalravik.utils.graphics;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Native colour converters that keep no fields. They are instance methods, so callers still need
 * an instance.
 */
public class ImageConverter
{
    static
    {
        // A load failure is only logged; conversions other than the two on the Java stand-in
        // NativeImageConverter then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("morpho_image_converter");
        }
        catch (UnsatisfiedLinkError e) {
            Log.d("MorphoImageConverter", e.getMessage());
            Log.d("MorphoImageConverter", "can't loadLibrary");
        }
    }

    /**
     * convert YUV420SP color space to ARGB8888.
     */
    public final native int yuv420sp2argb8888(int width, int height, byte[] yuv, int[] result);
    /**
     * The byte[] and ByteBuffer overloads bind to different JNI symbols. A 420 frame holds
     * width*height luma bytes plus half as many chroma bytes, e.g. 640x480 gives 460800 bytes.
     * ARGB8888 output takes one int per pixel.
     */
    public final native int yuv420sp2argb8888(int width, int height, ByteBuffer yuv, int[] result);

    /**
     * convert YUV420SP color space to RGB565.
     */
    public final native int yuv420sp2rgb565(int width, int height, byte[] yuv, short[] result);

    /**
     * convert YVU420SP color space to ARGB8888.
     */
    public final native int yvu420sp2argb8888(int width, int height, byte[] yvu, int[] result);
    /**
     * The yvu variants take interleaved chroma in V,U order; the yuv variants take it in U,V
     * order.
     */
    public final int yvu420sp2argb8888(int width, int height, ByteBuffer yvu, int[] result) { return NativeImageConverter.yvu420sp2argb8888(width, height, yvu, result); }

    /**
     * convert YVU420SP color space to RGB565.
     */
    public final native int yvu420sp2rgb565(int width, int height, byte[] yvu, short[] result);

    /**
     * convert YUV420P color space to ARGB8888/RGB888
     */
    public final native int yuv420p2argb8888(int width, int height, byte[] yuv, int[] result);
    /**
     * RGB888 uses three bytes per pixel, so result needs width*height*3 bytes, e.g. 921600 for
     * 640x480.
     */
    public final native int yuv420p2rgb888(int width, int height, byte[] yuv, byte[] result);

    /**
     * convert RGB888 color space to YUV420P
     */
    public final native int rgb8882yuv420p(int width, int height, byte[] rgb, byte[] result);

    /**
     * convert ARGB8888 color space to YUV420P
     */
    public final native int argb88882yuv420p(int width, int height, int[] argb, byte[] result);

    /**
     * convert RGB888 color space to ARGB8888
     */
    public final native int rgb8882argb8888(int width, int height, byte[] rgb, int[] result);

    /**
     * convert ARGB8888 color space to RGB888
     */
    public final native int argb88882rgb888(int width, int height, int[] argb, byte[] result);

    /**
     * convert 8bit alpha screen-buffer to ARGB8888
     */
    public final int alpha82argb8888(int width, int height, ByteBuffer buffer, int[] canvas, int color, int alpha, int resX, int resY) { return NativeImageConverter.alpha82argb8888(width, height, buffer, canvas, color, alpha, resX, resY); }
}
