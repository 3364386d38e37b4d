/*
 * Drives an object-eraser session through a Java NativeObjectEraser2 instance kept behind an
 * integer handle. getBufferSize creates the object and returns the size it needs, and initialize
 * configures it; images are then added, and detection and rendering run. Each public method
 * forwards to a private helper that looks the object up with NativeObjectEraser2.get(handle) and
 * returns its int result. finish releases and deletes the object and resets the handle. The loaded
 * JNI library backs only the static getVersion.
 */
package com.jalravik.core;

import java.nio.ByteBuffer;

public class ObjectEraser2
{
    private static final int MIN_THRESHOLD = 1;
    private static final int MAX_THRESHOLD = 10;

    public static final String TAG = "Morpho Object Eraser2";
    private int width;
    private int height;
    private String format;
    private int base_frame;
    private int image_count;
    private int pass;
    private String[] files;
    /**
     * Handle of the NativeObjectEraser2 instance; 0 means none. getBufferSize sets it and finish
     * resets it. The wrappers pass it on without checking it.
     */
    private int nativeObject = 0;
    private boolean mIsFirstRender = true;

    static
    {
        try {
            // A load failure is swallowed without logging; the first native call then throws
            // UnsatisfiedLinkError (only getVersion: the others run on NativeObjectEraser2).
            System.loadLibrary("morpho_object_eraser2_jni");
        }
        catch (UnsatisfiedLinkError e) {
        }
    }

    public static String getVersion()
    {
        // Static and handle-free: it passes 0 as the native debug argument and works before
        // getBufferSize or after finish.
        return getVersion(0);
    }

    /**
     * create the c++ native object and get the required buffer size.
     */
    public int getBufferSize(int width, int height, String format, int image_count, int pass)
    {
        // The native object is created here, so getBufferSize must be called before initialize and
        // every other method. Calling it again first releases the previous object.
        if (nativeObject != 0)
            finish();
        nativeObject = createNativeObject();
        // The size is computed from the same width, height, format, image_count and pass that
        // initialize receives next to bufferSize.
        return getBufferSize(nativeObject, width, height, format, image_count, pass);
    }

    public int initialize(int bufferSize, int width, int height, String format, int image_count, int pass)
    {
        // The settings are cached before the native call, so they are stored even when native
        // initialize returns a failure code.
        this.width = width;
        this.height = height;
        this.format = format;
        this.image_count = image_count;
        this.pass = pass;
        return initialize(nativeObject, bufferSize, width, height, format, image_count, pass);
    }

    /**
     * add image for detect
     */
    public int addImage(ByteBuffer imageData)
    {
        return addImage(nativeObject, imageData);
    }

    public int start(ByteBuffer areaData)
    {
        return start(nativeObject, areaData);
    }

    /**
     * detect moving object
     */
    public int detect(int baseIndex)
    {
        // The base index is recorded before detection runs, regardless of the result detect
        // returns.
        base_frame = baseIndex;
        return detect(nativeObject, baseIndex);
    }

    public int getNumberOfFoundObjects()
    {
        return getNumberOfFoundObjects(nativeObject);
    }

    public int getFailureCode()
    {
        return getFailureCode(nativeObject);
    }

    /**
     * preview merged image.
     */
    public int getPreviewImage(ByteBuffer partial)
    {
        return getPreviewImage(nativeObject, partial);
    }

    public int setArrayOfErasedObjectFlags(int[] objectFlags)
    {
        return setArrayOfErasedObjectFlags(nativeObject, objectFlags);
    }

    /**
     * rendering image without object.
     */
    public int render(ByteBuffer output, ByteBuffer source, int width, int height, String buffer_format)
    {
        return render(nativeObject, output, source, width, height, buffer_format);
    }

    /**
     * release object.
     */
    public void finish()
    {
        // The object must be released through the handle before deleteNativeObject drops it; the
        // reverse order would look up a handle that is already gone.
        finalize(nativeObject);
        deleteNativeObject(nativeObject);
        // Resetting to 0 lets the next getBufferSize skip its finish call instead of releasing the
        // same handle twice.
        nativeObject = 0;
    }

    /**
     * to get label index each pixel.
     */
    public int getObjectLabel(int x, int y, int width, int height)
    {
        return getObjectLabel(nativeObject, x, y, width, height);
    }

    /**
     * get the mask image.
     */
    public int getMaskImage(ByteBuffer maskedBuffer)
    {
        return getMaskImage(nativeObject, maskedBuffer);
    }

