/*
 * Builds and drives the camera screen's controls on top of CameraActivity. The constructor looks
 * up the top-bar switches, filter strip, beauty slider, shutter area and launch page, and sets
 * their first visibility from AppConfig flags. Filter browsing keeps a circular position,
 * filterIndex, over three parallel resource arrays; refreshFilterItems turns them into tagged
 * ImageViews and updateFilterItems reads the tags back to mark the selection and toggle beauty
 * mode. Mode changes arrive through handleMode and the enter*Mode methods, while onFilterSwitch
 * queues messages on an internal Handler that later flips the activity's touchEnabled and
 * sensorEnabled flags and brings back the filter bar. onClick drops repeated clicks and clicks
 * made while the popup layer shows, then dispatches on the view id.
 */
package com.brarara.camerabox;

import static com.brarara.gallery3d.fileutils.CapabilityChecker.isFastClick;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brarara.config.AppConfig;
import com.brarara.a.DeviceConfig;
import com.brarara.common.ToastHelper;
import com.brarara.camerabox.ui.FlashSwitcher;
import com.brarara.camerabox.ModeSwitchHandler;
import com.brarara.camerabox.ui.ModuleArcMenu;
import com.brarara.camerabox.ui.ThumbnailUI;
import com.brarara.camerabox.ui.ZoomControlBar;
import com.brarara.gallery3d.app.Gallery;
import com.brarara.gallery3d.common.ApiHelper;
import com.brarara.gallery3d.filtershow.ui.SeekBarView;
import com.brarara.pluginFramework.util.PluginLog;
import com.geangyun.beautifulcamera.R;

