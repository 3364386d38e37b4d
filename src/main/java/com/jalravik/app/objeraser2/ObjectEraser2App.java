/*
 * Wraps an ObjectEraser2 engine for removing objects across a set of frames in one of two passes.
 * initialize must run first: it creates the engine, sizes its buffer for the dimensions, frame
 * count and pass, and stores the pass. detect then feeds the frames as YVU420 semiplanar buffers,
 * decoding JPEGs or reading raw files: every frame in pass ONE, or a base frame plus the others in
 * pass TWO. The result methods fetch masks, previews or output images and either convert them to
 * ARGB ints or write them to disk.
 */
package com.jalravik.app.objeraser2;

import com.brarara.pluginFramework.util.PluginLog;
import com.jalravik.core.JpegIO;
import com.jalravik.core.ObjectEraser2;
import com.jalravik.utils.graphics.ImageConverter;
import com.jalravik.utils.nio.NativeMemoryAllocator;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class ObjectEraser2App {

    private static final String TAG = "Morpho Object Eraser2";
    ObjectEraser2 mEraser;
    /**
     * Set by initialize; selects the feeding and output path in detect, getOutputImage and
     * writeOutputImage.
     */
    private EraserPass pass;

    static {
        try {
            System.loadLibrary("morpho_object_eraser2_app");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Reads a raw frame into a native buffer, writes it as a YVU420 semiplanar JPEG of width by
     * height, and frees the buffer.
     */
    public static void convertSaveRawData2Jpeg(String src, String dest, int width, int height,
                                               String chroma) {

        ByteBuffer srcBuf = readRawFile2ByteBufferNative(src);
        JpegIO.writeJPEG(srcBuf, width, height, dest, "YVU420_SEMIPLANAR");
        NativeMemoryAllocator.freeBuffer(srcBuf);
    }

    /**
     * Reads a raw YVU420 semiplanar file and converts it into the caller's argb array; returns 0
     * in every case.
     */
    public static int decodeFileToArgb(int width, int height, String fileName, int[] argb) {

        ByteBuffer tmpBuf = readRawFile2ByteBufferNative(fileName);

        ImageConverter converter = new ImageConverter();
        converter.yvu420sp2argb8888(width, height, tmpBuf, argb);
        NativeMemoryAllocator.freeBuffer(tmpBuf);

        return 0;
    }

    public static String getVersion() {
        return ObjectEraser2.getVersion();
    }

    /**
     * Heap variant sized to the file length cast to int. It returns null if opening the file
     * fails; if a later step throws, it returns the buffer allocated so far.
     */
    private static ByteBuffer readRawFile2ByteBuffer(String file) {
        ByteBuffer bb = null;
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            FileChannel channel = fis.getChannel();
            bb = ByteBuffer.allocate((int) channel.size());
            channel.read(bb);
            channel.close();
            fis.close();
        } catch (IOException e) {
        }

        return bb;
    }

    /**
     * Returns a natively allocated buffer that the caller frees with
     * NativeMemoryAllocator.freeBuffer. On IOException it returns null, never a partly filled
     * buffer.
     */
    private static ByteBuffer readRawFile2ByteBufferNative(String file) {
        ByteBuffer bb = null;
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            FileChannel channel = fis.getChannel();
            bb = NativeMemoryAllocator.allocateBuffer((int) channel.size());
            channel.read(bb);
            channel.close();
            fis.close();
        } catch (IOException e) {
            bb = null;
        }

        return bb;
    }

    /**
     * Native method from the library loaded above; writeMaskImage uses it to write the mask as
     * PGM.
     */
    private final native int writePgm(ByteBuffer byteBuffer, int width, int height,
                                      String outputPgmFileName);

    /**
     * Requires initialize first, or the switch on a null pass throws NullPointerException.
     * TargetId is clamped into 0..length-1: with four files 7 becomes 3 and -2 becomes 0, while an
     * empty array leaves it at -1.
     */
    public void detect(String[] srcFileNames, int TargetId) {

        if (TargetId < 0) {
            TargetId = 0;
        } else if (TargetId > srcFileNames.length - 1) {
            TargetId = srcFileNames.length - 1;
        }
        switch (pass) {
            case ONE:

                // Pass ONE starts with no base image and adds every file, the target included, in
                // array order.
                mEraser.start(null);

                for (String fn : srcFileNames) {
                    ByteBuffer buf;
                    if (fn.endsWith(".jpg")) {
                        int[] orgSize = new int[2];
                        JpegIO.getJPEGSize(fn, orgSize);
                        PluginLog.e("detect---size", orgSize[0] + "---" + orgSize[1]);
                        // One full frame: width×height luma bytes plus half that again for the
                        // interleaved chroma, so 4000×3000 needs 18,000,000 bytes.
                        buf = NativeMemoryAllocator.allocateBuffer(orgSize[0] * orgSize[1] * 3 / 2);
                        JpegIO.readJPEG(buf, orgSize[0], orgSize[1], fn, "YVU420_SEMIPLANAR");
                    } else {
                        buf = readRawFile2ByteBufferNative(fn);
                    }

                    // A failing addImage is only printed, so the remaining frames are still added
                    // and detect still runs; the buffer is freed as soon as addImage returns
                    // either way.
                    try {
                        mEraser.addImage(buf);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    NativeMemoryAllocator.freeBuffer(buf);
                }

                mEraser.detect(TargetId);
                break;
            case TWO:

                int[] orgSize = new int[2];
                ByteBuffer baseImage;

                // orgSize is filled here for a JPEG target, and again for each JPEG below.
                if (srcFileNames[TargetId].endsWith(".jpg")) {

                    JpegIO.getJPEGSize(srcFileNames[TargetId], orgSize);
                    baseImage = NativeMemoryAllocator.allocateBuffer(orgSize[0] * orgSize[1] * 3
                            / 2);
                    JpegIO.readJPEG(baseImage, orgSize[0], orgSize[1], srcFileNames[TargetId],
                            "YVU420_SEMIPLANAR");
                } else {

                    baseImage = readRawFile2ByteBufferNative(srcFileNames[TargetId]);
                }

                // Pass TWO gives the target frame to start as the base and frees it right after
                // start returns.
                mEraser.start(baseImage);
                NativeMemoryAllocator.freeBuffer(baseImage);

                for (String fn : srcFileNames) {
                    // Other frames are picked by name equality, so any entry with the target's
                    // name is skipped as well. Here addImage exceptions are not caught and end
                    // detect.
                    if (!fn.equals(srcFileNames[TargetId])) {
                        ByteBuffer buf;
                        if (fn.endsWith(".jpg")) {
                            JpegIO.getJPEGSize(fn, orgSize);
                            buf = NativeMemoryAllocator.allocateBuffer(orgSize[0] * orgSize[1] * 3
                                    / 2);
                            JpegIO.readJPEG(buf, orgSize[0], orgSize[1], fn, "YVU420_SEMIPLANAR");
                        } else {
                            buf = readRawFile2ByteBufferNative(fn);

                        }
                        mEraser.addImage(buf);
                        NativeMemoryAllocator.freeBuffer(buf);
                    }
                }

                // With the base already given to start, detect is called with 0 rather than
                // TargetId.
                mEraser.detect(0);
                break;

        }

    }

    public void finish() {
        mEraser.finish();
    }

    public int getEdgePointList(int[] xs, int[] ys, int width, int height) {

        return mEraser.getEdgePointList(xs, ys, width, height);
    }

    public int getFailureCode() {
        return mEraser.getFailureCode();
    }

    /* Mask image converted to ARGB */
    public int[] getMaskImage(int width, int height) {

        ByteBuffer maskImage;
        int[] maskOut;
        // The mask uses one byte per pixel; on a nonzero engine status it is freed and null is
        // returned, and otherwise it is freed after conversion.
        maskImage = NativeMemoryAllocator.allocateBuffer(width * height);

        if (mEraser.getMaskImage(maskImage) != 0) {

            NativeMemoryAllocator.freeBuffer(maskImage);
            return null;
        }

        maskOut = new int[width * height];
        ImageConverter converter = new ImageConverter();
        converter.alpha82argb8888(width, height, maskImage, maskOut, 0x1E, 0x00, 0x00, 0xFF);
        NativeMemoryAllocator.freeBuffer(maskImage);
        return maskOut;
    }

    public int getNumberOfFoundObjects() {
        return mEraser.getNumberOfFoundObjects();
    }

    public int getObjectLabel(int x, int y, int Width, int Height) {
        return mEraser.getObjectLabel(x, y, Width, Height);
    }

    /**
     * TargetId is clamped as in detect. Pass ONE asks the engine for the finished frame; pass TWO
     * renders each non-target file into one shared output buffer, so result keeps only the last
     * render's status, and with a single file no render runs and result stays 0. A nonzero status
     * frees the buffer and returns null; otherwise the frame becomes width×height ARGB ints.
     */
    public int[] getOutputImage(int width, int height, String chromaFormat, String[] srcFileNames,
                                int TargetId) {

        int result = 0;

        ByteBuffer outImage;
        int[] outRGB;

        if (TargetId < 0) {
            TargetId = 0;
        } else if (TargetId > srcFileNames.length - 1) {
            TargetId = srcFileNames.length - 1;
        }

        // Full YVU420 frame size, for example 1920×1080 gives 3,110,400 bytes.
        outImage = NativeMemoryAllocator.allocateBuffer(width * height * 3 / 2);
        switch (pass) {
            case ONE:
                result = mEraser.getOutputImage(outImage, width, height, chromaFormat);

                break;
            case TWO:

                for (String fn : srcFileNames) {
                    if (!fn.equals(srcFileNames[TargetId])) {
                        ByteBuffer buf;
                        if (fn.endsWith(".jpg")) {
                            int[] orgSize = new int[2];
                            JpegIO.getJPEGSize(fn, orgSize);
                            buf = NativeMemoryAllocator.allocateBuffer(orgSize[0] * orgSize[1] * 3
                                    / 2);
                            JpegIO.readJPEG(buf, orgSize[0], orgSize[1], fn, "YVU420_SEMIPLANAR");
                        } else {
                            buf = readRawFile2ByteBufferNative(fn);
                        }

                        result = mEraser.render(outImage, buf, width, height, chromaFormat);

                        NativeMemoryAllocator.freeBuffer(buf);
                    }
                }
        }

        if (result != 0) {

            NativeMemoryAllocator.freeBuffer(outImage);
            return null;
        }

        outRGB = new int[width * height];
        ImageConverter converter = new ImageConverter();
        converter.yvu420sp2argb8888(width, height, outImage, outRGB);

        NativeMemoryAllocator.freeBuffer(outImage);
        return outRGB;
    }

    public int[] getPreviewImage(int width, int height) {

        ByteBuffer previewImage;
        // The preview uses the same width×height×3/2 layout as the output image; a nonzero engine
        // status frees it and returns null.
        previewImage = NativeMemoryAllocator.allocateBuffer(width * height * 3 / 2);
        int[] preview = null;

        if (mEraser.getPreviewImage(previewImage) != 0) {
            NativeMemoryAllocator.freeBuffer(previewImage);
            return null;
        }

        preview = new int[width * height];
        ImageConverter converter = new ImageConverter();
        converter.yvu420sp2argb8888(width, height, previewImage, preview);
        NativeMemoryAllocator.freeBuffer(previewImage);
        return preview;
    }

    public int getRemovabilityConfidenceList(int[] confs) {

        return mEraser.getRemovabilityConfidenceList(confs);
    }

    /* 1st pass or 2nd pass */
    public int initialize(int width, int height, String chromaFormat, int numOfInputImages,
                          EraserPass pass) {

        // Each call builds a fresh engine. getBufferSize and initialize get the same arguments, so
        // the buffer fits this size, frame count and pass. A null pass throws at getCode before
        // the pass field is updated.
        mEraser = new ObjectEraser2();

        int bufSize = mEraser.getBufferSize(width, height, chromaFormat, numOfInputImages,
                pass.getCode());

        this.pass = pass;

        return mEraser.initialize(bufSize, width, height, chromaFormat, numOfInputImages,
                pass.getCode());
    }

    public int setArrayOfErasedObjectFlags(int[] objectFlags) {
        return mEraser.setArrayOfErasedObjectFlags(objectFlags);
    }

    /**
     * A nonzero mask status frees the buffer and returns silently. Otherwise the mask is written
     * as PGM through writePgm and as a JPEG whose name swaps ".pgm" for ".jpg", so "out/mask.pgm"
     * becomes "out/mask.jpg"; a name without ".pgm" is unchanged, and the JPEG then goes to the
     * same path as the PGM.
     */
    public void writeMaskImage(int width, int height, String chromaFormat, String outputFileName) {
        int result = 0;

        ByteBuffer maskImage;
        maskImage = NativeMemoryAllocator.allocateBuffer(width * height * 3 / 2, 128);

        result = mEraser.getMaskImage(maskImage);
        if (result != 0) {
            NativeMemoryAllocator.freeBuffer(maskImage);
            return;
        }

        result = writePgm(maskImage, width, height, outputFileName);

        JpegIO.writeJPEG(maskImage, width, height, outputFileName.replace(".pgm", ".jpg"),
                chromaFormat);

        NativeMemoryAllocator.freeBuffer(maskImage);
    }

    /**
     * Unlike getOutputImage, TargetId is not clamped here, so in pass TWO it must already be a
     * valid index. The JPEG is written whatever the status. The return value is the getOutputImage
     * status in pass ONE, or the last render's status in pass TWO, and 0 if no render ran.
     */
    public int writeOutputImage(int width, int height, String chromaFormat, String outputFileName,
                                String[] srcFileNames, int TargetId) {
        int result = 0;
        ByteBuffer outImage;

        outImage = NativeMemoryAllocator.allocateBuffer(width * height * 3 / 2);
        switch (pass) {
            case ONE:

                result = mEraser.getOutputImage(outImage, width, height, chromaFormat);
                PluginLog.e("writeOutputImage", "getOutputImage() ret = " + result);

                break;
            case TWO:

                for (String fn : srcFileNames) {
                    if (!fn.equals(srcFileNames[TargetId])) {
                        ByteBuffer buf;
                        if (fn.endsWith(".jpg")) {
                            int[] orgSize = new int[2];
                            JpegIO.getJPEGSize(fn, orgSize);
                            buf = NativeMemoryAllocator.allocateBuffer(orgSize[0] * orgSize[1] * 3
                                    / 2);
                            JpegIO.readJPEG(buf, orgSize[0], orgSize[1], fn, "YVU420_SEMIPLANAR");
                        } else {
                            buf = readRawFile2ByteBufferNative(fn);
                        }

                        result = mEraser.render(outImage, buf, width, height, chromaFormat);

                        NativeMemoryAllocator.freeBuffer(buf);
                    }
                }
                break;
        }

        JpegIO.writeJPEG(outImage, width, height, outputFileName, chromaFormat);
        NativeMemoryAllocator.freeBuffer(outImage);
        return result;
    }
}
