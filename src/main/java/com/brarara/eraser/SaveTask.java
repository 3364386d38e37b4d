/*
 * Worker that PreviewAct.saveResult starts on a new thread. It saves the base frame as a JPEG,
 * registers it with the media store and leaves the preview. It reads the activity's shared fields
 * and leaves the written path in savedPath, which is null when writing failed.
 */
package com.brarara.eraser;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.brarara.camerabox.BitmapUtils;
import com.brarara.config.AppConfig;
import com.brarara.gallery3d.common.MediaStoreHelper;
import com.geangyun.beautifulcamera.R;

class SaveTask implements Runnable
{
	final PreviewAct activity;
	
	SaveTask(PreviewAct previewAct)
	{
		activity = previewAct;
	}

    /**
     * Runs on a worker thread. Without objectsDetected the base frame is decoded and written, rotated
     * in portrait; with it, portrait frames are decoded and rotated while landscape files are
     * copied unchanged.
     */
    public void run()
    {	
    	if(!activity.objectsDetected)
        {
            if(activity.isPortrait)
            	activity.savedPath = activity.saveBitmap(activity.loadScaledYuv(activity.baseFilePath, activity.width, activity.height), true);
            else
            	activity.savedPath = activity.saveBitmap(activity.loadScaledYuv(activity.baseFilePath, activity.width, activity.height), false);
        } else
        if (activity.isPortrait)
        	activity.savedPath = activity.decodeAndSaveBitmap(activity.baseFilePath);
        else
        	activity.savedPath = activity.copyImageFile(activity.baseFilePath);
        
        Log.v("SaveTask", "savedFilePath:"+activity.savedPath);
        
        // On failure the progress dialog is not dismissed here; finish leads to onDestroy, which
        // cancels it.
        if(activity.savedPath == null)
        {
        	// A Toast needs a Looper, which this worker thread lacks.
        	activity.runOnUiThread(new Runnable() {
        		public void run() {
        			Toast.makeText(activity.getBaseContext(), activity.getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        		}
        	});
            activity.finish();
        } else
        {
            Uri uri = null;
            // Portrait frames were rotated 90 degrees when written, so the stored size swaps width
            // and height: a 640x480 frame registers as 480x640.
            if (activity.isPortrait)
            {
                uri = MediaStoreHelper.insertImage(activity.getBaseContext(), activity.savedPath, activity.height, activity.width);
            } 
            else 
            {
                uri = MediaStoreHelper.insertImage(activity.getBaseContext(), activity.savedPath, activity.width, activity.height);
            }
            
            BitmapUtils.notifyNewPicture(activity.context, uri);
            
            ProgressDialogs.dismissDialog(activity.progressDialog);
            
            // The gallery opens only when customDevice is off and this is a take-picture preview;
            // openGallery also finishes this activity.
            if(!AppConfig.customDevice && activity.takePicturePreview)
            	activity.openGallery(uri);
            else
            	activity.finish();
        }
    }
}
