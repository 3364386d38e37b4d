/*
 * Java front end to a native effect engine held as an integer handle. initialize creates and
 * configures the native object. After that, each public method passes the handle and its own
 * arguments unchanged to a private native method of the same name, or one with a ByteBuffer
 * suffix, and returns that method's int result. Without a positive handle (before initialize,
 * after finish, or after a failed create) the wrappers return -2147483646 without touching native
 * code. finish ends the session, deletes the native object and clears the handle, so initialize
 * must run again before further use.
 */
package com.jalravik.core;

import android.util.Log;

import java.nio.ByteBuffer;

public class EffectLibrary
{
    public static final String TAG = "Morpho EffectLibrary";
    /**
     * Integer handle of the native object; 0 means none. Only initialize sets it, and only
     * initialize and finish reset it, so each instance drives its own native object.
     */
    private int nativeObject = 0;

    static
    {
        // If the library is missing, the error is only logged and the class still loads. The first
        // native call, createNativeObject inside initialize, then throws UnsatisfiedLinkError to
        // the caller instead of returning a code.
        try {
            System.loadLibrary("morpho_effect_library");
            Log.d(TAG, "load libmorpho_effect_library.so");
        }
        catch (UnsatisfiedLinkError e) {
            Log.d(TAG, e.getMessage());
            Log.d(TAG, "can't loadLibrary");
        }
    }

    /**
     * All ten arguments reach drawOneShotByteBuffer in the same order, so the native side reads
     * them by position, not by the parameter names in its declaration.
     */
    public int drawOneShot(int[] canvasBuffer, int width, int height, int options, ByteBuffer backgroundBuffer, int bgWidth, int bgHeight, int planeDistance, int imageWidth, int imageHeight)
    {
        // -2147483646 is Integer.MIN_VALUE + 2. It is the result kept when the call is skipped,
        // and every wrapper here uses it for a missing native object.
        int result = -2147483646;

        // The test is positive rather than non-zero, so any handle that is not above 0 counts as
        // no object.
        if (nativeObject > 0)
            result = drawOneShotByteBuffer(nativeObject, canvasBuffer, width, height, options, backgroundBuffer, bgWidth, bgHeight, planeDistance, imageWidth, imageHeight);

        return result;
    }

    /**
     * Same as the ByteBuffer overload, except that the background is a heap byte array and goes to
     * the non-suffixed native drawOneShot.
     */
    public int drawOneShot(int[] canvasBuffer, int width, int height, int options, byte[] backgroundBuffer, int bgWidth, int bgHeight, int planeDistance, int imageWidth, int imageHeight)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = drawOneShot(nativeObject, canvasBuffer, width, height, options, backgroundBuffer, bgWidth, bgHeight, planeDistance, imageWidth, imageHeight);

