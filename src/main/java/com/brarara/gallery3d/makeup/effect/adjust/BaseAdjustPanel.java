/*
 * Defines the lifecycle that the makeup adjustment panels share. show binds the panel's views the
 * first time only. Subclasses supply bind, reset and isAvailable. release hands any pending bitmap
 * back to the activity. The no-argument constructor sets only the bound flag, so subclass
 * constructors must fill in activity and controller themselves.
 */
package com.brarara.gallery3d.makeup.effect.adjust;

import android.graphics.Bitmap;

import com.brarara.gallery3d.makeup.MakeUpActivity;
import com.brarara.gallery3d.makeup.adjust.EyeAdjustPanel;

/**
 * 美妆细节调整界面
 */
public abstract class BaseAdjustPanel {

    protected MakeUpActivity activity;
    protected EyeAdjustPanel controller; 
    /**
     * Becomes true after the first bind, so that later calls to show reuse the views already
     * found.
     */
    protected boolean bound; 
    protected Bitmap bitmap; 

    public BaseAdjustPanel() {
        bound = false;//默认没有初始化
    }

    /**
     * 释放资源，隐藏与本面板相关的操作
     */
    public void release() {
        if (bitmap != null) { 
            // The activity receives the bitmap at most once, because the field is cleared right
            // after; a second release passes nothing on.
            activity.onResultReady(bitmap);
            bitmap = null;
        }
    }

    /**
     * 初始化与本面板相关的UI与操作
     */
    public abstract void bind();

    /**
     * 显示本面板，初始化一些参数 
     */
    public void show() {         
        if (!bound) { 
            bind();
            bound = true;
        }
    }
    
    /**
     * 本面板是否不能操作 
     **/
    public boolean isLocked(){    	
    	return false;
    }
    
    public boolean hasPendingChange(){    	
    	return false;
    }

    /**
     * 重置本面板的状态。
     */
    public abstract void reset();

    public abstract boolean isAvailable();

}
