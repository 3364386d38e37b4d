/*
 * Turns the photo in 90° steps and mirrors it, previewing each result in rotateView. Each button
 * applies a Matrix to editedBitmap, or to the activity's current bitmap while editedBitmap is
 * null, and stores the new bitmap back, so presses build on one another. getResultBitmap returns
 * that accumulated bitmap, except when the activity holds a mark view; in that case it returns a
 * capture of mark_view_parent cut to the photo view's bounds.
 */
package com.brarara.gallery3d.editphoto.panels;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.brarara.gallery3d.editphoto.EditPhotoActivity;
import com.geangyun.beautifulcamera.R;

public class RotatePanel extends BasePanel {
    private View rotateBar, leftBtn, rightBtn, leftRightBtn,
	    upDownBtn; 
    private ImageView rotateView;

    public RotatePanel(EditPhotoActivity activity) {
	this.activity = activity;
    }

    
    // -1 mirrors left/right, any other value mirrors up/down
    private void flip(int direction)
    {
	 Matrix flipMatrix = new Matrix();			
	 if(direction == -1)
	     flipMatrix.setScale(-1, 1);
	 else
	     flipMatrix.setScale(1, -1);
	 Bitmap source;
	 if(editedBitmap == null)
		 source = activity.getCurrentBitmap();
	 else
		 source = editedBitmap;
	 // createBitmap sizes the output to the transformed bounds, so a mirrored image keeps its
	 // width and height.
	 Bitmap flipped = Bitmap.createBitmap(source, 0, 0, source.getWidth(), 
		 source.getHeight(), flipMatrix, true);
		 
	 rotateView.setImageBitmap(flipped);			 
	 editedBitmap = flipped;
    }		
    
    
    private void rotateRight()
    {
	Matrix matrixCW = new Matrix();
	matrixCW.postRotate(90);
	Bitmap source;
	if(editedBitmap == null)
		source = activity.getCurrentBitmap();
	else
		source = editedBitmap;
	// A 90° turn swaps width and height: a 4000 x 3000 source gives a 3000 x 4000 result.
	Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
		source.getHeight(), matrixCW, true);

	rotateView.setImageBitmap(rotated);
	editedBitmap = rotated;
 
    }
    private void rotateLeft()
    {
 Matrix matrixCCW = new Matrix();
 // A negative angle turns counterclockwise, so four left presses return to the starting
 // orientation.
 matrixCCW.postRotate(-90);
 Bitmap source;
 if(editedBitmap == null)
 {
	 source = activity.getCurrentBitmap();
 }
 else
 {
	 source = editedBitmap;
 }
 Bitmap rotated = Bitmap.createBitmap(source, 0, 
	 0, source.getWidth(), 
	 source.getHeight(), matrixCCW, true);
 rotateView.setImageBitmap(rotated);
 editedBitmap = rotated;
    }
    

    @Override
    public void onShow() {
	
	super.onShow();
	// BasePanel.onShow resets editedBitmap, so the turns start from the current bitmap.
	rotateView.setImageBitmap(activity.getCurrentBitmap());
	rotateBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
	rotateBar.setVisibility(View.GONE);
	super.onHide();

    }

    @Override
    protected void initViews() {
	rotateView = activity.findViewById(R.id.rotate_view);
	rotateBar = activity.findViewById(R.id.edit_rotate_bar);
	leftBtn = activity.findViewById(R.id.rotate_left_btn);
	rightBtn = activity.findViewById(R.id.rotate_right_btn);
	leftRightBtn = activity.findViewById(R.id.rotate_leftright_btn);
	upDownBtn = activity.findViewById(R.id.rotate_updown_btn);
	leftRightBtn.setOnClickListener(this);
	rightBtn.setOnClickListener(this);
	leftBtn.setOnClickListener(this);
	upDownBtn.setOnClickListener(this);
    }
    
    
    @Override
    public Bitmap getResultBitmap() {
   	 
   	 // When a mark view exists, the capture replaces editedBitmap; the mark's frame is hidden
   	 // first so it is not drawn.
   	 if(activity.getMarkView() != null)
   	 {
   	      activity.getMarkView().setFrameShown(false);        	
   	      View parentView = activity.findViewById(R.id.mark_view_parent);
   	      parentView.measure(
   		      View.MeasureSpec.makeMeasureSpec(0,
   			      View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
   			      View.MeasureSpec.UNSPECIFIED));
           parentView.buildDrawingCache();
           editedBitmap = Bitmap.createBitmap(parentView.getDrawingCache(),
   		    activity.photoView.getLeft(), activity.photoView.getTop(), activity.photoView.getWidth(),
   		    activity.photoView.getHeight());
           parentView.destroyDrawingCache();
   	 }  	    	    	         
       // Without a mark view, this is the result of the last button press, or editedBitmap as
       // BasePanel left it if no button was pressed.
       return editedBitmap;
    }


    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.rotate_right_btn:
	    rotateRight();
	    com.umeng.a.f.a(activity, "rotate_right");
	    break;
	case R.id.rotate_left_btn:
	    rotateLeft();
	    com.umeng.a.f.a(activity, "rotate_left");
	    break;
	case R.id.rotate_updown_btn:
	    flip(1);
	    com.umeng.a.f.a(activity, "rotate_updown");
	    break;
	case R.id.rotate_leftright_btn:
	    flip(-1);
	    com.umeng.a.f.a(activity, "rotate_leftright");
	    break;

	}
    }

}