        return result;
    }

    public int finish()
    {
        int result = -2147483646;

        if (nativeObject > 0)
        {
            // Native finish runs before the object is deleted, and its result is what this method
            // returns; deleteNativeObject's return value is discarded.
            result = finish(nativeObject);
            deleteNativeObject(nativeObject);
            // Clearing the handle makes every later call, including a second finish, return
            // -2147483646 instead of reaching the deleted object.
            nativeObject = 0;
        }

        return result;
    }

    public int getEffectParam(int[] param)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = getEffectParam(nativeObject, param);

        return result;
    }

    public int getEffectParamPretty(int[] param)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = getEffectParamPretty(nativeObject, param);

        return result;
    }

    public int getLevelGranu()
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = getLevelGranu(nativeObject);

        return result;
    }

    /**
     * Both image-count queries send an effect name to the native object, so they also need a
     * successful initialize first.
     */
    public int getNeedsImageMaxNum(String effectName)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = getNeedsImageMaxNum(nativeObject, effectName);

        return result;
    }

    public int getNeedsImageMinNum(String effectName)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = getNeedsImageMinNum(nativeObject, effectName);

        return result;
    }

    public int getProgresGranu()
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = getProgresGranu(nativeObject);

        return result;
    }

    /**
     * Returns the native initialize result, or -2147483644 (Integer.MIN_VALUE + 4) when
     * createNativeObject gives no positive handle.
     */
    public int initialize(String fileName, String colornessConfigMode, int imageCount, int runParamNum, int runParamNumPerStep, int version, int holder, int view)
    {
        int result;
        int tempObject = createNativeObject();

        // The handle is kept even if native initialize then fails, so later calls still reach the
        // native object and finish can delete it.
        if (tempObject > 0)
        {
            nativeObject = tempObject;
            result = initialize(nativeObject, fileName, colornessConfigMode, imageCount, runParamNum, runParamNumPerStep, version, holder, view);
        }
        else
        {
            // Resetting on failure makes every other wrapper return -2147483646 rather than pass a
            // non-positive handle.
            nativeObject = 0;
            result = -2147483644;
        }

        return result;
    }

    public int registerImage(int holder, int count, ByteBuffer image)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = registerImageByteBuffer(nativeObject, holder, count, image);

        return result;
    }

    /**
     * Heap-array twin of the ByteBuffer overload; it goes to the non-suffixed native
     * registerImage.
     */
    public int registerImage(int holder, int count, byte[] image)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = registerImage(nativeObject, holder, count, image);

        return result;
    }

    public int releaseImage(int view)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = releaseImage(nativeObject, view);

        return result;
    }

    /**
     * ratio is forwarded unchanged as the native run's second argument; no range check is done
     * here.
     */
    public int run(int ratio)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = run(nativeObject, ratio);

        return result;
    }

    public int setEffectParam(int[] param)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = setEffectParam(nativeObject, param);

        return result;
    }

    public int setEffectParamPretty(int[] param)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = setEffectParamPretty(nativeObject, param);

        return result;
    }

    /**
     * The seven caller arguments bind by position to the native parameters after the handle; image
     * is the only ByteBuffer among them.
     */
    public int setEffectParamZoom(int[] param, int[] revParam, int copyX, int copyY, int copySize, ByteBuffer image, int view)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = setEffectParamZoom(nativeObject, param, revParam, copyX, copyY, copySize, image, view);

        return result;
    }

    public int start(int[] canvasBuffer, int width, int height, int options, ByteBuffer backgroundBuffer, int bgWidth, int bgHeight, int planeDistance, int imageWidth, int imageHeight)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = startByteBuffer(nativeObject, canvasBuffer, width, height, options, backgroundBuffer, bgWidth, bgHeight, planeDistance, imageWidth, imageHeight);

        return result;
    }

    public int start(int[] canvasBuffer, int width, int height, int options, byte[] backgroundBuffer, int bgWidth, int bgHeight, int planeDistance, int imageWidth, int imageHeight)
    {
        int result = -2147483646;

        if (nativeObject > 0)
            result = start(nativeObject, canvasBuffer, width, height, options, backgroundBuffer, bgWidth, bgHeight, planeDistance, imageWidth, imageHeight);

        return result;
    }

    /**
     * Unlike finish, stop leaves the native object and the handle in place, so other methods keep
     * working after it.
     */
    public int stop()
    {
        int result = -2147483646;

        if (nativeObject > 0)
        {
            result = stop(nativeObject);
        }

        return result;
    }

    /**
     * Every native method takes the handle first. Arguments bind by position, so the parameter
     * names declared here need not match the public wrappers' names for the same slot.
     */
    private final native int createNativeObject();
    private final native int deleteNativeObject(int nativeObject);

    private final native int drawOneShot(int nativeObject, int[] canvasBuffer, int canvasOffset, int canvasStride, int width, byte[] alphaBuffer, int alphaOffset, int alphaStride, int foregroundIndex, int planeDistance, int hazeIndex);
    private final native int drawOneShotByteBuffer(int nativeObject, int[] canvasBuffer, int canvasOffset, int canvasStride, int width, ByteBuffer alphaBuffer, int alphaOffset, int alphaStride, int foregroundIndex, int planeDistance, int hazeIndex);
    private final native int finish(int nativeObject);
    private final native int getEffectParam(int nativeObject, int[] priorityList);
    private final native int getEffectParamPretty(int nativeObject, int[] priorityList);
    private final native int getLevelGranu(int nativeObject);
    private final native int getNeedsImageMaxNum(int nativeObject, String effectName);
    private final native int getNeedsImageMinNum(int nativeObject, String effectName);
    private final native int getProgresGranu(int nativeObject);
    private final native String getVersion(int nativeObject);
    private final native int initialize(int nativeObject, String fileName, String colornessConfigMode, int imageCount, int runParamNum, int runParamNumPerStep, int foregroundIndex, int cpuNum, int isStillImage);
    private final native int registerImage(int nativeObject, int width, int height, byte[] alphaBuffer);
    private final native int registerImageByteBuffer(int nativeObject, int width, int height, ByteBuffer alphaBuffer);
    private final native int releaseImage(int nativeObject, int foregroundIndex);
    private final native int run(int nativeObject, int progress);
    private final native int setEffectParam(int nativeObject, int[] alphaBuffer);
    private final native int setEffectParamPretty(int nativeObject, int[] alphaBuffer);
    private final native int setEffectParamZoom(int nativeObject, int[] param, int[] overrideMap, int hazeIndex, int imageRotation, int planeDistance, ByteBuffer edgeMap, int touchCount);
    private final native int start(int nativeObject, int[] canvasBuffer, int canvasOffset, int canvasStride, int width, byte[] alphaBuffer, int alphaOffset, int alphaStride, int foregroundIndex, int planeDistance, int hazeIndex);
    private final native int startByteBuffer(int nativeObject, int[] canvasBuffer, int canvasOffset, int canvasStride, int width, ByteBuffer alphaBuffer, int alphaOffset, int alphaStride, int foregroundIndex, int planeDistance, int hazeIndex);
    private final native int stop(int nativeObject);
}