public class CameraPageUi implements OnClickListener {
    /**
     * Shared by every instance and read only by isRapidClick; it starts at 0, so the first call
     * always sees a gap far above one second and is accepted.
     */
    private static long lastClickTime;
    private String logTag = "UIManager";
    View launchUp;
    View launchDown;
    private View topBar;
    private View hdrSwitch;
    private View manSwitch;
    private View selfSwitch;
    private View fuzzySwitch;
    private View filterBar;
    public View autoBeautyLayout;
    LinearLayout filterLinear;
    TextView titleCenter;
    TextView titleLast;
    /**
     * Stays -1 until updateFilterItems selects an item whose filter id is not 30; later selections
     * of that id leave the previous value in place.
     */
    int selectedFilter = -1;
    private int filterCount = 0;
    /**
     * Index into filterIds, filterTitles and filterIcons, kept in 0..filterCount-1 by the
     * wrap-around in onFilterSwitch; it is seeded from the saved "mCurrent" preference and written
     * back by saveBeautyState.
     */
    private int filterIndex = 0;
    /**
     * The three arrays are parallel: entry i of each describes the same filter, and
     * refreshFilterItems reads all three with one index.
     */
    private int[] filterIds;
    private int[] filterTitles;
    private int[] filterIcons;
    public View bottomBar;
    public View shutterContainer;
    public View shutterModeBtn;
    public View switchCameraBtn;
    public ThumbnailUI thumbnail;
    public ShutterButton shutterButton;
    public View shutterModeView;
    public FlashSwitcher flashSwitchView;
    public ModuleArcMenu arcMenu;
    private View settingsSwitch;
    public View switchCameraView;
    private View auxView;
    private ZoomControlBar zoomBar;
    public TextView exitModeBtn;
    public ImageButton exitCameraBtn;
    public SeekBarView autoBeautySeekBar;
    public View modeSwitch;
    public View selfOneSwitch;
    public View selfTwoSwitch;
    private RelativeLayout modeTipsLayout;
    private ImageView modeTipsImg;
    private TextView modeTipsTxt;
    View shutterContainerView;
    CameraActivity cameraActivity;
    public View launchPage;
    TextView modeTitle;
    public ModeListener modeListener;
    /**
     * Set when the shutter-mode button goes from tag "1" to "0"; the next tag-"0" click then only
     * clears it instead of restoring the controls.
     */
    boolean isBusy = false;
    private int defaultCount = 10;
    /**
     * The tag "1"/"0" on the shutter-mode button holds its state. Tag "1" selects it, shows the
     * filter bar, disables settings and hides HDR; tag "0" deselects it, hides the filter bar,
     * restores HDR, enables settings and starts autofocus, unless isBusy absorbs that click.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than shutterModeBtn is handled as if its tag were "0".
            String current = "0";
            if (v == shutterModeBtn) {
                current = (String) shutterModeBtn.getTag();
            }
            if (current.equals("0")) {
                if (!isBusy) {
                    v.setTag("1");
                    v.setSelected(false);
                    updateFilterBar("FITLTER_INVISIBLE");
                    updateHdrVisibility();
                    setSettingEnabled(true);
                    ((PhotoModule) cameraActivity.getCurrentCameraMode()).autoFocus();
                } else {
                    // One tag-"0" click after entering the "1" branch is swallowed here and only
                    // resets the flag, so the controls stay as they were.
                    isBusy = false;
                }
            } else if (current.equals("1")) {
                isBusy = true;
                v.setTag("0");
                v.setSelected(true);
                updateFilterBar("FITLTER_VISIBLE");
                setSettingEnabled(false);
                hideHdrSwitch();
            }

        }
    };
    /**
     * Once the launch animation finishes, message 0 is posted one second later, but only when this
     * is not the first launch.
     */
    AnimationListener animListener = new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!cameraActivity.isFirstLaunch) {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Every lookup goes through the activity's findViewById, so the activity's content view must
     * already be set. The update*Switch calls run before the bottom-bar lookups; they only touch
     * the top-bar switches found just above, so this order holds.
     */
    public CameraPageUi(CameraActivity activity) {
        cameraActivity = activity;

        launchPage = cameraActivity.findViewById(R.id.lauchPage);

        launchUp = cameraActivity.findViewById(R.id.lauchUp);

        launchDown = cameraActivity.findViewById(R.id.lauchDown);

        topBar = cameraActivity.findViewById(R.id.camera_topbar);

        hdrSwitch = cameraActivity.findViewById(R.id.btn_hdrswitch);

        manSwitch = cameraActivity.findViewById(R.id.btn_manswitch);

        selfSwitch = cameraActivity.findViewById(R.id.btn_selfswitch);

        fuzzySwitch = cameraActivity.findViewById(R.id.btn_fuzzyswitch);

        filterBar = cameraActivity.findViewById(R.id.hsv_horizontal);

        autoBeautyLayout = cameraActivity.findViewById(R.id.auto_beauty_layout);

        autoBeautySeekBar = cameraActivity.findViewById(R.id.auto_beauty_seekbar);

        // The strip's inner LinearLayout is searched inside filterBar, so the layout must contain
        // hsv_horizontal or this line throws.
        filterLinear = filterBar
                .findViewById(R.id.hsv_linear);

        titleCenter = cameraActivity
                .findViewById(R.id.fittitleTv_conter);

        titleLast = cameraActivity
                .findViewById(R.id.fittitleTv_last);

        this.titleCenter.setTextColor(cameraActivity.getResources().getColor(
                R.color.white));

        this.titleLast
                .setTextColor(cameraActivity.getResources().getColor(
                        R.color.fitsin));

        // One device model gets its own pair of title sizes; getDimensionPixelSize already
        // converts to pixels, which is why the sizes are applied with COMPLEX_UNIT_PX.
        if (DeviceConfig.getDeviceModel(cameraActivity).equalsIgnoreCase("480A5")) {
            this.titleCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, cameraActivity.getResources()
                    .getDimensionPixelSize(R.dimen.OffsetTwo));
            this.titleLast.setTextSize(TypedValue.COMPLEX_UNIT_PX, cameraActivity.getResources()
                    .getDimensionPixelSize(R.dimen.Offsetone));
        } else {
            this.titleCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, cameraActivity.getResources()
                    .getDimensionPixelSize(R.dimen.Offsetfour));
            this.titleLast.setTextSize(TypedValue.COMPLEX_UNIT_PX, cameraActivity.getResources()
                    .getDimensionPixelSize(R.dimen.camera_page_flash_btn_top));
        }

        updateHdrVisibility();

        updateManSwitch();

        updateSelfSwitch();

        updateFuzzySwitch();

        // Restores the last filter position from the "beauty_history" preferences, 1 when nothing
        // has been saved yet.
        this.filterIndex = getSavedMode();

        bottomBar = cameraActivity.findViewById(R.id.bottombar);

        shutterContainer = cameraActivity
                .findViewById(R.id.shutter_container);

        shutterModeBtn = cameraActivity
                .findViewById(R.id.shutter_mode_btn);

        switchCameraBtn = cameraActivity
                .findViewById(R.id.btn_switch_camera);

        thumbnail = cameraActivity.findViewById(R.id.btn_album);

        shutterButton = cameraActivity
                .findViewById(R.id.shutter_button);

        shutterModeView = cameraActivity
                .findViewById(R.id.shutter_mode_btn);

        arcMenu = cameraActivity
                .findViewById(R.id.arc_menu);

        flashSwitchView = cameraActivity
                .findViewById(R.id.flash_switcher);

        switchCameraView = cameraActivity
                .findViewById(R.id.btn_switch_camera);

        zoomBar = cameraActivity
                .findViewById(R.id.zoom_control);

        exitModeBtn = cameraActivity
                .findViewById(R.id.btn_exitmode);

        exitCameraBtn = cameraActivity
                .findViewById(R.id.exit_camera_btn);

        // Fills the filter arrays only when AppConfig.filterEnabled; otherwise they stay null and
        // filterCount stays 0.
        loadFilterResources(cameraActivity);

        // Null entries are skipped by setClickListeners. shutterModeBtn and switchCameraBtn are
        // not in this list, although onClick also dispatches on their ids.
        setClickListeners(this, new View[]{hdrSwitch,
                exitCameraBtn, fuzzySwitch, manSwitch, thumbnail,
                exitModeBtn, filterBar, selfSwitch});

        modeTipsLayout = cameraActivity
                .findViewById(R.id.modeTipsLayout);

        modeTipsImg = cameraActivity
                .findViewById(R.id.modetips_img);

        modeTipsTxt = cameraActivity
                .findViewById(R.id.modetips_txt);

        this.shutterContainerView = cameraActivity
                .findViewById(R.id.shutter_container);

        // Down, move and up all re-run showFilterHint, and returning true makes the bottom bar
        // consume every touch, cancel included, so none reach views beneath it.
        if (DeviceConfig.bottomBarTouchEnabled) {
            this.bottomBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_UP:
                            showFilterHint();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * A click counts as rapid when it comes less than 1000 ms after the last accepted one. The
     * timestamp moves only on acceptance, so a burst is measured from its first click: accepted at
     * 10000, a click at 10500 is rapid, one at 11200 gives 1200 and becomes the new base. A gap of
     * 0 or less is accepted.
     */
    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long sub = currentTime - lastClickTime;
        if (0 < sub && sub < 1000) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * Rebuilds the strip from scratch, one ImageView per icon, each tagged with its filter id,
     * title resource and position. Titles follow the current index with wrap-around: with 5
     * filters and filterIndex 4, titleCenter gets title 4 and titleLast gets title (4+1)%5 = 0.
     */
    private void refreshFilterItems() {
        if (this.filterBar != null) {
            this.filterLinear.removeAllViews();
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin is set in raw pixels, so its on-screen size depends on screen density.
            param.leftMargin = 15;
            for (int i = 0; i < this.filterIcons.length; i++) {

                ImageView imageView = new ImageView(cameraActivity);
                imageView.setBackgroundResource(this.filterIcons[i]);

                // Tags are stored as Integer objects; updateFilterItems reads them back through
                // String.valueOf and Integer.parseInt.
                imageView.setTag(R.id.key_value,
                        Integer.valueOf(this.filterIds[i]));
                imageView.setTag(R.id.key_title,
                        Integer.valueOf(this.filterTitles[i]));
                imageView.setTag(R.id.key_item, Integer.valueOf(i));

                this.filterLinear.addView(imageView, param);

                if (this.filterIndex == i) {
                    this.titleCenter
                            .setText(this.filterTitles[this.filterIndex]);
                } else if (i == (this.filterIndex + 1) % this.filterIcons.length) {
                    this.titleLast.setText(this.filterTitles[i]);
                }
            }

            // The selection is marked only after all children exist, because updateFilterItems
            // walks the children of filterLinear.
            refreshFilterSelection();
        }
    }

    /**
     * Waits one second, then runs the launch animation; the launch page is hidden only if
     * LaunchAnimator.start returns true. Posting on launchPage runs the work on that view's UI
     * thread.
     */
    private void scheduleLaunchHide() {
        try {
            this.launchPage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LaunchAnimator.start(launchUp, launchDown, 250, 0.0F, -767.0F,
                            0.0F, 767.0F, animListener, cameraActivity)) {
                        launchPage.setVisibility(View.GONE);
                    }
                }
            }, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * filterCount comes from the length of filter_ids, and titles and icons are read by the same
     * index from their typed arrays, 0 when an entry holds no resource. Only
     * Resources.NotFoundException is caught here.
     */
    private void loadFilterResources(Context context) {
        try {
            if (context != null) {
                if (AppConfig.filterEnabled) {
                    filterIds = context.getResources().getIntArray(
                            R.array.filter_ids);
                    TypedArray preTitles = context.getResources()
                            .obtainTypedArray(R.array.filter_titles);

                    TypedArray preIcons = context.getResources()
                            .obtainTypedArray(R.array.filter_icons);

                    filterCount = filterIds.length;

                    if (!AppConfig.filterEnabled) {
                        filterCount -= 1;
                    }

                    filterTitles = new int[filterCount];
                    filterIcons = new int[filterCount];
                    for (int i = 0; i < filterCount; i++) {
                        filterTitles[i] = preTitles.getResourceId(i, 0);
                        filterIcons[i] = preIcons.getResourceId(i, 0);
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener removes the click handling from each view, as hideSelfSwitch relies on.
     */
    private void setClickListeners(OnClickListener listener, View... views) {
        for (View v : views) {
            if (v != null)
                v.setOnClickListener(listener);
        }
    }

    /**
     * Hide the HDR button
     */
    public void hideHdrSwitch() {
        setViewsVisibility(View.GONE, new View[]{hdrSwitch});
    }

    /**
     * Show or hide the MAN button according to the configuration
     */
    public void updateManSwitch() {
        if (AppConfig.manEnabled) {
            setViewsVisibility(View.VISIBLE, new View[]{manSwitch});
        } else {
            setViewsVisibility(View.GONE, new View[]{manSwitch});
        }
    }

    /**
     * Show or hide the Self button according to the configuration
     */
    public void updateSelfSwitch() {
        if (AppConfig.selfEnabled) {
            setViewsVisibility(View.VISIBLE, new View[]{selfSwitch});
        } else {
            setViewsVisibility(View.GONE, new View[]{selfSwitch});
        }
    }

    /**
     * Show or hide the Fuzzy button according to the configuration
     */
    public void updateFuzzySwitch() {
        if (AppConfig.fuzzyEnabled) {
            setViewsVisibility(View.VISIBLE, new View[]{fuzzySwitch});
        } else {
            setViewsVisibility(View.GONE, new View[]{fuzzySwitch});
        }
    }

    /**
     * Close the arc menu and show the Zoom Bar
     */
    public void showFilterBar() {
        // Collapses the arc menu first, hides the filter strip only while filters are turned off,
        // and always shows the zoom bar.
        if (arcMenu.isExpanded()) {
            arcMenu.toggleMenu();
        }

        if (!AppConfig.filterEnabled) {
            setViewsVisibility(View.GONE, new View[]{filterBar});
        }
        setViewsVisibility(View.VISIBLE, new View[]{zoomBar});
    }

    /**
     * Hide the Zoom Bar
     */
    public void hideZoomBar() {
        setViewsVisibility(View.GONE, new View[]{zoomBar});
    }

    /**
     * Refreshed Current Filter
     */
    public void refreshFilterSelection() {
        // Re-applies updateFilterItems to the stored index, which also switches beauty mode on or
        // off as a side effect.
        updateFilterItems(this.filterIndex);
    }

    /**
     * Gets The Current Filter
     *
     * @return Current Filter ID
     */
    public int getSelectedFilter() {
        return selectedFilter;
    }

    /**
     * When the Preview Start, will invoke this method
     */
    public void onPreviewStart() {

    }

    /**
     * Apply the current mode and hide the Launch Page
     */
    public void updateLaunchPage() {
        // The current mode is applied first so the controls match it before the launch page goes
        // away.
        if (cameraActivity != null)
            handleMode(cameraActivity.getCurrentModeId());
        if (launchPage.getVisibility() == View.VISIBLE && launchPage != null) {
            // comeFromCamera value 2 hides the launch page and its two halves at once with no
            // animation.
            if (cameraActivity.comeFromCamera != 2) {
                scheduleLaunchHide();
            } else {
                launchPage.setVisibility(View.GONE);
                setViewsVisibility(View.GONE, launchUp, launchDown);
            }
        } else {
            // A launch page that is not visible is still forced to GONE, so it stops taking layout
            // space.
            launchPage.setVisibility(View.GONE);
        }
    }

    /**
     * When The Preview Stop, Will Invoke This Method
     */
    public void onPreviewStop() {

    }

    public void hideModeTips() {
        modeTipsLayout.setVisibility(View.GONE);
    }

    public int getSavedMode() {
        SharedPreferences prefHistory = cameraActivity.getSharedPreferences(
                "beauty_history", Context.MODE_PRIVATE);
        // Uses the same file and key that saveBeautyState writes.
        return prefHistory.getInt("mCurrent", 1);
    }

    public float getSavedScale() {
        SharedPreferences prefHistory = cameraActivity.getSharedPreferences(
                "beauty_history", Context.MODE_PRIVATE);
        // Returns 1.0 when no scale has been saved; showBeautySeekBar multiplies the slider
        // maximum by this value.
        return prefHistory.getFloat("scale", 1.0F);
    }

    /**
     * Returns 1 when the beauty layout is on screen (isShown also needs every ancestor visible),
     * otherwise 2 when filters are on and 3 when they are off.
     */
    public int getBeautyLayoutState() {
        if (autoBeautyLayout == null) {
            autoBeautyLayout = cameraActivity
                    .findViewById(R.id.auto_beauty_layout);
        }

        return autoBeautyLayout.isShown() ? 1 : (AppConfig.filterEnabled ? 2 : 3);
    }

    /**
     * Show All The Controls
     */
    public void showControls() {
        setControlsVisibility(View.VISIBLE);
    }

    /**
     * Save Beauty Params
     */
    public void saveBeautyState(float scale, int visible) {
        // Each value goes through its own editor and commit, written to disk one after another on
        // the calling thread.
        SharedPreferences prefHistory = cameraActivity.getSharedPreferences(
                "beauty_history", Context.MODE_PRIVATE);
        prefHistory.edit().putFloat("scale", scale).commit();
        // The key is stored exactly as written, leading space included, so any reader must use the
        // same string.
        prefHistory.edit().putInt(" isshow", visible).commit();
        prefHistory.edit().putInt("mCurrent", this.filterIndex).commit();
    }

    /**
     * Set All Controls Visiable
     *
     * @param visibility
     */
    public void setControlsVisibility(int visibility) {
        if (settingsSwitch == null) {
            settingsSwitch = cameraActivity.getSettingManager().getSettingButton();
        }
        setViewsVisibility(
                visibility,
                topBar,
                manSwitch,
                fuzzySwitch,
                shutterButton,
                shutterModeView,
                switchCameraView,
                zoomBar,
                this.filterBar,
                this.bottomBar,
                settingsSwitch, exitCameraBtn);
        if (visibility == View.GONE) {
            flashSwitchView.hideSwitcher();
            thumbnail.hideThumbnail();
            hideFilterHint();
            hideHdrSwitch();
        } else {
            flashSwitchView.showSwitcher();
            thumbnail.showThumbnail();
            showFilterHint();
            updateHdrVisibility();
        }
    }

    public void showModeTips(int imgId, int textId) {
        modeTipsImg.setImageResource(imgId);
        modeTipsTxt.setText(textId);
        modeTipsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless filters are enabled. Both branches look the views up again and discard
     * the passed default: progress becomes max times the saved scale, so max 100 with a saved 0.6
     * gives 60. The listener is attached and the slider and its layout are shown.
     */
    public void showBeautySeekBar(int maxVal, int defaultVal,
                                  SeekBar.OnSeekBarChangeListener listener) {
        if (AppConfig.filterEnabled) {
            if (autoBeautyLayout == null) {
                autoBeautyLayout = cameraActivity
                        .findViewById(R.id.auto_beauty_layout);
                autoBeautySeekBar = cameraActivity
                        .findViewById(R.id.auto_beauty_seekbar);
                autoBeautySeekBar.setMax(maxVal);
                defaultVal = (int) (autoBeautySeekBar.getMax() * getSavedScale());
                autoBeautySeekBar.setProgressValue(defaultVal);
                autoBeautySeekBar.setOnSeekBarChangeListener(listener);
                autoBeautySeekBar.setVisibility(View.VISIBLE);
                autoBeautyLayout.setVisibility(View.VISIBLE);
            } else {
                autoBeautyLayout = cameraActivity
                        .findViewById(R.id.auto_beauty_layout);
                autoBeautySeekBar = cameraActivity
                        .findViewById(R.id.auto_beauty_seekbar);
                autoBeautySeekBar.setMax(maxVal);
                defaultVal = (int) (autoBeautySeekBar.getMax() * getSavedScale());
                autoBeautySeekBar.setProgressValue(defaultVal);
                autoBeautySeekBar.setOnSeekBarChangeListener(listener);
                autoBeautySeekBar.setVisibility(View.VISIBLE);
                autoBeautyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on the thread that creates this object. Message 0, sent when the launch animation
     * ends, routes touches through the activity's mode; message 1 switches to sensor-driven
     * hints; message 2 brings the filter bar back. Any other what value does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    cameraActivity.touchEnabled = false;
                    break;
                case 1:
                    // Acts only outside touch mode: turns sensor mode on, shows the hint, queues
                    // message 2 to run at once and drops any pending message 1.
                    if (!cameraActivity.touchEnabled) {
                        cameraActivity.sensorEnabled = true;
                        showFilterHint();
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 0);
                        handler.removeMessages(1);
                    }
                    break;
                case 2:
                    // The filter bar comes back only when sensor mode is on, fuzzy is not
                    // selected, filters are supported and the strip is currently GONE; the beauty
                    // layout is hidden in its place.
                    if (cameraActivity.sensorEnabled && !isFuzzySelected()
                            && CapabilityChecker.isFilterSupported()
                            && cameraActivity.findViewById(R.id.hsv_horizontal).getVisibility() == View.GONE) {
                        autoBeautyLayout = cameraActivity
                                .findViewById(R.id.auto_beauty_layout);
                        autoBeautyLayout.setVisibility(View.GONE);
                        filterBar.setVisibility(View.VISIBLE);
                    }
                    // Drops any further message 2 queued in the meantime, so one pass handles them
                    // all.
                    handler.removeMessages(2);
                    break;
                default:
                    break;
            }
        }
    };

    public void setZoomControl(int max, int progress, ZoomControlBar.OnZoomChangedListener listener) {
        zoomBar.setZoomMax(max);
        zoomBar.setZoomIndex(progress);
        zoomBar.setOnZoomChangedListener(listener);
    }

    /**
     * Each view is selected only when its id equals selectedId, and a child tagged "text" gets the
     * highlight colour or white to match. Generated resource ids are never 0, so passing 0
     * deselects every view given.
     */
    public void setSelectedById(int selectedId, View... views) {
        for (View v : views) {
            TextView textView = v.findViewWithTag("text");
            if (v.getId() == selectedId) {
                v.setSelected(true);
                if (textView != null) {
                    textView.setTextColor(cameraActivity.getResources().getColor(
                            R.color.texthigh));
                }
            } else {
                v.setSelected(false);
                if (textView != null) {
                    textView.setTextColor(cameraActivity.getResources().getColor(
                            R.color.white));
                }
            }
        }
    }

    /**
     * On the first call the two views are looked up and given backgrounds chosen by locale; later
     * calls reuse them. Each call shows both and attaches the given listener.
     */
    public void showSelfSwitch(OnClickListener listener) {
        if (selfOneSwitch == null) {
            selfOneSwitch = cameraActivity
                    .findViewById(R.id.btn_self_one_switch);
            selfTwoSwitch = cameraActivity
                    .findViewById(R.id.btn_self_two_switch);
            if (DeviceConfig.isChineseLocale(cameraActivity)) {
                selfTwoSwitch
                        .setBackgroundResource(R.drawable.btn_self_two_switch);
            } else {
                selfTwoSwitch
                        .setBackgroundResource(R.drawable.btn_self_two_switch_en);
            }
            if (DeviceConfig.isChineseLocale(cameraActivity)) {
                selfOneSwitch
                        .setBackgroundResource(R.drawable.btn_self_one_switch);
            } else {
                selfOneSwitch
                        .setBackgroundResource(R.drawable.btn_self_one_switch_en);
            }
        }

        View[] views = {selfOneSwitch, selfTwoSwitch};
        setViewsVisibility(View.VISIBLE, views);
        setClickListeners(listener, views);
    }

    /**
     * HDR selected enters HDR mode; HDR not selected or MAN not selected re-enables the switch set
     * for the current mode through toggleSwitchBar. A selected MAN and any other id do nothing.
     */
    public void handleSwitchState(View v) {
        if (v != null) {
            try {
                switch (v.getId()) {
                    case R.id.btn_hdrswitch:
                        if (v.isSelected()) {
                            enterHdrMode();
                        } else {
                            toggleSwitchBar();
                        }
                        break;
                    case R.id.btn_manswitch:
                        if (!v.isSelected()) {
                            toggleSwitchBar();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setModeListener(ModeListener listener) {
        modeListener = listener;
    }

    /**
     * Nothing happens unless AppConfig.filterSupported. The strip is shown and onFilterSwitch run
     * only when filters are on, txt is not "FITLTER_INVISIBLE", the arc menu is collapsed, HDR and
     * fuzzy are not selected, the mode is neither 5 nor 6 and filters are supported. Otherwise the
     * strip and beauty layout go away and both titles turn INVISIBLE, keeping their space.
     */
    public void updateFilterBar(String txt) {
        if (AppConfig.filterSupported) {
            if (AppConfig.filterEnabled
                    && !txt.equalsIgnoreCase("FITLTER_INVISIBLE")
                    && !arcMenu.isExpanded()
                    && !hdrSwitch.isSelected()
                    && !isFuzzySelected()
                    && cameraActivity.getCurrentModeId() != 6
                    && cameraActivity.getCurrentModeId() != 5
                    && CapabilityChecker.isFilterSupported() && !arcMenu.isExpanded()) {
                filterBar.setVisibility(View.VISIBLE);
                onFilterSwitch(txt);
            } else {
                filterBar.setVisibility(View.GONE);
                hideBeautyLayout();
                titleCenter.setVisibility(View.INVISIBLE);
                titleLast.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * refreshHdr runs last, so a selected HDR switch re-enters HDR mode after everything has been
     * re-enabled.
     */
    public void setControlsEnabled(boolean enabled) {
        if (settingsSwitch == null) {
            settingsSwitch = cameraActivity.getSettingManager().getSettingButton();
        }
        setViewsEnabled(enabled, new View[]{hdrSwitch, this.manSwitch, this.thumbnail,
                this.fuzzySwitch, this.shutterButton, this.shutterModeView,
                this.titleCenter, this.titleLast,
                flashSwitchView, this.switchCameraView,
                autoBeautyLayout, zoomBar, filterBar, settingsSwitch,
                exitModeBtn, exitCameraBtn, this.selfSwitch});
        if (AppConfig.filterEnabled) {
            setBeautySeekEnabled(enabled);
        }
        refreshHdr();
    }

    /**
     * An exception stops the loop at the failing view; the views after it keep their old state.
     */
    public void setViewsEnabled(boolean enabled, View... views) {
        try {
            for (View v : views) {
                if (v != null) {
                    ViewUtils.setViewEnabled(v, enabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 1 hides the zoom bar and filter strip; every other mode hides only the exit button.
     */
    public void hideModeControls() {
        View[] views = null;
        if (cameraActivity.getCurrentModeId() == 1) {
            views = new View[]{zoomBar, filterBar};
        } else {
            views = new View[]{exitModeBtn};
        }
        setViewsVisibility(View.GONE, views);
    }

    /**
     * Modes 2, 3, 4 and 7 share enterModeCommon, 1 enters normal mode, 5 self mode and 6 MAN mode.
     * Unknown ids change nothing, but refreshHdr still runs after the switch.
     */
    public void handleMode(int modeId) {
        try {
            switch (modeId) {
                case 1:
                    enterNormalMode();
                    break;
                case 2:
                    enterModeCommon();
                    break;
                case 3:
                    enterModeCommon();
                    break;
                case 4:
                    enterModeCommon();
                    break;
                case 5:
                    enterSelfMode();
                    break;
                case 6:
                    enterManMode();
                    break;
                case 7:
                    enterModeCommon();
                    break;
                default:
                    break;
            }
            refreshHdr();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As in setViewsEnabled, an exception stops the loop and leaves the remaining views unchanged.
     */
    public void setViewsVisibility(int visibility, View... views) {
        try {
            for (View view : views) {
                if (view != null)
                    view.setVisibility(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the index circularly: with filterCount 5, RIGHT from 4 gives 5, which wraps to 0, and
     * LEFT from 0 gives -1, which wraps to 4. Each remove-then-send pair keeps at most one pending
     * message of each kind on the handler.
     */
    public void onFilterSwitch(String txt) {
        if (txt.equalsIgnoreCase("FITLTER_RIGHT")) {
            filterIndex++;
            if (filterIndex == filterCount) {
                filterIndex = 0;
            }
        }

        if (txt.equalsIgnoreCase("FITLTER_LEFT")) {
            filterIndex--;
            if (filterIndex < 0) {
                filterIndex = filterCount - 1;
            }
        }
        // The strip is rebuilt only while it is actually on screen, so a hidden strip keeps its
        // old children until the next refresh.
        if (AppConfig.filterEnabled && filterBar.isShown()) {
            refreshFilterItems();
        }

        if (!txt.equalsIgnoreCase("FITLTER_INVISIBLE")) {
            // In touch mode without sensor mode, both messages wait 2 s; otherwise message 2 runs
            // at once and message 1 still waits 2 s.
            if (cameraActivity.touchEnabled
                    && !cameraActivity.sensorEnabled) {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 2000);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 2000);
            } else {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 0);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        } else {
            // The hide case schedules messages only while uiEnabled is set and then clears it, so
            // it happens once until the activity sets the flag again.
            if (cameraActivity.uiEnabled) {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 0);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3000);
                cameraActivity.uiEnabled = false;
            }
        }
    }

    /**
     * Disabling also marks the setting button selected and enabling deselects it. On enable, the
     * filter hint returns unless fuzzy is selected, and the exit button is looked up again and
     * shown when its tag is "1".
     */
    public void setSettingEnabled(boolean enabled) {
        PluginLog.e(logTag, "setSETEnables call >>> " + enabled);
        if (settingsSwitch == null) {
            settingsSwitch = cameraActivity.getSettingManager().getSettingButton();
        }
        setViewsEnabled(enabled, new View[]{this.thumbnail,
                this.shutterButton, selfOneSwitch, selfTwoSwitch,
                this.shutterModeView, this.manSwitch, this.fuzzySwitch,
                this.selfSwitch, this.hdrSwitch,
                flashSwitchView,
                this.switchCameraView, this.autoBeautyLayout, zoomBar,
                this.filterBar, this.exitModeBtn, this.exitCameraBtn});

        if (!enabled) {
            setSelectedById(R.id.btn_settingswitch, new View[]{settingsSwitch});
        } else {
            setSelectedById(0, new View[]{settingsSwitch});
        }
        refreshHdr();
        if (!enabled) {
            if (autoBeautyLayout.isShown()) {
            }
        } else {
            if (!isFuzzySelected()) {
                showFilterHint();
            }
        }

        if (enabled) {
            exitModeBtn = cameraActivity
                    .findViewById(R.id.btn_exitmode);
            if (exitModeBtn.getTag().equals("1")) {
                View[] views = {exitModeBtn};
                setViewsVisibility(View.VISIBLE, views);
            }
        }
    }

    /**
     * The hit box is three slider widths wide, from left minus width to left plus twice the width,
     * and exactly the slider's height tall: left 100 and width 200 accept x from -100 to 500.
     * getLeft and getTop are relative to the parent, so px and py must be in that frame. A missing
     * or non-VISIBLE slider counts as outside.
     */
    public boolean isTouchOutside(int px, int py) {
        boolean isOutside = true;
        if (autoBeautySeekBar != null
                && autoBeautySeekBar.getVisibility() == View.VISIBLE) {
            int seekBarTop = autoBeautySeekBar.getTop();
            int seekBarHeight = autoBeautySeekBar.getHeight();
            int seekBarLeft = autoBeautySeekBar.getLeft()
                    - autoBeautySeekBar.getWidth();
            int seekBarRight = autoBeautySeekBar.getLeft()
                    + autoBeautySeekBar.getWidth() * 2;
            if (px >= seekBarLeft && px <= seekBarRight
                    && py >= seekBarTop && py <= seekBarTop + seekBarHeight) {
                isOutside = false;
            }
        }
        return isOutside;
    }

    /**
     * Goes through updateFilterBar, which can still hide the strip when its other conditions fail.
     */
    public void showFilterHint() {
        if (AppConfig.filterEnabled && !hdrSwitch.isSelected()
                && CapabilityChecker.isFilterSupported()) {
            updateFilterBar("FITLTER_VISIBLE");
        }
    }

    public void setSelfSwitchState(int state) {
        // state is a view id; the matching self switch is selected and the other cleared, and any
        // other id clears both.
        setSelectedById(state, new View[]{selfOneSwitch, selfTwoSwitch});
    }

    /**
     * The slider is looked up again only when the field is already non-null; a null field leaves
     * nothing to enable.
     */
    public void setBeautySeekEnabled(boolean visible) {
        if (AppConfig.filterEnabled && autoBeautySeekBar != null) {
            autoBeautySeekBar = cameraActivity
                    .findViewById(R.id.auto_beauty_seekbar);
            autoBeautySeekBar.setEnabled(visible);
        }
    }

    public void hideFilterHint() {
        if (AppConfig.filterEnabled) {
            updateFilterBar("FITLTER_INVISIBLE");
        }
    }

    public void setFuzzyChecked(boolean checked) {
        if (checked) {
            setSelectedById(R.id.btn_fuzzyswitch, new View[]{fuzzySwitch});
        } else {
            setSelectedById(0, new View[]{fuzzySwitch});
        }
    }

    public void setZoomProgress(int progress) {
        zoomBar.setZoomIndex(progress);
    }

    public void hideExitMode() {
        setViewsVisibility(View.GONE, new View[]{exitModeBtn});
    }

    public void onBeautyToggle(boolean mute) {

    }


    /**
     * Parses each child's tags back into id, title and position and selects the child whose
     * position equals index. The last position, filterCount-1, turns auto beauty on in the
     * PhotoModule; any other position disables it and hides the beauty layout. Exceptions from
     * parsing or the casts are only printed.
     */
    public void updateFilterItems(int index) {

        try {
            if (this.filterLinear != null) {
                for (int i = 0; i < this.filterLinear.getChildCount(); i++) {
                    ImageView item = (ImageView) this.filterLinear
                            .getChildAt(i);

                    String value = String.valueOf(item
                            .getTag(R.id.key_value));
                    int filterId = Integer.parseInt(value);

                    String title = String.valueOf(item
                            .getTag(R.id.key_title));
                    int titleId = Integer.parseInt(title);

                    String position = String.valueOf(item
                            .getTag(R.id.key_item));
                    int itemPosition = Integer.parseInt(position);
                    if (itemPosition == index) {
                        item.setSelected(true);
                        if (filterId != 30) {
                            com.umeng.a.f.a(cameraActivity, "camera_filter");
                            selectedFilter = filterId;
                        }
                    } else {
                        item.setSelected(false);
                    }
                }
            }

            if (index == filterCount - 1) {
                ((PhotoModule) cameraActivity.cameraMode)
                        .initAutoBeauty();
            } else {
                ((PhotoModule) cameraActivity.cameraMode)
                        .disableBeautyMode();
                hideBeautyLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mode 1 without face detection and outside a capture intent just shows the filter hint. Every
     * mode but 6 gets an exit label made of the exit text and the mode's name, joined with a space
     * outside the Chinese locale; ids without a name, such as 5, leave the button unchanged.
     */
    public void updateExitText() {
        if (cameraActivity.getCurrentModeId() == 1
                && (!CameraActivity.faceDetectEnabled && !cameraActivity.captureIntentFlag)) {
            showFilterHint();
        } else if (cameraActivity.getCurrentModeId() != 6) {
            View[] views = {exitModeBtn};
            int strId = 0;
            switch (cameraActivity.getCurrentModeId()) {
                case 2:
                    strId = R.string.module_function_gesture;
                    break;
                case 3:
                    strId = R.string.module_function_smile;
                    break;
                case 4:
                    strId = R.string.module_function_delay;
                    break;
                case 7:
                    strId = R.string.module_function_voice;
                    break;
            }
            if (strId != 0) {
                if (DeviceConfig.isChineseLocale(cameraActivity)) {
                    exitModeBtn
                            .setText((new StringBuilder())
                                    .append(cameraActivity
                                            .getString(R.string.exit))
                                    .append(cameraActivity.getString(strId))
                                    .toString());
                } else {
                    exitModeBtn.setText((new StringBuilder())
                            .append(cameraActivity.getString(R.string.exit))
                            .append(" ").append(cameraActivity.getString(strId))
                            .toString());
                }
                if (!AppConfig.filterEnabled) {
                    setViewsVisibility(View.GONE, new View[]{filterBar});
                }

                setViewsVisibility(View.VISIBLE, views);
                if (exitModeBtn.getTag().equals("1")) {
                    setViewsVisibility(View.VISIBLE, views);
                }
            }
        }
    }

    /**
     * Enabling needs getNumberOfCameras to exist and report more than one camera; with one camera
     * the view keeps its current state. Otherwise the button turns INVISIBLE, keeping its layout
     * space, and disabled.
     */
    public void setSwitchCameraEnabled(boolean enable) {
        if (enable) {
            Class[] paramTypes = new Class[0];
            if (ApiHelper.hasMethod(
                    Camera.class.getName(), "getNumberOfCameras", paramTypes)) {
                if (Camera.getNumberOfCameras() > 1) {
                    switchCameraView.setVisibility(View.VISIBLE);
                    switchCameraView.setEnabled(true);
                }
            } else {
                switchCameraView.setVisibility(View.INVISIBLE);
                switchCameraView.setEnabled(false);
            }
        } else {
            switchCameraView.setVisibility(View.INVISIBLE);
            switchCameraView.setEnabled(false);
        }
    }

    /**
     * The top bar's height stands for its bottom edge, so the top bar is taken to start at y 0.
     * With a 120 px top bar and a bottom bar starting at 1600, y from 121 to 1599 counts as
     * preview.
     */
    public boolean isInPreviewArea(int touchY) {
        if (this.topBar == null) {
            this.topBar = cameraActivity.findViewById(R.id.camera_topbar);
        }

        if (this.bottomBar == null) {
            this.bottomBar = cameraActivity.findViewById(R.id.bottombar);
        }

        return this.topBar.getHeight() < touchY
                && touchY < this.bottomBar.getTop();
    }

    /**
     * Only a selected HDR switch does anything, through handleSwitchState into enterHdrMode.
     */
    public void refreshHdr() {
        if (isHdrSelected()) {
            handleSwitchState(this.hdrSwitch);
        }
    }

    /**
     * Toggles only when the menu's state differs from the one asked for, so repeated calls leave
     * it as requested.
     */
    public void toggleArcMenu(boolean expand) {
        if (expand) {
            if (!arcMenu.isExpanded()) {
                arcMenu.toggleMenu();
            }
        } else if (arcMenu.isExpanded()) {
            arcMenu.toggleMenu();
        }
    }

    /**
     * The hint shows only outside touch mode with the menu collapsed. The effect controller is
     * reset only when fuzzy is not selected, and applyFuzzyBeauty runs last so a selected fuzzy
     * switch turns bokeh back on.
     */
    public void enterNormalMode() {
        arcMenu.setCurrentModule(1);
        if (AppConfig.filterEnabled && !arcMenu.isExpanded()
                && !cameraActivity.touchEnabled) {
            showFilterHint();
        }
        if (!cameraActivity.popupLayer.isShowing()) {
            setControlsEnabled(true);
        }

        if (cameraActivity.getEffectController() != null
                && !isFuzzySelected()) {
            cameraActivity.getEffectController().reset();
        }

        applyFuzzyBeauty();
    }

    /**
     * Views missing from their fields are looked up first, self switches with locale-specific
     * backgrounds. true hides the shutter area, top bar, beauty layout and exit button; false
     * shows them, and modes 5 and 6 then keep the filter hint off and the switch-camera button
     * INVISIBLE.
     */
    public void setBottomControls(boolean visible) {
        if (bottomBar == null) {
            bottomBar = cameraActivity.findViewById(R.id.bottombar);
        }
        if (topBar == null) {
            topBar = cameraActivity.findViewById(R.id.camera_topbar);
        }
        if (autoBeautyLayout == null) {
            autoBeautyLayout = cameraActivity
                    .findViewById(R.id.auto_beauty_layout);
        }
        if (switchCameraView == null) {
            switchCameraView = cameraActivity
                    .findViewById(R.id.btn_switch_camera);
        }

        if (exitModeBtn == null) {
            exitModeBtn = cameraActivity
                    .findViewById(R.id.btn_exitmode);
        }
        if (selfOneSwitch == null) {
            selfOneSwitch = cameraActivity
                    .findViewById(R.id.btn_self_one_switch);
            if (DeviceConfig.isChineseLocale(cameraActivity)) {
                selfOneSwitch
                        .setBackgroundResource(R.drawable.btn_self_one_switch);
            } else {
                selfOneSwitch
                        .setBackgroundResource(R.drawable.btn_self_one_switch_en);
            }
        }
        if (selfTwoSwitch == null) {
            selfTwoSwitch = cameraActivity
                    .findViewById(R.id.btn_self_two_switch);

            if (DeviceConfig.isChineseLocale(cameraActivity)) {
                selfTwoSwitch
                        .setBackgroundResource(R.drawable.btn_self_two_switch);
            } else {
                selfTwoSwitch
                        .setBackgroundResource(R.drawable.btn_self_two_switch_en);
            }
        }

        if (visible) {
            flashSwitchView.hideSwitcher();
            cameraActivity.popupLayer.onBottomHidden();
            setViewsVisibility(View.GONE, new View[]{this.switchCameraBtn,
                            this.shutterContainer, this.shutterModeBtn, this.topBar,
                            autoBeautyLayout, exitModeBtn});
            hideFilterHint();
        } else {
            flashSwitchView.showSwitcher();
            cameraActivity.popupLayer.onBottomShown();
            setViewsVisibility(View.VISIBLE, new View[]{this.switchCameraBtn,
                            this.shutterContainer, this.shutterModeBtn, this.topBar});

            if (cameraActivity.getCurrentModeId() == 6 ||
                    cameraActivity.getCurrentModeId() == 5) {
                hideFilterHint();
                setViewsVisibility(View.INVISIBLE, new View[]{switchCameraView});
            } else {
                showFilterHint();
                if (cameraActivity.getCurrentModeId() != 1) {
                    setViewsVisibility(View.VISIBLE, new View[]{exitModeBtn});
                }
                setViewsVisibility(View.VISIBLE, new View[]{switchCameraView});
            }
        }

    }

    /**
     * Controls are re-enabled only while the popup layer is closed.
     */
    public void enterModeCommon() {
        if (!cameraActivity.popupLayer.isShowing()) {
            setControlsEnabled(true);
        }
    }

    /**
     * Returns true only when this call hid an exit button that was showing; showing it always
     * returns false.
     */
    public boolean setExitModeVisible(boolean visible) {
        boolean visibility = false;
        if (!visible) {
            if (exitModeBtn.isShown()) {
                exitModeBtn.setVisibility(View.GONE);
                visibility = true;
            }
        } else {
            exitModeBtn.setVisibility(View.VISIBLE);
        }

        return visibility;
    }


    /**
     * The strip is hidden and disabled, every other switch is deselected and only the self switch
     * is selected; the exit button turns INVISIBLE and the zoom bar GONE.
     */
    public void enterSelfMode() {
        hideBeautyLayout();
        hideFilterHint();
        if (!cameraActivity.popupLayer.isShowing()) {
            setControlsEnabled(true);
        }
        setViewsEnabled(false, new View[]{filterBar});
        setSelectedById(0, new View[]{hdrSwitch, manSwitch, settingsSwitch, fuzzySwitch});
        setSelectedById(R.id.btn_selfswitch, new View[]{selfSwitch});
        setViewsVisibility(View.INVISIBLE, new View[]{exitModeBtn});
        setViewsVisibility(View.GONE, new View[]{zoomBar});
        arcMenu.setCurrentModule(1);
    }

    /**
     * Only selfOneSwitch decides whether anything was showing, but both switches are hidden or
     * shown together.
     */
    public boolean setSelfSwitchVisible(boolean visible) {
        boolean visibility = false;
        if (!visible) {
            if (selfOneSwitch.isShown()) {
                selfOneSwitch.setVisibility(View.GONE);
                selfTwoSwitch.setVisibility(View.GONE);
                visibility = true;
            }
        } else {
            selfOneSwitch.setVisibility(View.VISIBLE);
            selfTwoSwitch.setVisibility(View.VISIBLE);
        }

        return visibility;
    }

    /**
     * Mirrors enterSelfMode with the MAN switch selected; the exit button is GONE rather than
     * INVISIBLE.
     */
    public void enterManMode() {
        if (!cameraActivity.popupLayer.isShowing()) {
            setControlsEnabled(true);
        }
        setViewsVisibility(View.GONE, new View[]{this.exitModeBtn});
        setSelectedById(0, new View[]{
                this.hdrSwitch, this.selfSwitch, settingsSwitch, this.fuzzySwitch});
        setSelectedById(R.id.btn_manswitch, new View[]{this.manSwitch});
        setViewsEnabled(false, new View[]{this.filterBar});
        hideBeautyLayout();
        hideFilterHint();
        arcMenu.setCurrentModule(1);
    }

    /**
     * Only camera id 0 changes the flash switcher; other cameras leave it as it is.
     */
    public void setFlashEnabled(boolean enabled) {
        if (cameraActivity.getCameraId() == 0) {
            if (enabled) {
                flashSwitchView.showSwitcher();
            } else {
                flashSwitchView.hideSwitcher();
            }
        }
    }

    /**
     * Neither setControlsEnabled nor handleMode is called here; both end in refreshHdr, which
     * calls back into this method while HDR is selected.
     */
    public void enterHdrMode() {
        hideFilterHint();
        setSelectedById(0, new View[]{this.selfSwitch,
                settingsSwitch, this.manSwitch, this.fuzzySwitch});
        setSelectedById(R.id.btn_hdrswitch, new View[]{this.hdrSwitch});
        setViewsVisibility(View.GONE, new View[]{this.filterBar});
        arcMenu.setCurrentModule(1);
    }

    public void setHdrVisible(boolean visible) {
        if (visible) {
            setSelectedById(R.id.btn_hdrswitch, new View[]{hdrSwitch});
        } else {
            setSelectedById(0, new View[]{hdrSwitch});
        }
    }

    /**
     * applyFuzzyBeauty runs after the fuzzy switch has been selected, so its isFuzzySelected check
     * passes and bokeh turns on.
     */
    public void enterFuzzyMode() {
        if (!cameraActivity.popupLayer.isShowing()) {
            setControlsEnabled(true);
        }
        setViewsVisibility(View.GONE, new View[]{exitModeBtn});
        hideFilterHint();
        setSelectedById(0, new View[]{this.selfSwitch, settingsSwitch, this.manSwitch, this.hdrSwitch});
        setSelectedById(R.id.btn_fuzzyswitch, new View[]{fuzzySwitch});
        hideBeautyLayout();
        hideFilterHint();
        applyFuzzyBeauty();
        arcMenu.setCurrentModule(1);
    }

    /**
     * Each mode re-enables its own set of switches; null entries are skipped by setViewsEnabled.
     * Mode 6, mode 7 and unknown ids change nothing.
     */
    public void toggleSwitchBar() {
        switch (cameraActivity.getCurrentModeId()) {
            case 1:
                setViewsEnabled(true, new View[]{manSwitch, fuzzySwitch, hdrSwitch});
                showFilterHint();
                break;
            case 2:
                setViewsEnabled(true, new View[]{manSwitch, modeSwitch, hdrSwitch});
                break;
            case 3:
                setViewsEnabled(true, new View[]{manSwitch, hdrSwitch});
                break;
            case 4:
                setViewsEnabled(true, new View[]{manSwitch, hdrSwitch});
                showFilterHint();
                break;
            case 5:
                setViewsEnabled(true, new View[]{modeSwitch});
                break;
            default:
                break;
        }
    }

    /**
     * Hides both self switches and removes their click listener by passing null.
     */
    public void hideSelfSwitch() {
        View[] views = {selfOneSwitch, selfTwoSwitch};
        setViewsVisibility(View.GONE, views);
        setClickListeners(null, views);
    }

    /**
     * Looks the switch up again when the field is null, so this works before the constructor has
     * run its lookups.
     */
    public boolean isFuzzySelected() {
        if (fuzzySwitch == null) {
            fuzzySwitch = cameraActivity
                    .findViewById(R.id.btn_fuzzyswitch);
        }
        return fuzzySwitch.isSelected();
    }

    public boolean isSelfSelected() {
        return selfSwitch.isSelected();
    }

    public boolean isManSelected() {
        return manSwitch.isSelected();
    }

    /**
     * Bokeh is turned on only when the fuzzy feature is enabled and its switch selected; nothing
     * here turns it off.
     */
    public void applyFuzzyBeauty() {
        if (AppConfig.fuzzyEnabled && isFuzzySelected()) {
            ((PhotoModule) cameraActivity.cameraMode)
                    .setBokehVisible(true);
        }
    }

    public void showManSwitch() {
        setSelectedById(0, new View[]{this.manSwitch});
    }

    public void showSelfSwitchView() {
        setSelectedById(0, new View[]{this.selfSwitch});
    }

    public boolean isHdrSelected() {

        return hdrSwitch != null ? hdrSwitch.isSelected() : false;
    }

    /**
     * Returns false while auxView is null.
     */
    public boolean isAuxSelected() {
        return auxView != null ? auxView.isSelected() : false;
    }

    /**
     * Acts only with filters enabled, auto beauty on and the beauty layout present: it hides the
     * mode tips and posts message 32 to the current mode's handler after 5 s.
     */
    public void scheduleBeautyHide() {
        if (AppConfig.filterEnabled) {
            if (cameraActivity.getCurrentModeObject().isAutoBeautyOn()) {
                if (autoBeautyLayout != null) {
                    hideModeTips();
                    cameraActivity.getCurrentModeObject().handler
                            .sendEmptyMessageDelayed(32, 5000);
                }
            }
        }
    }

    public void hideBeautyLayout() {
        if (AppConfig.filterEnabled && autoBeautyLayout != null) {
            setViewsVisibility(View.GONE, new View[]{autoBeautyLayout});
        }
    }

    /**
     * Shows the HDR switch when AppConfig.hdrEnabled, otherwise hides it through hideHdrSwitch.
     */
    public void updateHdrVisibility() {
        if (AppConfig.hdrEnabled) {
            setViewsVisibility(View.VISIBLE, new View[]{hdrSwitch});
        } else {
            hideHdrSwitch();
        }
    }

    @Override
    public void onClick(View v) {
        // The shutter-mode, setting and fuzzy buttons skip the one-second debounce. While the
        // popup layer shows, only the setting button gets through.
        if ((!isFastClick(1000L)
                || v.getId() == R.id.shutter_mode_btn
                || v.getId() == R.id.btn_settingswitch
                || v.getId() == R.id.btn_fuzzyswitch)
                && (!cameraActivity.popupLayer.isShowing()
                || v.getId() == R.id.btn_settingswitch)) {

            PhotoModule cameraMode = (PhotoModule) cameraActivity.cameraMode;

            if (v.getId() == R.id.btn_settingswitch) {
                if (!cameraActivity
                        .getSettingManager().isShowing()) {
                    // The flag is set before the setting manager is shown.
                    cameraActivity.firstModeFlag = true;
                    cameraActivity.getSettingManager()
                            .show();
                } else {
                    cameraActivity
                            .getSettingManager().hide(true);
                }
            }

            if (v.getId() == R.id.shutter_mode_btn) {
                // Does nothing while a capture is running or while the button's tag reads "0".
                if (cameraMode.cameraActor.capturing
                        || cameraActivity.getShutterModeButton().getTag() == "0") {
                    return;
                }
                hideZoomBar();
                // With a mode selected, the mode tips stay up only for module 5; without one, the
                // filter hint is hidden.
                if (cameraActivity.getModeMenu()
                        .isModeSelected()) {
                    int modeId = cameraMode.cameraActor
                            .getModuleId();
                    if (modeId != 5) {
                        hideModeTips();
                    }
                } else {
                    hideFilterHint();
                }
                cameraActivity.getShutterModeButton().setTag("0");
                cameraMode.shutterBusy = false;
                // Pending messages 13 and 202 are cleared before 13 is posted again 50 ms later,
                // so only one is queued.
                cameraMode.mainHandler.removeMessages(13);
                cameraMode.mainHandler.removeMessages(202);
                cameraMode.mainHandler.sendEmptyMessageDelayed(13, 50L);
                com.umeng.a.f.a(cameraActivity, "camera_shutter_mode");
            }

            if (v.getId() == R.id.btn_switch_camera) {
                // Cycles through the camera ids in the preference's entry order: with two entries
                // and the current index 1, (1+1)%2 picks entry 0. Entry values must parse as
                // integers.
                ListPreference listPreference = cameraMode.preferenceGroup
                        .findPreference("pref_camera_id_key");
                if (listPreference != null) {
                    int index = listPreference.findIndexOfValue(listPreference.getValue());
                    CharSequence[] entryValues = listPreference.getEntryValues();
                    int newIndex = (index + 1) % entryValues.length;
                    cameraMode.onCameraPickerClicked(Integer
                            .parseInt((String) entryValues[newIndex]));
                }
            }

            if (v.getId() == R.id.exit_camera_btn) {
                if (cameraActivity.popupLayer.isShowing()) {
                    cameraActivity.popupLayer.dismiss(true);
                } else {
                    // Starts the plugin activity, then shows the beauty hint.
                    cameraActivity.startPluginActivity(true);
                    cameraActivity.showBeautyHint();
                }
            } else {
                int vid = v.getId();
                Uri uri;
                if (vid == R.id.btn_album) {
                    uri = thumbnail.getUri();
                    // A usable thumbnail URI opens Gallery as ACTION_VIEW with
                    // FLAG_ACTIVITY_CLEAR_TOP and key_come_from_preview set. Otherwise the
                    // thumbnail is refreshed unless the device config says to skip it, and a 2000
                    // ms toast appears unless fuzzy is selected.
                    if (uri != null && !thumbnail.isUriInvalid()) {
                        Intent intent = new Intent(
                                cameraActivity, Gallery.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("key_come_from_preview", true);
                        intent.setData(uri);
                        cameraActivity
                                .startActivity(intent);
                    } else {
                        if (!DeviceConfig.skipThumbnailUpdate()) {
                            thumbnail
                                    .updateThumbnail();
                        }
                        if (!isFuzzySelected()) {
                            ToastHelper.getInstance().show(R.string.no_such_item, 2000, cameraActivity);
                        }

                    }
                } else if (vid != R.id.btn_hdrswitch
                        && vid != R.id.btn_faceswitch
                        && vid != R.id.btn_manswitch
                        && vid != R.id.btn_selfswitch
                        && vid != R.id.btn_fuzzyswitch) {
                    if (vid == R.id.btn_exitmode) {
                        // Leaving a mode always returns to mode 1 and hides the exit button;
                        // controls come back only while no popup shows.
                        modeListener.switchMode(1);
                        arcMenu.setCurrentModule(1);
                        setViewsVisibility(View.GONE, new View[]{exitModeBtn});
                        if (!cameraActivity.popupLayer.isShowing()) {
                            setControlsEnabled(true);
                        }
                    }
                } else {
                    // HDR and face clicks go straight to the listener. MAN and self clicks are
                    // dropped when rapid, otherwise the exit button and strip are hidden first;
                    // fuzzy clicks are dropped when rapid. isRapidClick keeps its own timestamp,
                    // apart from isFastClick.
                    if (vid == R.id.btn_hdrswitch) {
                        com.umeng.a.f.a(cameraActivity, "camera_hdr");
                    } else if (vid != R.id.btn_faceswitch) {
                        if (vid != R.id.btn_manswitch
                                && vid != R.id.btn_selfswitch) {
                            if (vid == R.id.btn_fuzzyswitch && isRapidClick()) {
                                return;
                            }
                        } else {
                            if (isRapidClick()) {
                                return;
                            }
                            setViewsVisibility(View.GONE, new View[]{exitModeBtn, filterBar});
                            arcMenu.setCurrentModule(1);
                        }
                    }
                    modeListener.onSwitchClicked(v, vid);
                }
            }
        }
    }
}
