/*
 * Worker that startRender runs on a new thread to build the bottom-bar background. It loads the
 * base frame through loadScaledYuv and scales it by a third with BitmapScaler, rotating it 90
 * degrees in portrait. It then passes it to BlurHelper.blur with width / 7 (91 for a 640-wide
 * frame).
 */
package com.brarara.eraser;

import com.brarara.camerabox.BlurHelper;
import com.brarara.util.BitmapScaler;

class ThumbnailTask implements Runnable
{

    final PreviewAct activity;

    ThumbnailTask(PreviewAct previewact)
    {
        activity = previewact;
    }

    public void run()
    {
    	try{
	        if(activity.baseFilePath != null)
	            if(activity.isPortrait)
	            	activity.thumbnail = BlurHelper.blur(activity.rotateBitmap90(BitmapScaler.scale(activity.loadScaledYuv(activity.baseFilePath, activity.width, activity.height), 0.33333334F, false)), activity.width / 7);
	            else
	            	activity.thumbnail = BlurHelper.blur(BitmapScaler.scale(activity.loadScaledYuv(activity.baseFilePath, activity.width, activity.height), 0.33333334F, false), activity.width / 7);
	        // Sent even without a base path, since the handler skips a null thumbnail; an
	        // exception above skips sending it.
	        activity.handler.sendEmptyMessage(0x000);
    	}catch (NullPointerException e) {
    		e.printStackTrace();
		}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
