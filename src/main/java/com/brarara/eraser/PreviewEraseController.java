/*
 * Holds the state shared by PreviewAct and four worker Runnables: the eraser engine, the input
 * file list and sizes, the scaled preview, mask and edge bitmaps with their pixel arrays, and the
 * busy and processing flags. startDetection launches DetectTask. StatusHandler then chains
 * PreviewLoadTask and ToggleEraseTask through status messages and calls back into updateViews or
 * loadPreview, while startWriteOutput runs WriteOutputTask. Worker threads fill the pixel arrays
 * and bitmaps that the handler's methods later put into the three ImageViews.
 */
package com.brarara.eraser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.geangyun.beautifulcamera.R;
import com.jalravik.app.objeraser2.ObjectEraser2App;
import com.jalravik.app.objeraser2.EraserPass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates the background threads and state used by PreviewAct. This class
 * owns the eraser engine instance, the Android Handler, Bitmap buffers, and the
 * detection, preview, toggle, and save tasks.
 */
class PreviewEraseController {
    final PreviewAct activity;
    /**
     * Replaced on each DetectTask run; null before the first run and after release.
     */
    ObjectEraser2App eraser;
    String chromaFormat;
    /**
     * Input files passed to the engine. The entry at baseIndex is also the one loadPreview
     * decodes.
     */
    String[] filePaths;
    EraserPass passMode;
    /**
     * Full image size, used by the engine, the .yuv decode and the written output. The bitmaps
     * instead use activity.scaledWidth x scaledHeight.
     */
    int width;
    int height;
    Bitmap previewBitmap;
    Bitmap maskBitmap;
    Bitmap edgeBitmap;
    private ImageView previewView;
    private ImageView maskView;
    private ImageView edgeView;
    /**
     * Scaled ARGB pixels of the preview or rendered output, which ToggleEraseTask copies into
     * previewBitmap. loadPreview briefly uses it at full width x height.
     */
    int[] previewPixels;
    int[] maskPixels;
    int baseIndex;
    private int modeFlags;
    private long startTime = 0;

    /**
     * Created during field initialization, before the constructor body assigns activity. This
     * works because DetectTask reads the controller's fields only when it runs.
     */
    Runnable detectTask = new DetectTask(this);

    Runnable previewTask;

    Runnable toggleTask;

    Runnable writeTask;

    public Handler handler;

    private long timestamp = 0;
    /**
     * Starts true, so updateViews keeps the edge overlay hidden until setEdgesHidden(false).
     */
    private boolean edgesHidden;
    /**
     * Set by startToggleTask and cleared when StatusHandler handles status 500.
     */
    boolean processing;

    /**
     * Set by StatusHandler on status 100; startToggleTask starts the toggle thread only while this
     * is true.
     */
    boolean pointsPending;

    /**
     * map must hold ImageViews under "preview", "mask" and "edge". activity.scaledWidth and
     * scaledHeight must already be set, because the three bitmaps are sized from them.
     */
    PreviewEraseController(PreviewAct activity, int w, int h, String format,
            HashMap map, int mode, int modeFlags, int base) {

        this.activity = activity;
        edgesHidden = true;
        pointsPending = false;
        this.width = w;
        this.height = h;
        this.processing = false;
        // For example, mode 3 gives EraserPass.ONE (getPassCount returns 1), and mode 2 gives
        // EraserPass.TWO (returns 2).
        passMode = ((mode & 1) == 1 ? EraserPass.ONE : EraserPass.TWO);
        chromaFormat = format;
        this.modeFlags = modeFlags;
        baseIndex = base;
        previewPixels = null;
        maskPixels = null;

        toggleTask = new ToggleEraseTask(this);
        previewTask = new PreviewLoadTask(this);
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // all status handling runs there.
        handler = new StatusHandler(this);
        writeTask = new WriteOutputTask(this);

        DisplayMetrics metrics = new DisplayMetrics();
        
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
       
        // Both are only logged, the width as fh and the height as fw.
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        Log.v("Kestrel", "fh:" + widthPixels + " fw:" + heightPixels);
        // Generate bitmaps for preview
         previewBitmap = Bitmap.createBitmap(activity.scaledWidth, activity.scaledHeight,
                Bitmap.Config.ARGB_8888);
        maskBitmap = Bitmap
                .createBitmap(activity.scaledWidth, activity.scaledHeight, Bitmap.Config.ARGB_8888);
        edgeBitmap = Bitmap
                .createBitmap(activity.scaledWidth, activity.scaledHeight, Bitmap.Config.ARGB_8888);

        previewView = (ImageView) map.get("preview");
        maskView = (ImageView) map.get("mask");
        edgeView = (ImageView) map.get("edge");
    }

