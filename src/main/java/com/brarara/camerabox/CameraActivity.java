/*
 * Hosts the camera screen. It keeps one current CameraMode, created as a PhotoModule on the first
 * onResume, and forwards lifecycle, key, touch, layout and result callbacks to it. Most shutter
 * and control calls go to the CameraUiController and ShutterManager built in onCreate, so onCreate
 * must run before onResume uses them. switchMode releases the shared CameraHolder, detaches the
 * old mode and attaches the next one. Static flags loaded from preferences are shared with other
 * classes, and setCurrentLayer decides whether the shutter overlay is shown.
 */
package com.brarara.camerabox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.geangyun.beautifulcamera.R;
import com.brarara.camerabox.ui.BeautyChangeListener;
import com.brarara.camerabox.ui.BokehView;
import com.brarara.camerabox.ui.FlashSwitcher;
import com.brarara.camerabox.ui.ModuleArcMenu;
import com.brarara.camerabox.ui.ThumbnailUI;
import com.brarara.config.AppConfig;
import com.brarara.core.ModuleManager;
import com.brarara.function.CameraModeBase;
import com.brarara.pluginFramework.util.PluginLog;
import com.brarara.gallery3d.common.ApiHelper;
import com.brarara.gallery3d.filtershow.ui.SeekBarView;
import com.brarara.gallery3d.anim.ActivityTransition;
import com.brarara.pluginFramework.PluginMainActivity;
import com.brarara.util.BitmapScaler;

