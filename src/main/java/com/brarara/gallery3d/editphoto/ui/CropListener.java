package com.brarara.gallery3d.editphoto.ui;

/** Told by CropImageView when the user has moved or resized the crop frame. */
public interface CropListener {
	void onCropChanged();
}