    /**
     * Shows the unprocessed base image after detection failed or found no objects.
     */
    void loadPreview(int status) {
        // Clearing objectsDetected makes WriteOutputTask skip writing while only the base image is
        // shown.
        activity.objectsDetected = false;
        // Codes 200 and 300 show the same toast; any other status shows none.
        switch (status) {
        case 200:
            Toast.makeText(activity, activity.getString(R.string.roadman_nomovebody),
                    Toast.LENGTH_SHORT).show();
            break;
        case 300:
            Toast.makeText(activity, activity.getString(R.string.roadman_nomovebody),
                    Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
        activity.maskButton.setVisibility(View.GONE);
        activity.maskButton.setEnabled(false);
        try {
            // The suffix check is case-sensitive. Any other name is decoded by the engine as width
            // x height data. If filePaths is unset, baseIndex is out of range or the .jpg does not
            // decode, the exception is printed and the later view steps are skipped.
            if (filePaths[baseIndex].endsWith(".jpg")) {
            	
            	previewBitmap.recycle();
            	previewBitmap = null;
            	
               Options opt = new Options();
               // Only this branch subsamples at decode time, and its result is not rescaled to
               // scaledWidth x scaledHeight, unlike the other branch.
               opt.inSampleSize = 3;
               previewBitmap = BitmapFactory.decodeFile(filePaths[baseIndex],opt);
            } else {// "yuv"
                if (previewPixels != null) {
                    previewPixels = null;
                }
                // Full-size pixels are decoded, wrapped in a width x height bitmap and then scaled
                // without filtering to the preview size.
                previewPixels = new int[width * height];
                ObjectEraser2App.decodeFileToArgb(width, height, filePaths[baseIndex], previewPixels);
                previewBitmap.recycle();
                previewBitmap = null;
                Bitmap tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                tmpBitmap.setPixels(previewPixels, 0, width, 0, 0, width, height);
                previewBitmap = Bitmap.createScaledBitmap(tmpBitmap, activity.scaledWidth, activity.scaledHeight, false);
                tmpBitmap.recycle();
                tmpBitmap = null;
                previewPixels = null;
            }
            previewView.setVisibility(View.VISIBLE);
            // In portrait the view gets the copy returned by activity.rotateBitmap90, and
            // previewBitmap itself stays unrotated.
            if (activity.isPortrait) {
                previewView.setImageBitmap(activity.rotateBitmap90(previewBitmap));
            } else {
                previewView.setImageBitmap(previewBitmap);
            }
            previewView.invalidate();
            maskView.setVisibility(View.GONE);
            maskView.invalidate();
            edgeView.setVisibility(View.GONE);
            edgeView.invalidate();
            maskView.setOnTouchListener(null);
            Log.e("mPreviewBitmap",
                    new StringBuilder(String.valueOf(previewBitmap.getWidth())).append("x")
                            .append(previewBitmap.getHeight()).toString());
            Log.e("mPreviewImageView",
                    new StringBuilder(String.valueOf(previewView.getWidth())).append("x")
                            .append(previewView.getHeight()).toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loaded or not, clearing busy lets startDetection run again.
        activity.busy = false;
        ProgressDialogs.dismissDialog(activity.progressDialog);
    }

    /**
     * Called for status 500 on the handler thread. It pushes the rendered previewBitmap and the
     * edge overlay to their views, re-enables the mask button, clears busy and dismisses the
     * dialog. While previewBitmap is null it does nothing, so busy and the dialog stay as they
     * were.
     */
    final void updateViews() {
        if (previewBitmap != null) {
            activity.maskButton.setVisibility(View.VISIBLE);
            activity.maskButton.setEnabled(true);
            previewView.setVisibility(View.VISIBLE);
            Log.e("Kestrel", "W1:" + previewBitmap.getWidth()
                    + " H1:"+ previewBitmap.getHeight());
            Log.e("mPreviewImageView",
                    new StringBuilder(String.valueOf(previewView.getWidth())).append("x")
                            .append(previewView.getHeight()).toString());

            maskView.invalidate();
            // The edge view is made visible here and then set again from edgesHidden below, so
            // that flag decides the final state.
            edgeView.setVisibility(View.VISIBLE);
            if (activity.isPortrait) {
                previewView.setImageBitmap(activity.rotateBitmap90(previewBitmap));
                edgeView.setImageBitmap(activity.rotateBitmap90(edgeBitmap));
            } else {
                previewView.setImageBitmap(previewBitmap);
                edgeView.setImageBitmap(edgeBitmap);
            }
            previewView.invalidate();
            edgeView.invalidate();

            activity.busy = false;
            ProgressDialogs.dismissDialog(activity.progressDialog);

            if (!edgesHidden) {
                edgeView.setVisibility(View.VISIBLE);
            } else {
                edgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs on the PreviewLoadTask thread. Draws one closed outline per object into edgeBitmap and
     * appends one median point per outline to activity.objectPoints.
     */
    final void drawEdgeOverlay() {
        // Buffers start at 1000 points. getEdgePointList returns the total it holds, so a larger
        // total triggers one second call with buffers of exactly that size.
        int pointCount = 1000;
        int[] xCoords = new int[pointCount];
        int[] yCoords = new int[pointCount];
        int actualCount = eraser.getEdgePointList(xCoords, yCoords, activity.scaledWidth, activity.scaledHeight);
        // Reallocate when the first buffers were too small
        if (pointCount < actualCount) {
            pointCount = actualCount; // adjust size
            xCoords = new int[pointCount];
            yCoords = new int[pointCount];
            eraser.getEdgePointList(xCoords, yCoords, activity.scaledWidth, activity.scaledHeight);
        }

        // Holds one slot more than the object count. Slot k + 1 holds the confidence for outline
        // k, so slot 0 is never read here; 0 draws blue, 1 yellow and any other value red.
        int slotCount = eraser.getNumberOfFoundObjects() + 1;
        int[] removabilityConfidence = new int[slotCount];
        eraser.getRemovabilityConfidenceList(removabilityConfidence);

        Canvas canvas = new Canvas(edgeBitmap);
        // CLEAR mode erases the outlines from any earlier call before drawing.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint paint = new Paint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new CornerPathEffect(10));
        paint.setAntiAlias(true);

        List<Path> paths = new ArrayList<Path>();
        Set<Integer> xSet = new HashSet<Integer>();
        Set<Integer> ySet = new HashSet<Integer>();
        // Outlines are separated by -1 entries; each one also yields its median point
        for (int i = 0; i < actualCount; i++) {
            Path path = new Path();
            path.moveTo(xCoords[i], yCoords[i]);
            xSet.add(xCoords[i]);
            ySet.add(yCoords[i]);
            int j;
            for (j = i + 1; j < actualCount; j++) {
                if ((xCoords[j] != -1) && (yCoords[j] != -1)) {
                    path.lineTo(xCoords[j], yCoords[j]);
                    xSet.add(xCoords[j]);
                    ySet.add(yCoords[j]);
                } else {
                    break;
                }
            }
            // Trace with entries p0, p1, p2, then a -1 separator, then p4, p5: the inner loop
            // stops at j = 3, i becomes 3, and the outer i++ starts the next outline at p4. As a
            // result, separators are never drawn, and a trailing separator adds no path.
            i = j;
            path.close();
            paths.add(path);
            Integer[] xArr = xSet.toArray(new Integer[0]);
            Integer[] yArr = ySet.toArray(new Integer[0]);
            // Sorting the distinct values gives an upper median per axis. For example, x values
            // 10, 40, 20, 40 leave {10, 20, 40}, and index 3 / 2 = 1 picks 20. Because x and y are
            // chosen independently, the point need not lie on the outline.
            Arrays.sort(xArr);
            Arrays.sort(yArr);
            // objectPoints is only appended to here, so repeated calls accumulate points.
            activity.objectPoints.add(new Point(xArr[xArr.length / 2], yArr[yArr.length / 2]));
            xSet.clear();
            ySet.clear();

        }
        for (int jIndex = 0; jIndex < paths.size(); jIndex++) {
            if (removabilityConfidence[jIndex + 1] == 0) {
                paint.setColor(Color.BLUE);
            } else if (removabilityConfidence[jIndex + 1] == 1) {
                paint.setColor(Color.YELLOW);
            } else {
                paint.setColor(Color.RED);
            }
            canvas.drawPath(paths.get(jIndex), paint);
        }

    }

    /**
     * Setting replayAllPoints makes ToggleEraseTask replay every pending point. Rendering starts only
     * if activity.renderer is not already processing.
     */
    public void setEdgesHidden(boolean hidden) {
        edgesHidden = hidden;
        activity.replayAllPoints = true;
        if (!activity.renderer.isProcessing()) {
          activity.renderer.startToggleTask();
        }
    }

    /**
     * A call while busy is set is ignored. filePaths is replaced
     * before the worker thread starts.
     */
    public void startDetection(String[] fromFileNameArray) {
        // busy is cleared again by loadPreview or updateViews, so a second call during a run is
        // dropped.
        if (activity.busy == false) {
            activity.busy = true;
            activity.maskButton.setEnabled(false);
            activity.maskButton.setVisibility(View.GONE);
            activity.maskButton.setText(activity.getString(R.string.text_button_mask));
            if (!activity.progressDialog.isShowing()) {
                ProgressDialogs.showDialog(activity.progressDialog,
                        activity.getString(R.string.roadman_roading));
            }
            filePaths = fromFileNameArray;
            startTime = System.currentTimeMillis();
            Log.e("detectAndPreview", "detectAndPreview--start");
            new Thread(detectTask).start();
        }
    }

    public boolean isProcessing() {
        return this.processing;
    }

    public int getPassCount() {
        return (passMode == EraserPass.ONE) ? 1 : 2;
    }

    /**
     * Precondition: all three bitmaps are non-null, because recycle is called on each without a
     * check. The engine is finished before its reference is dropped, and DetectTask calls this
     * before recreating the bitmaps.
     */
    public void release() {
        previewPixels = null;
        maskPixels = null;

        previewBitmap.recycle();
        maskBitmap.recycle();
        edgeBitmap.recycle();
        previewBitmap = null;
        maskBitmap = null;
        edgeBitmap = null;
        if (this.eraser != null) {
            this.eraser.finish();
        }
        this.eraser = null;
    }

    /**
     * Starts PreviewLoadTask on a new thread on each call; the eraser must already hold a
     * detection result.
     */
    public void startPreviewLoad() {
        new Thread(previewTask).start();
    }

    public void startToggleTask() {
        // Proceeds unless both processing and busy are already set. It sets both before any thread
        // starts, and the toggle thread runs only while pointsPending is true.
        if (!this.processing || !activity.busy) {
            this.processing = true;
            activity.busy = true;
            if (this.pointsPending == true) {
                if (!activity.progressDialog.isShowing()) {
                    // The dialog text depends on whether the mask is currently shown.
                    if (activity.maskVisible) {
                        ProgressDialogs.showDialog(activity.progressDialog,
                                activity.getString(R.string.text_roading_message));
                    } else {
                        ProgressDialogs.showDialog(activity.progressDialog,
                                activity.getString(R.string.text_showing_message));
                    }
                }
                new Thread(toggleTask).start();
            }

        }
    }

    public void startWriteOutput() {
        // A call while isSaving is set does nothing. The busy flag set here is cleared by
        // StatusHandler on status 600.
        if (!activity.isSaving) {
            if (!activity.isSaving) {
                activity.isSaving = true;
            }
            activity.busy = true;
            if (!activity.progressDialog.isShowing()) {
                ProgressDialogs.showDialog(activity.progressDialog,
                        activity.getString(R.string.text_processing_message));
            }
            new Thread(writeTask).start();
        }
    }

}