import edu.cmu.pocketsphinx.VoiceRecognizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraActivity extends ActivityBase {
	/**
	 * Created lazily in onStart or onResume and set to null in onPause and onStop, so each start
	 * or resume builds and enables a fresh listener.
	 */
	private  CameraOrientationListener orientationListener;
	  /**
	   * Assigned in onResume; onPause unregisters the accelerometer through it, so onPause relies
	   * on an earlier onResume.
	   */
	  private SensorManager sensorManager;
    private AccelerometerListener sensorListener = new AccelerometerListener(this);
	int pauseState;
	private FrameLayout contentLayout;
	/**
	 * Null until the first onResume. Many methods below cast it to PhotoModule without a type
	 * check.
	 */
	CameraMode cameraMode;
	/**
	 * 0 and 1 count as photo modes and 2 as photo capture mode; the first onResume and switchMode
	 * set it.
	 */
	public int currentMode;
	
	

	/**
	 * loadConfig overwrites previewFlag, soundEnabled, faceDetectEnabled and ageDetectEnabled from
	 * preferences; previewEnabled and debugFlag keep these initial values there.
	 */
	public static boolean soundEnabled = true;
	public static boolean previewEnabled = false;
	public static boolean previewFlag = false;
	public static boolean ageDetectEnabled = false;
	public static boolean faceDetectEnabled = false;
	SeekBarView beautySeekBar;
	 ThumbnailLoader thumbnailLoader;
	public static boolean debugFlag = false;
	/**
	 * Only ACTION_DOWN events are stored here, by dispatchTouchEvent.
	 */
	private MotionEvent lastTouchEvent;
	/**
	 * Set in initViews and looked up again in dispatchTouchEvent while still null.
	 */
	private View shutterSwitcherView;
	  private LayerManager layerManager;
	  /**
	   * Cached parent of the flash switcher, resolved by getLayerView(0).
	   */
	  private ViewGroup overlayLayer;
    // Initial value is invalid layer id which is considered as current layer
    // not set.
    private static final int LAYER_INVALID                 = -1;

	public SharedPreferences preferences;
	public RelativeLayout contentView;
	public View modeView;
  
	  
    /**
     * Relaunches this activity from another one. The extra value 2 later makes
     * onWindowFocusChanged clear touchEnabled, CLEAR_TOP with SINGLE_TOP lets an existing instance
     * receive the intent through onNewIntent, and the caller finishes after the transition is
     * applied.
     */
    public static void startCamera(Activity activity,boolean animate){
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("key_come_from_camera", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        ActivityTransition.applyTransition(activity,animate);
        activity.finish();
    }
    
    /**
     * Events reach the shutter switcher, then the mode, only while touchEnabled is false; when it
     * is true this returns false and super is not called (dispatchTouchToSuper offers that path).
     * Example: touchEnabled false and the switcher declines, so the result is whatever the mode
     * returns.
     */
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastTouchEvent = ev;
		}
		boolean consumed = false;
		if (!touchEnabled) {
			if (shutterSwitcherView == null) {
				shutterSwitcherView = findViewById(R.id.camera_shutter_switcher);
			}
			if (shutterSwitcherView == null || !shutterSwitcherView.dispatchTouchEvent(ev)) {
				if(cameraMode!=null&&cameraMode.dispatchTouchEvent(ev)){
					consumed = true;
				}
			} else {
				consumed = true;
			}
		}

		return consumed;
	}
    /**
     * Disables the controls and hides the shutter overlay if it is showing; the cameraController
     * preview call used by startPreview is not made here.
     */
    public void stopPreview(){
    	cameraController.setControlsEnabled(false);
    	if(shutterController.isShowing()){
        	shutterController.hide(true);
    	}
    	
    }
    public void startPreview(){
    	cameraController.startPreview();
    }
    
    public int getCameraState(){
    	return cameraController.getCameraState();
    }
    
    /**
     * True for the still image, secure still image and video capture actions; a null action
     * matches none of them.
     */
    private boolean isImageCaptureIntent() {
		String action = getIntent().getAction();
		return ("android.media.action.IMAGE_CAPTURE".equals(action)
				|| "android.media.action.IMAGE_CAPTURE_SECURE".equals(action)
				|| "android.media.action.VIDEO_CAPTURE".equals(action));
	}
    

	/**
	 * Runs both pause halves in order, then empties the content layout so the next mode's init
	 * starts with no views.
	 */
	private void detachMode(CameraMode cMode) {
		cMode.onPauseBeforeSuper();
		cMode.onPauseAfterSuper();
		contentLayout.removeAllViews();
	}

	/**
	 * In switchMode, cameraChange receives whether the old mode was a photo mode, so init gets
	 * true only when the old and new modes are both photo modes. paused is cleared before the
	 * resume halves so later switchMode calls pass their guard.
	 */
	private void attachMode(CameraMode cMode, boolean cameraChange) {
		cMode.init(this, contentLayout, cameraChange && isPhotoMode());
		paused = false;
		cMode.onResumeBeforeSuper();
		cMode.onResumeAfterSuper();
		
	}
	
	@Override
	public boolean isPhotoCaptureMode(){
		return (currentMode == 2);
	}
	  
	private boolean isPhotoMode() {
		return (currentMode == 0 || currentMode == 1);
	}  

	/**
	 * Ignored while paused or when mode is already current; paused also blocks re-entry until
	 * attachMode clears it. The camera is released before the old mode detaches. Only mode 0
	 * builds a new PhotoModule; for 3 or any other value the same cameraMode object is detached
	 * and then attached again. The last rotation is passed on to the attached mode.
	 */
	public void switchMode(int mode) {
		if (!paused && mode != currentMode) {
			paused = true;
			boolean wasPhotoMode = isPhotoMode();
			CameraHolder.instance().release();
			detachMode(cameraMode);
			currentMode = mode;
			switch (mode) {
			case 0:
				shutterController.hide(true);
				modeView.setEnabled(true);
				modeView.setVisibility(View.VISIBLE);
				cameraMode = new PhotoModule(this);
				firstModeFlag = true;
				break;
			case 3:
				break;
			default:
				break;
			}
			attachMode(cameraMode, wasPhotoMode);
			cameraMode.onOrientationChanged(lastRotation);
		}
	}
	  
	  public void resumeShutter(){
		  shutterController.hide(true);
		  cameraController.resumeShutter();
		  
	  }
	  
	  public void hideShutter(){
	    	cameraController.hideShutter();
	    	
	    }
	    
	    public void showShutter(){
	    	cameraController.showShutter();
	    }
	    
	    public void hideControls(){
	    	cameraController.setControlsVisibility(View.GONE);
	    }
	    
	    public void showControls(){
	    	cameraController.showControls();
	    }
	    
	    public void hideBeautyBar(){
	    	cameraController.hideBeautyBar();
	    }
	    
	    public void showBeautyBar(){
	    	cameraController.showBeautyBar();
	    }
	   
	    public void pauseCamera(){
	    	cameraController.pauseCamera();
	    }
	    public boolean hasAdView=false;
	    
	    public boolean isSomethingPending() {
	    	return somethingPending;
		}
	    
	    /**
	     * Throws if called before the first onResume, while cameraMode is null.
	     */
	    public int getCurrentModeId() {
			return cameraMode.getModeObject().getId();
		}
	    
	    public CameraModeBase getCurrentModeObject() {
			return cameraMode.getModeObject();
		}
	    
	    
	    /**
	     * Starts as ORIENTATION_UNKNOWN; read by updateRotation and passed to the mode in
	     * switchMode.
	     */
	    int lastRotation = OrientationEventListener.ORIENTATION_UNKNOWN;
		int currentRotation = 0;
		int statusBarHeight;
		/**
		 * Acts only when the GL root is used. With system auto-rotate off the layout orientation
		 * is 0; otherwise the difference is brought into 0..359, e.g. currentRotation 0 and
		 * lastRotation 90 give (0 - 90 + 360) % 360 = 270.
		 */
		public void updateRotation() {
			boolean autoRotateScreen = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
			if (ApiHelper.USE_GL_ROOT) {
				if (!autoRotateScreen) {
					((RotatableLayout)rootLayout).setOrientation(0);
				} else {
					int pos = (currentRotation - lastRotation + 360) % 360;
					((RotatableLayout)rootLayout).setOrientation(pos);
				}
			}
		}
		
		
		private ImageView[] roadmanImages;
		public LinearLayout roadmanDostImg;
		public LinearLayout roadmanDost;
		

		public boolean captureIntent = false;
		public boolean captureIntentFlag=false;

		public boolean cameraAvailable = true;
		

		public boolean modeChanging = false;
		public boolean firstModeFlag = true;

		/**
		 * Uses the keyguard state where the API has it, otherwise treats a screen that is off as
		 * locked; a missing system service counts as unlocked.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public boolean isScreenLocked() {
			boolean locked;
			if (ApiHelper.HAS_KEYGUARD_LOCKED) {
				KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				locked = km != null && km.isKeyguardLocked();
			} else {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				locked = pm != null && !pm.isScreenOn();
			}
			return locked;
		}

		public int getZeroValue() {
			return 0;
		}

		
		/**
		 * LAYER_INVALID means no layer is set; setCurrentLayer shows the shutter for it.
		 */
		private int currentLayer = LAYER_INVALID;
		public int getCurrentLayer() {
			return currentLayer;
		}
		
		/**
		 * Returns to the no-layer state, which shows the shutter again through setCurrentLayer.
		 */
		public void restoreViewState() {
			PluginLog.i("", "restoreViewState()");
			setCurrentLayer(LAYER_INVALID);
		}
		
		 public LayerManager getLayerManager() {
			return layerManager;
		}


		public ShutterManager getShutterController() {
			return shutterController;
		}


		public ShutterManager shutterController;
		
		/**
		 * The list is copy-on-write, so listeners added or removed during the loop do not disturb
		 * it; null entries are skipped.
		 */
		public void notifyResume() {
			for (ResumeListener listener : resumeListeners) {
				if (listener != null) listener.onResume();
			}
		}
		
		private int shutterResId = R.drawable.btn_new_shutter;
		
		/**
		 * Does nothing while the mode arc menu is collapsed.
		 */
		public void sendCaptureMessage() {
			// Any pending messages 13 and 202 are removed before 13 is posted again after 50 ms,
			// so only one is queued. Assumes cameraMode is a PhotoModule.
			if (getModuleArcMenu().isExpanded()) {
				((PhotoModule)cameraMode).mainHandler.removeMessages(13);
				((PhotoModule)cameraMode).mainHandler.removeMessages(202);
				((PhotoModule)cameraMode).mainHandler.sendEmptyMessageDelayed(13, 50);
			}
		}
		
		/**
		 * Get current shutter resource id
		 */
		public int getShutterResId() {
			return shutterResId;
		}
		
		/**
	     * show addional view on roadman dances
	     */
	    public void showRoadman() {
	        // The stub is inflated only once: after inflating, a ViewStub leaves the hierarchy, so
	        // a second findViewById for it would return null.
	        if (roadmanDostImg == null) {
	        	((ViewStub)findViewById(R.id.viewstub_roadman_layout)).inflate();
	        	roadmanDostImg = findViewById(R.id.roadman_dost_img);
	        	roadmanDost = findViewById(R.id.roadman_dost);
	        }
	        roadmanDostImg.setVisibility(View.VISIBLE);
	        roadmanDost.setVisibility(View.VISIBLE);
	        
	        // Rebuilt on every call and expects at least nine children in roadmanDostImg; each
	        // image is re-enabled and tagged with its index 0..8.
	        roadmanImages = new ImageView[9];
	        for (int i = 0; i < roadmanImages.length; ++i) {
	        	 roadmanImages[i] = (ImageView) roadmanDostImg.getChildAt(i);
	        	 roadmanImages[i].setEnabled(true);
	        	 roadmanImages[i].setTag(i);
	        }
	    }
	    
	    /**
	     * hide addional view on roadman dances
	     */
	    public void hideRoadman() {
	        // Does nothing if showRoadman never inflated the views.
	        if (roadmanDostImg != null) {
	            roadmanDostImg.setVisibility(View.GONE);
	            roadmanDost.setVisibility(View.GONE);
	        }
	    }
	    

		 /**
		   * Inflates a layout with the specified layer as parent, without attaching it.
		   *
		   * @return the inflated view
		   */
		public View addViewToLayer(int layout, int layer) {
			// Passing the layer as root with attach false lets the layer's LayoutParams apply to
			// the inflated view. Any layer other than 0 throws in getLayerView.
			LayoutInflater inflater = getLayoutInflater();
			return inflater.inflate(layout, getLayerView(layer), false);
		} 
		
		public void setBeautySeekListener(int vis, int pasVis, SeekBar.OnSeekBarChangeListener osListener){
			cameraController.setBeautySeekListener(vis, pasVis,osListener);
		}

	  
		  public void setBeautyListener(int state , int beautyMode,
					BeautyChangeListener beautyListener) {
				 cameraController.setBeautyListener(state,beautyMode, beautyListener);
				
			}
		  
		  public void setViewsVisibility(int visibility, View ...params) {
				cameraController.setViewsVisibility(visibility, params);
			}
		  
		  public void setClickListener(View.OnClickListener listener){
			  cameraController.showSelfSwitch(listener);
		  }
		  
		  /**
		   * Only layer 0 exists; other values throw in getLayerView before the null check.
		   */
		  public void addViewToLayer(View view, int layer) {
				ViewGroup layerView = getLayerView(layer);
				if (layerView != null) {
					layerView.addView(view);
				}
			}
	  
	  @Override
		protected void onLayoutChanged(View previewFrames, int width, int height) {
			cameraMode.onLayoutChanged(previewFrames, width, height);
		}

	 
	  /**
	   * Loads SettingsManager.current with a null second argument, then reads four flags from the
	   * activity preferences, each defaulting to true. Exceptions are caught and ignored, so a
	   * flag not yet assigned keeps its previous value.
	   */
	  public void loadConfig(CameraPreferences prefs) {
			try {
				SettingsManager.current = SettingsManager.load(this, null);
				previewFlag = preferences.getBoolean("pref_preview_key", true);
				soundEnabled = preferences.getBoolean("pref_sound_key", true);
				faceDetectEnabled = preferences.getBoolean("pref_face_key", true);
				ageDetectEnabled = preferences.getBoolean("pref_age_key", true);
			} catch (Exception e) {
			}
		}

		/**
		 * Gives callers the standard Activity dispatch, which the dispatchTouchEvent override
		 * never calls.
		 */
		public boolean dispatchTouchToSuper(MotionEvent event) {
			return super.dispatchTouchEvent(event);
		}
		
		
		
		/**
		 * Duplicates are found with contains, which uses equals; returns true only when the
		 * listener was newly added.
		 */
		public boolean addViewListener(ViewListener listener) {
			if (!viewListeners.contains(listener)) {
				return viewListeners.add(listener);
			}
			return false;
		}
		
		/**
		 * Copy-on-write so notifyResume can iterate while listeners change.
		 */
		private List<ResumeListener> resumeListeners = new CopyOnWriteArrayList<ResumeListener>();
		private List pauseListeners = new CopyOnWriteArrayList();
		/**
		 * Touch listeners are not supported.
		 * 
		 * @param listener
		 *            the touch listener to register
		 * @return always false
		 */
		public boolean registerTouchListener(TouchListener listener) {
			return false;
		}

		/**
		 * Touch listeners are not supported.
		 * 
		 * @param listener
		 *            the touch listener to unregister
		 * @return always false
		 */
		public boolean unregisterTouchListener(TouchListener listener) {
			return false;
		}

		
		/**
		   * enable all Roadman images
		   */
		  public void enableRoadmanImages() {
			  // No-op until showRoadman has built the array.
			  if (roadmanImages != null) {
				  for (int i = 0; i < roadmanImages.length; ++i) {
					  roadmanImages[i].setEnabled(true);
				  }
			  }
		  }
		  
		  public int getModeLevel() {
			  // Returns 0 for a null or non-photo mode; the instanceof test alone already covers
			  // null.
			  return (cameraMode == null || !(cameraMode instanceof PhotoModule)) ? 0 : ((PhotoModule)cameraMode).getModeLevel();
		  }
		  public void hideFaceBeauty(){
			  cameraController.hideFaceBeauty();
		  }
		  /**
		   * Check the available space against 10 MB.
		   * 
		   * @return <b>true</b> if less than 10 MB are available, <b>false</b> otherwise.
		   */
		  public boolean isStorageLow() {
			  // 10485760 bytes is 10 × 1024 × 1024.
			  return availableSpace() < 10485760L;
		  }
		  
		  /**
		   * Check if storage has enough space first, then warn
		   * if storage is actually full.
		   * 
		   * @return <b>true</b> if storage is full, <b>false</b> if there is enough space
		   */
		  public boolean checkStorageAndWarn() {
		    // Same threshold as isStorageLow; the storage hint is shown only on the true path.
		    if (getAvailableSpace() < 10485760L) {
		      showStorageHint();
		      return true;
		    }
		    return false;
		  }

		  private long availableSpace() {
		    return getAvailableSpace();
		  }
		  
		  public int getScreenWidth() {
		    return screenWidth;
		  }
		  
		  public int getScreenHeight() {
		    return screenHeight;
		  }


		  int screenWidth;
		  int screenHeight;

		  /**
		   * Filled in onCreate from the default display.
		   */
		  public DisplayMetrics displayMetrics;
		  
		  private List viewListeners = new CopyOnWriteArrayList();
		  
		
		  public void showBeautyHint() {
			  AppConfig.showHint(2, this);
		  }
		  

			/**
			 * Built on first call; onDestroy releases it and sets it to null, so a later call
			 * builds a new loader.
			 */
			public ThumbnailLoader getThumbnailLoader() {
				if (thumbnailLoader == null) {
					thumbnailLoader = ThumbnailLoaderFactory.create(this);
				}
				return thumbnailLoader;
			}
		  
		  public void removeViewFromShutter(View view) {
				cameraController.removeViewFromShutter(view);
			}
			
			/**
			 * Like addViewToLayer, only layer 0 is valid and other values throw.
			 */
			public void removeViewFromLayer(View view, int layer) {
				ViewGroup layerView = getLayerView(layer);
				if (layerView != null) {
					layerView.removeView(view);
				}
			}
		/**
		 * Sets the current layer and updates the shutter for it.
		 *
		 * @param layer
		 */
		public void setCurrentLayer(int layer) {
			currentLayer = layer;
			//Show/Hide the shutter depending on which layer will show
			switch(layer) {
			case LAYER_INVALID:
				shutterController.show(true);
				break;
			case 0:
				shutterController.hide(true);
				break;
			case 1:
				shutterController.hide(true);
				break;
			case 2:
				shutterController.hide(true);
				break;
			// Layer 3 repeats the rescheduling done in sendCaptureMessage before showing the
			// capture layer, and casts cameraMode to PhotoModule.
			case 3:
				if (getModuleArcMenu().isExpanded()) {
					((PhotoModule)cameraMode).mainHandler.removeMessages(13);
					((PhotoModule)cameraMode).mainHandler.removeMessages(202);
					((PhotoModule)cameraMode).mainHandler.sendEmptyMessageDelayed(13, 50);
				}
				shutterController.showCaptureLayer(true);
				break;
			case 9:
				shutterController.hide(true);
				break;
			case 10:
				shutterController.hide(true);
				break;
			// Other layer values only update currentLayer and leave the shutter unchanged.
			default:
				break;
			}
		}
		
		
		public void setShutterState(int state) {
			cameraController.setSelfSwitchState(state);
		}
		
		public void setFocusState(int state) {
			cameraController.setFocusState(state);
		}
		
		/**
		 * Does nothing while cameraController is null.
		 */
		public void setLayerState(int state){
			if(cameraController!=null)
			cameraController.setLayerState(state);
		}
		
		
		  public void setFaceDetect(boolean isShow) {
			  cameraController.setFaceDetect(isShow);
		  }
		  
		  /**
		   * Returns the view group of the specified layer; only layer 0 exists.
		   *
		   * @param layer
		   * @return
		   */
		  public ViewGroup getLayerView(int layer) {
			  switch (layer) {
			  case 0:
				  // The parent is cached once found; if the flash switcher has no parent yet,
				  // getParent returns null and the lookup repeats on the next call.
				  if (overlayLayer == null) {
					  overlayLayer = (ViewGroup) getFlashSwitcher().getParent();
				  }
				  PluginLog.i("", "getViewLayer(" + layer + ") return " + overlayLayer);
				  return overlayLayer;
			  default:
				  // Any other id, LAYER_INVALID included, throws.
				  throw new RuntimeException("Wrong layer:" + layer);
			  }
		  }
		  
		  private final List unusedList = null;

		  public void setShutterEnabled(boolean enabled) {
			  cameraController.setControlsEnabled(enabled);
		  }
		  
		  
		  
		  
		  @Override
			protected void onPreLayoutUpdate() {
				super.onPreLayoutUpdate();
				cameraMode.onPreLayoutUpdate();				
			}
		  
		  
		  public long getAutoFocusTime() {
				// Timing getters return -1 when the mode is not a PhotoModule, and also when it is
				// null, since instanceof is false for null.
				if (cameraMode instanceof PhotoModule) {
					return ((PhotoModule)cameraMode).autoFocusTime;
				} else {
					return -1;
				}
			}

			public long getCaptureStartTime() {
				if (cameraMode instanceof PhotoModule) {
					return ((PhotoModule)cameraMode).captureStartTime;
				} else {
					return -1;
				}
			}

			public long getJpegCallbackFinishTime() {
				if (cameraMode instanceof PhotoModule) {
					return ((PhotoModule)cameraMode).jpegCallbackFinishTime;
				} else {
					return -1;
				}
			}

			public long getPictureDisplayedToJpegCallbackTime() {
				if (cameraMode instanceof PhotoModule) {
					return ((PhotoModule)cameraMode).pictureDisplayedToJpegCallbackTime;
				} else {
					return -1;
				}
			}

			public long getShutterLag() {
				if (cameraMode instanceof PhotoModule) {
					return ((PhotoModule)cameraMode).shutterLag;
				} else {
					return -1;
				}
			}

			public long getShutterToPictureDisplayedTime() {
				if (cameraMode instanceof PhotoModule) {
					return ((PhotoModule)cameraMode).shutterToPictureDisplayedTime;
				} else {
					return -1;
				}
			}

			/**
			 * Out-of-range indices are ignored; valid ones match the tags set in showRoadman,
			 * which must have run first or roadmanImages is null.
			 */
			public void disableRoadmanImage(int index) {
				if (index < 0 || index > 8) {
					return;
				}
				roadmanImages[index].setEnabled(false);
			}

			  /**
			   * Returns the stored value, which defaults to true when unset. When it is true and
			   * both AppConfig.recordBeautyUsage and flag are set, false is written synchronously
			   * with commit. Example: the first such call returns true and stores false, and every
			   * later call returns false.
			   */
			  public boolean checkBeautyUsed(boolean flag){
				  SharedPreferences sp = getBaseContext().getSharedPreferences("usedrecord", Context.MODE_PRIVATE);
				  boolean used = sp.getBoolean("hasUsedRealBeauty", true);
				  if(used && AppConfig.recordBeautyUsage && flag){
					  SharedPreferences.Editor editor = sp.edit();
					  editor.putBoolean("hasUsedRealBeauty", false);
					  editor.commit(); 
				  }
				  return used;
			  }
			  
			  
			  public void startPluginActivity(boolean second){
				  	PluginMainActivity.start(this, second);
			  }
			  
			  @Override
			protected boolean onBackKeyHandled() {				
				return cameraMode.handleBackKey();				
			}
			@Override
			public void onUserLeave() {
				super.onUserLeave();
				cameraMode.onUserLeave();
			}
			
			@Override
			public void onShutterTouch() {
				cameraMode.onShutterTouch();
			}
			
			@Override
			public void onShutterRelease() {
				cameraMode.onShutterRelease();				
			}
			
			/**
			 * A result code of -2 becomes RESULT_CANCELED before the mode sees it.
			 */
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				resultCode = resultCode == -2 ? RESULT_CANCELED : resultCode;
				
				cameraMode.onActivityResult(requestCode, resultCode, data);
			}
		  
			 /**
			  * Runs only when the mode does not handle back: the GL root view is hidden and the
			  * mode's first pause half runs before the default back handling and finish.
			  */
			 @Override
		  public void onBackPressed() {
				if (!cameraMode.onBackPressed()) {
					findViewById(R.id.gl_root_view).setVisibility(View.GONE);
					cameraMode.onPauseBeforeSuper();
					super.onBackPressed();
					finish();
				}
			}
			 
			 @Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
	    		PluginLog.e("CAM_activity", "旋转="+newConfig.orientation);
			}

		/**
		 * Order matters: the layout is set before any findViewById, cameraController exists before
		 * initViews reads its switch view, and shutterController and layerManager exist before
		 * onResume. Window brightness is set to 0.6 of full. Further setup runs on a background
		 * InitTask thread.
		 */
		@Override
		  public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			 
			setContentView(R.layout.camera_main);
			
			if (!AppConfig.disableUpdateCheck) {
				com.umeng.update.c.a(this);
			}  

			displayMetrics = new DisplayMetrics();	
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			{//set screen brightness
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = 0.6f;
				getWindow().setAttributes(lp);
			}

			// Layout constants start from 38 dp converted to pixels for this screen.
			LayoutConfig.init(BitmapScaler.dipToPx(this, 38));

			if (!ApiHelper.USE_GL_ROOT) {
				findViewById(R.id.gl_root_view).setVisibility(View.GONE);
				findViewById(R.id.gl_root_cover).setVisibility(View.GONE);
			}
			if (getIntent().getExtras() != null) {
				// getInt returns 0 when the key is missing.
				comeFromCamera = getIntent().getExtras().getInt("key_come_from_camera");
			}

			contentLayout = findViewById(R.id.main_content);
			
			captureIntentFlag = isImageCaptureIntent();
			preferences = getSharedPreferences("pref_setting", Context.MODE_PRIVATE);
			cameraController = new CameraUiController(this);
			initViews();
			
			shutterController = new ShutterManager(this);
			
			layerManager = new LayerManager(this);
			new Thread(new InitTask(this)).start();
			
		 }
		 
		 public CameraUiController cameraController;
		 
		 public void loadConfigInBackground(final CameraPreferences prefs) {
				new Thread(new LoadConfigTask(this, prefs)).start();
		}
		 
		 
		 /**
		  * Releases the module registry, the voice recognizer and the thumbnail loader; the loader
		  * field is nulled so getThumbnailLoader would build a new one.
		  */
		 @Override
		 protected void onDestroy() {
		   super.onDestroy();
		   getThumbnailUI().onDestroy();
		   ModuleManager.getInstance().release();
		   VoiceRecognizer.release();
			if (thumbnailLoader != null) {
				thumbnailLoader.release();
				thumbnailLoader = null;
			}
		 }
		 
		/**
		 * Back while the shutter overlay shows only hides it and counts as consumed. Otherwise the
		 * mode gets the key first and the base activity second, and false is returned only if both
		 * decline.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean consumed = true;
			if (keyCode == KeyEvent.KEYCODE_BACK && shutterController.isShowing()) {
				shutterController.hide(true);
			}else if (!cameraMode.onKeyDown(keyCode, event) && !super.onKeyDown(keyCode, event)) {
				consumed = false;
			}
			return consumed;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			boolean consumed = true;
			if (!cameraMode.onKeyUp(keyCode, event) && !super.onKeyUp(keyCode, event)) {
				consumed = false;
			}
			return consumed;
		}
		
		
		/**
		 * An existing instance reached by a new intent, as with startCamera's flags, resets the
		 * preview helper here because onCreate does not run again.
		 */
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			getPreviewHelper().reset();
		}
		
		/**
		 * Clears the touch, UI and sensor flags first, then splits the mode's pause around
		 * super.onPause and the controller's pause. The orientation listener is dropped so onStart
		 * or onResume creates a new one. Unregistering uses sensorManager, which onResume assigns.
		 */
		@Override
		public void onPause() {
			com.umeng.a.f.a(this);
			paused = true;
			if (orientationListener != null) {
				orientationListener.disable();
				orientationListener = null;
			}

			touchEnabled = false;
			uiEnabled = false;
			sensorEnabled = false;
			cameraMode.onPauseBeforeSuper();
			super.onPause();
			cameraController.onPause();
			
			cameraMode.onPauseAfterSuper();
			shutterController.hide(true);
			getThumbnailUI().onPause();
			pauseState = 1;
			sensorManager.unregisterListener(sensorListener);
		}
		
		/**
		 * On the first resume a PhotoModule becomes mode 0 and is passed to the UI controller and
		 * shutter manager; shutter init runs after setListener, and modeView is read from the
		 * shutter manager after init. The mode's resume is split around super.onResume and the
		 * controller's resume, mirroring onPause, and the accelerometer is registered at UI rate.
		 */
		@Override
		public void onResume() {
			com.umeng.a.f.b(this);
			if(cameraMode==null) {
				cameraMode = new PhotoModule(this);
				currentMode = 0;
				cameraMode.init(this, contentLayout, true);
				if (orientationListener == null)
				orientationListener = new CameraOrientationListener(this,this);
				cameraController.attachPhotoMode((PhotoModule)cameraMode);
				shutterController.setListener((PhotoModule)cameraMode);
				shutterController.init();
				

				modeView = shutterController.getModeView();
	
			}
			
			paused = false;
			
			
			// The listener may already exist from onStart or the first-resume branch; in every
			// case it is enabled here.
			if(orientationListener==null)
			orientationListener = new CameraOrientationListener(this, this);
			orientationListener.enable();
			cameraMode.onResumeBeforeSuper();
			super.onResume();
			cameraController.onResume();
			cameraMode.onResumeAfterSuper();
			getThumbnailUI().onResume();
			getThumbnailUI().refresh();
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			final Sensor accelerSensor =sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(sensorListener,accelerSensor,SensorManager.SENSOR_DELAY_UI);
		}
		
		
		/**
		 * Creates and enables a listener only when none exists, since onPause and onStop set it to
		 * null.
		 */
		@Override
		protected void onStart() {
			super.onStart();
			if (orientationListener == null) {
				orientationListener = new CameraOrientationListener(this, this);
				orientationListener.enable();
			}			
		}
		
		/**
		 * Drops the orientation listener, then stops the mode and the preview helper.
		 */
		@Override
		protected void onStop() {
			super.onStop();
			if (orientationListener != null) {
				orientationListener.disable();
				orientationListener = null;
			}			
			cameraMode.onStop();
			getPreviewHelper().stop();
		}
		
		@Override
		public void onUserInteraction() {
			super.onUserInteraction();
			cameraMode.onUserInteraction();
		}
		
		/**
		 * When launched through startCamera (extra value 2), gaining focus clears touchEnabled,
		 * the state in which dispatchTouchEvent forwards touches to the shutter switcher and mode.
		 */
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			if (hasFocus) {
				if (comeFromCamera == 2) {
					touchEnabled = false;
				}
			}
			super.onWindowFocusChanged(hasFocus);
		}
		
		  
		  private int unusedCount = 0;
		  private int unusedIndex = 0;
		  public boolean touchEnabled = true;
		  public boolean uiEnabled = true;
		  public boolean sensorEnabled = true;
		  public int comeFromCamera =0;
		  
		  
		  /**
		   * Camera.getNumberOfCameras is first checked by reflection. If the method is missing or
		   * reports one camera, the switch view is hidden and cameraAvailable is false; two or
		   * more cameras show it and set true. Needs cameraController, which supplies the switch
		   * view.
		   */
		  public void initViews(){		  	
	      shutterSwitcherView = findViewById(R.id.camera_shutter_switcher);
	      beautySeekBar = findViewById(R.id.auto_beauty_seekbar);
	      contentView = findViewById(R.id.content);
	        String clsName = Camera.class.getName();
	        String methodName = "getNumberOfCameras";
	        Class[] paramsType = new Class[0];
			if(ApiHelper.hasMethod(clsName, methodName,paramsType)){
	    	if(Camera.getNumberOfCameras()>1){
	    		getSwitchView().setVisibility(View.VISIBLE);
	    		cameraAvailable = true;
	    	}else{
	    		getSwitchView().setVisibility(View.GONE);
	    		cameraAvailable = false;
	    	}
	    }else{
	    	getSwitchView().setVisibility(View.GONE);
	    	cameraAvailable = false;
	    }
		  }
		  

		public ShutterButton getShutterButton() {
			return cameraController.shutterButton;
		}

		public View getShutterSwitcher() {
			return cameraController.shutterSwitcher;
		}
		
		/**
		 * Each request starts ProxyLauncher with the real intent in EXTRA_INTENT; the request code
		 * is kept, so onActivityResult receives the same code.
		 */
		@Override
	    public void startActivityForResult(Intent intent, int requestCode) {
	        Intent proxyIntent = new Intent(this, ProxyLauncher.class);
	        proxyIntent.putExtra(Intent.EXTRA_INTENT, intent);
	        super.startActivityForResult(proxyIntent, requestCode);
	    }
		
		
		public ModuleArcMenu getModuleArcMenu(){
			return cameraController.arcMenu;
		}
		
		
		public FlashSwitcher getFlashSwitcher(){
			return cameraController.flashSwitchView;
		}
		
		public View getSwitchView(){
			return cameraController.switchCameraView;
		}
		
		
		public void releaseCamera(){
			cameraController.releaseCamera();
		}
		
		public void enableCamera(){
			cameraController.setControlsEnabled(true);
		}
		
		public View getCaptureView(){
			return cameraController.captureView;
		}
		
		public ThumbnailUI getThumbnailUI(){
		   return cameraController.thumbnail;
		}

		public CameraMode getCurrentCameraMode() {
			return cameraMode;
		}

		public int getCameraId() {
			// Expects the current mode to be a PhotoModule.
			return ((PhotoModule) cameraMode).getCameraId();
		}

		public View getShutterModeButton() {
			return cameraController.shutterModeBtn;
		}

		public ModuleArcMenu getModeMenu() {
			return getModuleArcMenu();
		}

		/** The blur circle; reset takes it away. */
		public BokehView getEffectController() {
			// Null before the first onResume; otherwise the mode is cast to PhotoModule.
			return cameraMode == null ? null : ((PhotoModule) cameraMode).bokehView;
		}
		
}
