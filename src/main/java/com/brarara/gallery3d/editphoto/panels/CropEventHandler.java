package com.brarara.gallery3d.editphoto.panels;

import com.brarara.gallery3d.editphoto.ui.CropListener;

/** Shows the crop panel's apply bar once the user moves or resizes the crop frame. */
class CropEventHandler implements CropListener {

	private final CropEditor editor;

	CropEventHandler(CropEditor editor) {
		this.editor = editor;
	}

	@Override
	public void onCropChanged() {
		editor.showCropBar();
	}
}
