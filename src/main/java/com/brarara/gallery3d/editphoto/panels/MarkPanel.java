/*
 * Lets the user lay one mark image over the photo. initViews builds a list of 16 thumbnails, and
 * tapping one shows the big drawable at the same index in a single MarkView inside
 * mark_view_parent. Tapping the selected thumbnail again removes the MarkView. The MarkView is
 * created lazily, handed to the activity, and reused for later marks. getResultBitmap renders
 * mark_view_parent, with the mark frame hidden, into a bitmap cut to the photo view's bounds.
 */
package com.brarara.gallery3d.editphoto.panels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarara.gallery3d.editphoto.EditPhotoActivity;
import com.brarara.gallery3d.editphoto.ui.MarkView;
import com.geangyun.beautifulcamera.R;

public class MarkPanel extends BasePanel {
	
    private View markScrollList;
    private LinearLayout markList;
    /**
     * The thumbnail view last tapped; onClick compares against it to tell a repeat tap from a new
     * one.
     */
    private View selectedMark;
    MarkView  mMarkView;
    private AbsoluteLayout markViewParent;
    /**
     * Created on the first showMark and then reused, so its x and y stay at a quarter of the
     * display width and a third of its height.
     */
    private AbsoluteLayout.LayoutParams markParams;
    
    /**
     * Thumbnails for the list. Index i here must match index i in bigMarkIds, since each
     * thumbnail's tag is used to index that array.
     */
    private int[] smallMarkIds = {
    		R.drawable.edit_tag_01,
    		R.drawable.edit_tag_02,
    		R.drawable.edit_tag_03,
    		R.drawable.edit_tag_04,
    		R.drawable.edit_tag_05,
    		R.drawable.edit_tag_06,
    		R.drawable.edit_tag_07,
    		R.drawable.edit_tag_08,
    		R.drawable.edit_tag_09,
    		R.drawable.edit_tag_10,
    		R.drawable.edit_tag_11,
    		R.drawable.edit_tag_12,
    		R.drawable.edit_tag_13,
    		R.drawable.edit_tag_14,
    		R.drawable.edit_tag_15,
    		R.drawable.edit_tag_16
    };
    private int[] bigMarkIds = {
    		R.drawable.edit_tag_big_01,
    		R.drawable.edit_tag_big_02,
    		R.drawable.edit_tag_big_03,
    		R.drawable.edit_tag_big_04,
    		R.drawable.edit_tag_big_05,
    		R.drawable.edit_tag_big_06,
    		R.drawable.edit_tag_big_07,
    		R.drawable.edit_tag_big_08,
    		R.drawable.edit_tag_big_09,
    		R.drawable.edit_tag_big_10,
    		R.drawable.edit_tag_big_11,
    		R.drawable.edit_tag_big_12,
    		R.drawable.edit_tag_big_13,
    		R.drawable.edit_tag_big_14,
    		R.drawable.edit_tag_big_15,
    		R.drawable.edit_tag_big_16
    };
    public MarkPanel(EditPhotoActivity activity) {
	this.activity = activity;

    }
    
    /**
     * Shows the given mark drawable on top of the photo.
     * @param resId  drawable resource of the mark
     */
    private void showMark(int resId)
    {
    	
    	boolean isAdd = false; // true when the mark view is created here
    	// The mark view is made once and registered with the activity; its area is the full
    	// display size.
    	if(mMarkView == null)
    	{
    		isAdd = true;
    		mMarkView = new MarkView(activity,this);
    		activity.setMarkView(mMarkView);
    		mMarkView.setAreaHeight(activity.getDisplaySize().y);
    		mMarkView.setAreaWidth(activity.getDisplaySize().x);
    	}    	
    	Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
    	
    	if(markParams == null)
    	{
    		markParams = new AbsoluteLayout.LayoutParams(
        			bitmap.getWidth(),        			
        			bitmap.getHeight(), 
        			activity.getDisplaySize().x / 4,
        			activity.getDisplaySize().y / 3
        			);
    	}
    	else
    	{
    		// Later marks keep the placement and only take the new bitmap's size.
    		markParams.width = bitmap.getWidth();
    		markParams.height = bitmap.getHeight();
    	}
    	
    	// A view that already has a parent cannot be added again, so the reused view is detached
    	// first.
    	if(isAdd == false) // existing view: detach it before adding it again
    	{
    		markViewParent.removeView(mMarkView);
    	}
    	// The mark's Rect uses the same origin as a newly created markParams, a quarter of the
    	// display width and a third of its height.
    	mMarkView.setMark(
    			bitmap, 
    			new Rect(activity.getDisplaySize().x / 4, activity.getDisplaySize().y / 3,					
    					 activity.getDisplaySize().x / 4 + bitmap.getWidth(),
    					 activity.getDisplaySize().y / 3 + bitmap.getHeight()
    					 )
    			);
    	
    	
        markViewParent.addView(
        		mMarkView,    		        		
        		markParams
        		);
    }
    