    /**
     * return array of objects removability
     */
     public int getRemovabilityConfidenceList(int[] list)
    {
        // The array's own length is sent as the size. A null list throws NullPointerException
        // here, before the native object is reached.
        return getRemovabilityConfidenceList(nativeObject, list, list.length);
    }

    /**
     * get image without object.
     */
    public int getOutputImage(ByteBuffer outputImage, int width, int height, String buffer_format)
    {
        return getOutputImage(nativeObject, outputImage, width, height, buffer_format);
    }

    /**
     * get edge point list; x and y arrays must have the same length.
     */
    public int getEdgePointList(int[] edge_x, int[] edge_y, int width, int height)
    {
        // -Integer.MAX_VALUE is -2147483647 (Integer.MIN_VALUE + 1), returned when the arrays
        // differ in length. For example, lengths 10 and 12 return it without any native call.
        int result = -Integer.MAX_VALUE;
        // The shared length, for example 10, is passed as array_size, so the native side fills
        // both arrays to the same count.
        if (edge_x.length == edge_y.length)
            result = getEdgePointList(nativeObject, edge_x, edge_y, edge_x.length, width, height);

        return result;
    }

    private static final native String getVersion(int debug);
    /**
     * Creation and deletion go to static NativeObjectEraser2 methods, not to a JNI library.
     */
    private final int createNativeObject() { return NativeObjectEraser2.createNativeObject(); }
    private final void deleteNativeObject(int nativeObject) { NativeObjectEraser2.deleteNativeObject(nativeObject); }

    /**
     * Each helper resolves the handle with NativeObjectEraser2.get on every call and returns that
     * object's result unchanged.
     */
    private final int initialize(int nativeObject, int bufferSize, int width, int height, String format, int image_count, int pass) { return NativeObjectEraser2.get(nativeObject).initialize(bufferSize, width, height, format, image_count, pass); }
    private final int addImage(int nativeObject, ByteBuffer imageData) { return NativeObjectEraser2.get(nativeObject).addImage(imageData); }
    private final int start(int nativeObject, ByteBuffer areaData) { return NativeObjectEraser2.get(nativeObject).start(areaData); }
    private final int detect(int nativeObject, int baseIndex) { return NativeObjectEraser2.get(nativeObject).detect(baseIndex); }
    private final int getNumberOfFoundObjects(int nativeObject) { return NativeObjectEraser2.get(nativeObject).getNumberOfFoundObjects(); }
    private final int getFailureCode(int nativeObject) { return NativeObjectEraser2.get(nativeObject).getFailureCode(); }
    private final int getPreviewImage(int nativeObject, ByteBuffer partial) { return NativeObjectEraser2.get(nativeObject).getPreviewImage(partial); }
    private final int setArrayOfErasedObjectFlags(int nativeObject, int[] objectFlags) { return NativeObjectEraser2.get(nativeObject).setArrayOfErasedObjectFlags(objectFlags); }
    private final int render(int nativeObject, ByteBuffer output, ByteBuffer source, int width, int height, String buffer_format) { return NativeObjectEraser2.get(nativeObject).render(output, source, width, height, buffer_format); }
    /**
     * This overload takes a handle, so it is not Object.finalize and the runtime never calls it;
     * it only maps to the native object's release.
     */
    private final int finalize(int nativeObject) { return NativeObjectEraser2.get(nativeObject).release(); }

    private final int getBufferSize(int nativeObject, int width, int height, String format, int image_count, int pass) { return NativeObjectEraser2.get(nativeObject).getBufferSize(width, height, format, image_count, pass); }
    private final int getObjectLabel(int nativeObject, int x, int y, int width, int height) { return NativeObjectEraser2.get(nativeObject).getObjectLabel(x, y, width, height); }
    private final int getMaskImage(int nativeObject, ByteBuffer maskedBuffer) { return NativeObjectEraser2.get(nativeObject).getMaskImage(maskedBuffer); }
    /**
     * size is whatever the public wrapper passes, that is list.length.
     */
    private final int getRemovabilityConfidenceList(int nativeObject, int[] list, int size) { return NativeObjectEraser2.get(nativeObject).getRemovabilityConfidenceList(list, size); }
    private final int getOutputImage(int nativeObject, ByteBuffer outputImage, int width, int height, String buffer_format) { return NativeObjectEraser2.get(nativeObject).getOutputImage(outputImage, width, height, buffer_format); }
    private final int getEdgePointList(int nativeObject, int[] edge_x, int[] edge_y, int array_size, int width, int height) { return NativeObjectEraser2.get(nativeObject).getEdgePointList(edge_x, edge_y, array_size, width, height); }
}
