package com.brarara.function;

import com.brarara.pluginFramework.util.PluginLog;

/**
 * One detection pass. A match sends message 2 to capture; anything else schedules another pass.
 */
class DetectionThread extends Thread{
	private final DetectionMode detector;

	DetectionThread(DetectionMode detector) {
		this.detector = detector;

	}

	@Override
	public void run() {
		try{
			detector.detecting = true;
			detector.lastDetectTime = System.currentTimeMillis();
			// The size is read once and reused until a failure resets it.
			if(detector.detectSize == null)
				detector.detectSize = detector.getHost().getParameters().getPreviewSize();
			boolean detected = detector.detectFrame(detector.detectSize);
			
			detector.previewData = null;
			
			if(detected){
				detector.lastSuccessSize = detector.getHost().getParameters().getPreviewSize();
				detector.failCount = 0;
				detector.handler.sendEmptyMessage(2);
                PluginLog.debug("DetectActor","mLastSuccessDetectSize.width="+detector.lastSuccessSize.width
					+",h="+detector.lastSuccessSize.height);
			}else{
				PluginLog.debug("DetectActor","mDectectSize.width="+detector.detectSize.width
						+",h="+detector.detectSize.height);
				detector.scheduleDetect();
			}
			
		}catch(IndexOutOfBoundsException e){
			// On a runtime failure the size falls back to the last one that matched. That may be
			// null, in which case it is read again on the next pass.
			detector.detectSize = detector.lastSuccessSize;
			detector.previewData = null;
			detector.scheduleDetect();
		}
		catch(RuntimeException e){
			detector.detectSize = detector.lastSuccessSize;
			detector.previewData = null;
			detector.scheduleDetect();
		}catch(Exception e){
			detector.previewData = null;
			detector.scheduleDetect();
		}
		// Cleared after success or any caught exception, so onDetectFrame can start the next
		// thread.
		detector.detecting = false;
	}
}