    /**
     * Clears the images of the mark list and the selected mark.
     */
    private void clearMarkList()
    {
    	// markList stays null until initViews has run. Resetting selectedMark makes the next tap
    	// on any thumbnail show a mark instead of removing one.
    	if(markList != null)
    	{
    		for(int i = 0;i < markList.getChildCount();i++)
    		{
    			((ImageView)(markList.getChildAt(i))).setImageBitmap(null);
    		}
    		selectedMark = null;
    	}
    }
    
    private void captureMarkView() {

	// Only a visible mark is captured; otherwise editedBitmap keeps its earlier value.
	if (mMarkView != null && mMarkView.isShown()) {
		// The frame is hidden first so it does not appear in the captured bitmap.
		mMarkView.setFrameShown(false);
	    markViewParent.measure(
		    View.MeasureSpec.makeMeasureSpec(0,
			    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
			    View.MeasureSpec.UNSPECIFIED));
	    markViewParent.buildDrawingCache();
	    editedBitmap = Bitmap.createBitmap(markViewParent.getDrawingCache(),
		    activity.photoView.getLeft(), activity.photoView.getTop(), activity.photoView.getWidth(),
		    activity.photoView.getHeight());
	    markViewParent.destroyDrawingCache();

	}

    }

    public int dpToPx(int dp) {
	float density = activity.getResources().getDisplayMetrics().density;
	// Rounds half away from zero. Example: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px, and -3
	// dp gives -4.5 - 0.5 = -5 px.
	return (int) (dp * density + 0.5f * (dp >= 0 ? 1 : -1));
    }
    
    @Override
    public void onShow() {

	super.onShow();    	
	
    	markScrollList.setVisibility(View.VISIBLE);
    	Bitmap b = activity.getCurrentBitmap();
    	// With no current bitmap, the photo view keeps whatever it showed before.
    	if(b != null)
    	{
    		activity.photoView.setImageBitmap(b);
    	}
    	
    	markViewParent.setVisibility(View.VISIBLE);
    	

    }
    
    /**
     * {@inheritDoc}
     * @see com.brarara.gallery3d.editphoto.panels.BasePanel#onHide()
     */
    @Override
    public void onHide() { 
     
    	clearMarkList();  
    	markScrollList.setVisibility(View.GONE);
    	// The mark stays in its parent after hiding; only its frame is turned off.
    	if(mMarkView != null)
    		mMarkView.setFrameShown(false);
    	super.onHide();
    }
    

    @Override
    protected void initViews() {
    	
    	markScrollList = activity.findViewById(R.id.mark_scroll_List);
    	markList = activity.findViewById(R.id.list_marks);    	    	
        markViewParent = activity
        		.findViewById(R.id.mark_view_parent);
        
        // One params object with dp margins is shared by all thumbnails.
        LinearLayout.LayoutParams markImgParams = new  LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, 
        		LinearLayout.LayoutParams.WRAP_CONTENT
        		);
        
        markImgParams.leftMargin = dpToPx(15);
        markImgParams.topMargin = dpToPx(5);
        markImgParams.bottomMargin = dpToPx(5);
        
        for(int i = 0;i < smallMarkIds.length;i++ )
        {
        	ImageView iv = new ImageView(activity);
        	iv.setBackgroundResource(smallMarkIds[i]);
        	// The index tag is how onClick finds the matching big mark.
        	iv.setTag(i);
        	iv.setOnClickListener(this);
        	markList.addView(iv,markImgParams);
        }
        
        markViewParent.setOnTouchListener(new MarkTouchListener(this)); 
    }

    @Override
    public Bitmap getResultBitmap() {
    	captureMarkView();
    	return editedBitmap;
    }

    
    
    public void removeMarkView() {
      
    	// Dropping the reference makes the next showMark create and register a fresh MarkView.
    	if(mMarkView != null)
    	{
    		markViewParent.removeView(mMarkView);
    		mMarkView = null;
    	}

    }


	/**
	 * {@inheritDoc}
	 * @see com.brarara.gallery3d.editphoto.panels.BasePanel#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		// A second tap on the selected thumbnail clears the selection and removes the mark.
		if(selectedMark == v)
		{
			selectedMark = null;
			removeMarkView();
		}
		else
		{
		
			// The tag of each list ImageView holds the index of its mark.
			selectedMark = v;
			int id = (Integer)v.getTag();
			showMark(bigMarkIds[id]);
			// The string is 1-based, so index 0 gives mark_1.
			com.umeng.a.f.a(activity, "mark_"+(id+1));
		}
		
	}

}
