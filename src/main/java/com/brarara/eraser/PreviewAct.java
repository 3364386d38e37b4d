/*
 * Shows a list of captured frame files and saves the chosen base frame as a JPEG. onCreate reads
 * the frame size, orientation, base index and paths from the launching intent, picks the layout,
 * wires the three buttons and calls startRender. startRender trims the list, starts ThumbnailTask
 * for the bottom bar and hands the paths and image views to a PreviewEraseController. saveResult
 * runs SaveTask on a worker thread, which reads the shared fields and writes through saveBitmap,
 * decodeAndSaveBitmap or copyImageFile.
 */
package com.brarara.eraser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarara.camerabox.CapabilityChecker;
import com.brarara.config.AppConfig;
import com.brarara.gallery3d.app.Gallery;
import com.geangyun.beautifulcamera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Preview screen for captured frames; the frame files named in the extras are deleted by this
 * activity, those past the nine newest when it starts and the rest in onDestroy.
 */
public class PreviewAct extends Activity implements View.OnClickListener {
	/**
	 * Time of the last click that isRapidClick accepted; it is static, so every instance shares
	 * it.
	 */
	private static long lastClickTime;
	public ArrayList<Point> objectPoints = new ArrayList<Point>();
	boolean replayAllPoints = true;
	private boolean unusedFlag = true;
	public boolean objectsDetected = false;

	private static int PROCESS_IDLE = 0;
	private static int PROCESS_RUNNING = 1;
	private static int PROCESS_DONE = 2;

	private final int unusedConstant = 0;
	/**
	 * Created while the activity is constructed, so its messages run on the main thread;
	 * ThumbnailTask posts to it from its worker.
	 */
	public final Handler handler = new PreviewHandler(this);
	TextView maskButton;
	TextView saveButton;
	TextView cameraButton;
	private ImageView previewView;
	private ImageView maskView;
	private ImageView edgeView;
	ImageView bottomView;
	private HashMap viewMap;
	PreviewEraseController renderer;
	/**
	 * Frame paths from the render_files extra; startRender keeps only the last nine, and onDestroy
	 * deletes whatever remains.
	 */
	private List renderFiles;
	boolean takePicturePreview = true;
	int width;
	int height;
	int processPass = 0;
	int objectCount;
	/**
	 * Any nonzero value makes saveResult give up with a failure toast instead of saving.
	 */
	int saveErrorCode = 0;
	ProgressDialog progressDialog;
	int[] eraseFlags;
	/**
	 * Target size for loadScaledYuv; onCreate sets it to the frame size, so frames load unscaled.
	 */
	int scaledWidth;
	int scaledHeight;
	private static final String saveDir = CapabilityChecker.saveDirectory;
	private int baseIndex;
	boolean busy = false;
	String baseFilePath;
	/**
	 * Output path written by SaveTask on its worker thread; it is null after startRender and after
	 * a failed write.
	 */
	String savedPath;
	boolean isSaving;
	boolean maskVisible = true;
	/**
	 * These three flags lock the buttons against each other in onClick: a save request blocks the
	 * mask and camera buttons, and a mask or camera request blocks saving.
	 */
	boolean saveRequested = false;
	boolean maskRequested = false;
	boolean cameraRequested = false;
	boolean isPortrait;
	private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener(
			this);
	/**
	 * Width/height pairs with ratios of about 1.33, 1.78, 0.75 and 0.56.
	 */
	private final List sizePresets = Arrays.asList(new List[] {
			Arrays.asList(new Integer[] { 640, 480 }),
			Arrays.asList(new Integer[] { 1024, 576 }),
			Arrays.asList(new Integer[] { 480, 640 }),
			Arrays.asList(new Integer[] { 576, 1024 }) });
	private long startTime = 0L;
	int touchX = -1;
	int touchY = -1;
	/**
	 * Set by ThumbnailTask on its worker thread and read by PreviewHandler on the main thread.
	 */
	Drawable thumbnail;
	Context context;

	/**
	 * Returns the preset whose width/height ratio is nearest; >= lets a later preset win ties. An
	 * h of 0 gives -1.
	 */
	int findClosestPresetIndex(int w, int h) {
		float ratio = (float) w / h;
		int bestIndex = -1;
		float bestDiff = 1000.0F;
		for (int i = 0; i < sizePresets.size(); i++) {
			float presetRatio = (float) ((Integer) ((List) sizePresets.get(i)).get(0))
					.intValue()
					/ ((Integer) ((List) sizePresets.get(i)).get(1)).intValue();
			// E.g. 1280x720 gives 1.778 and matches index 1 with a difference of 0; 960x720 gives
			// 1.333 and keeps index 0, because no later preset comes as close.
			if (bestDiff >= Math.abs(ratio - presetRatio)) {
				bestDiff = Math.abs(ratio - presetRatio);
				bestIndex = i;
			}
		}
		return bestIndex;
	}

	/**
	 * Writes the bitmap to a new uniquely named file in saveDir and recycles what it wrote, so
	 * callers must not reuse it. Returns null for a null bitmap or a file that can't be opened.
	 */
	String saveBitmap(Bitmap bitmap, boolean rotate) {
		String resultPath = null;
		if (bitmap != null) {

			if (rotate)
				bitmap = rotateBitmap90(bitmap);

			String tmpFileName = null;
			File dirPath = new File(saveDir);
			Date currentTime = new Date();
			SimpleDateFormat fn = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
			String fileName = fn.format(currentTime);
			int count = 0;
			// Tries suffixes 001, 002 and so on after the timestamp until no .jpg of that name
			// exists in saveDir, so two saves in one second get different files.
			do {
				count++;
				tmpFileName = fileName
						+ String.format("%03d", count);
			} while (new File(dirPath, tmpFileName + ".jpg").exists());
			// The name ends in three digits at this point, so this step always appends .jpg.
			if ((tmpFileName.endsWith(".jpg")) || (tmpFileName.endsWith(".JPG"))) {
			} else {
				if (!tmpFileName.endsWith(".")) {
					tmpFileName += ".";
				}
				tmpFileName += "jpg";
			}

			if (!dirPath.exists()) {
				dirPath.mkdirs();
			}

			File jpgFile = new File(dirPath, tmpFileName);
			try {
				jpgFile.createNewFile();
			} catch (IOException e) {
			}
			FileOutputStream jpgStream = null;
			try {
				jpgStream = new FileOutputStream(jpgFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, jpgStream);
			bitmap.recycle();
			try {
				jpgStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				jpgStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			resultPath = jpgFile.getPath();
		}
		return resultPath;
	}

	/**
	 * Opens the saved image in this app's Gallery activity, marked with key_come_from_preview, and
	 * then closes the preview.
	 */
	void openGallery(Uri uri) {
		Intent intent = new Intent(this, Gallery.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("key_come_from_preview", true);
		intent.setDataAndType(uri, "image/jpeg").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
		finish();
	}

	private static void deleteFile(File file) {
		if ((file != null) && (file.exists()))
			file.delete();
	}

	public static void deleteFiles(List fileList) {
		for (int i = 0; i < fileList.size(); i++)
			deleteFile(new File((String) fileList.get(i)));
	}

	/**
	 * Reads the whole file into memory in 1000-byte chunks; returns null when the file is missing
	 * or a read fails.
	 */
	public static byte[] readFileBytes(String path) {
		File file = new File(path);
		if (file == null)
			return null;
		try {
			FileInputStream input = new FileInputStream(file);
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream(1000);
			byte[] chunk = new byte[1000];
			while (true) {
				int count = input.read(chunk);
				if (count == -1) {
					input.close();
					byteStream.close();
					return byteStream.toByteArray();
				}
				byteStream.write(chunk, 0, count);
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Expects width*height luma bytes, followed by one chroma row of width bytes for every two
	 * pixel rows. The input therefore needs at least width*height*3/2 bytes (460800 for 640x480),
	 * or indexing throws.
	 */
	public static int[] yuv420spToArgb(byte[] yuvData, int width, int height) {
		int[] pixels = new int[width * height];
		int uvOffset = width * height;
		int pixelOffset = 0;
		for (int y = 0; y < height; y++) {
			int v = 0;
			int u = 0;
			// Rows y and y+1 share chroma row y/2, and the chroma index restarts for each row.
			int uvIndex = uvOffset + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				int y1 = 0xff & yuvData[pixelOffset];
				y1 -= 16;
				if (y1 < 0)
					y1 = 0;

				// Even columns read a new pair and odd columns reuse it; the first byte of each
				// pair is taken as u and the second as v.
				if ((x & 0x1) == 0) {
					u = (0xff & yuvData[(uvIndex++)]) - 128;
					v = (0xff & yuvData[(uvIndex++)]) - 128;
				}

				// Fixed-point math: the products carry 10 extra bits, and clamping to 262143 (2^18
				// - 1) keeps 8 bits of result once those bits are dropped.
				int y1192 = 1192 * y1;
				int r = y1192 + 1634 * u;
				int g = y1192 - 833 * u - 400 * v;
				int b = y1192 + 2066 * v;

				r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
				g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
				b = b < 0 ? 0 : (b > 262143 ? 262143 : b);

				// Each shift and mask moves bits 10 to 17 of the channel into its byte. E.g. luma
				// 235 with both chroma bytes at 128 gives 1192 * 219 = 261048 for every channel,
				// and 261048 >> 10 = 254, so the pixel is 0xFFFEFEFE.
				pixels[(pixelOffset++)] = (0xff000000
						| (0xff0000 & r << 6) | (0xff00 & g >> 2) | (0xff & b >> 10));
			}
		}
		return pixels;
	}

	/**
	 * Copies inFile byte for byte to a new file named as in saveBitmap; returns null if the copy
	 * threw.
	 */
	final String copyImageFile(String inFile) {
		String tmpFileName = null;
		File dirPath = new File(saveDir);
		Date currentTime = new Date();
		SimpleDateFormat fn = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String fileName = fn.format(currentTime);
		int count = 0;
		do {
			count++;
			tmpFileName = fileName
					+ String.format("%03d", count);
		} while (new File(dirPath, tmpFileName + ".jpg").exists());
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}

		if ((tmpFileName.endsWith(".jpg")) || (tmpFileName.endsWith(".JPG"))) {
		} else {
			if (!tmpFileName.endsWith(".")) {
				tmpFileName += ".";
			}
			tmpFileName += "jpg";
		}

		File jpgFile = new File(dirPath, tmpFileName);
		File inputFile = new File(inFile);
		File outFile = new File(jpgFile.getPath());

		if (!outFile.exists()) {
			try {
				outFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileInputStream fileInput = new FileInputStream(inputFile);
			FileChannel inChannel = fileInput.getChannel();
			FileOutputStream fileOut = new FileOutputStream(outFile);
			FileChannel outChannel = fileOut.getChannel();
			// Copies the whole input in a single transferTo call from position 0; a missing input
			// throws FileNotFoundException, and the method then returns null.
			inChannel.transferTo(0L, inChannel.size(), outChannel);
			inChannel.close();
			outChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return jpgFile.getPath();
	}

	/**
	 * Rejects a click that comes within 600 ms after the last accepted one, and rejected clicks
	 * don't move lastClickTime. E.g. after an accepted click, one 500 ms later is rejected and one
	 * 700 ms later is accepted. A difference of 0 or less counts as not rapid.
	 */
	public static boolean isRapidClick() {
		long currentTime = System.currentTimeMillis();
		long diffTime = currentTime - lastClickTime;
		if ((0L < diffTime) && (diffTime < 600L))
			return true;
		lastClickTime = currentTime;
		return false;
	}

	@Override
	public void onClick(View button) {
		int id = button.getId();
		if (id == R.id.id_mask_button) {

			if ((isRapidClick() == false) && (saveRequested == false)) {
				maskRequested = true;

				if (!maskVisible) {
					maskButton.setText(getString(R.string.text_button_mask));
				} else {
					maskButton.setText(getString(R.string.text_button_mask_hide));
				}

				maskVisible = (maskVisible ? false : true);
				renderer.setEdgesHidden(maskVisible);
			}
		} else if (id == R.id.id_save_button) {

			if ((maskRequested == false) && (cameraRequested == false)) {
				// Set before the call, so a failing startWriteOutput still locks the other
				// buttons; its exception is only logged.
				saveRequested = true;

				try {
					renderer.startWriteOutput();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (id == R.id.id_crame_button) {

			if (saveRequested == false) {
				cameraRequested = true;
				// Leaving triggers onDestroy, which releases the renderer and deletes the
				// remaining frame files.
				finish();
			}
		}
	}

	/**
	 * Decodes inFile, rotates it 90 degrees and writes it like saveBitmap; the rotated copy is
	 * recycled. Returns null when the new file can't be opened.
	 */
	final String decodeAndSaveBitmap(String inFile) {
		File outFile = null;
		File dirPath = null;
		// An undecodable file makes decodeFile return null, and rotateBitmap90 then throws a
		// NullPointerException to the caller.
		Bitmap bm_inFile = BitmapFactory.decodeFile(inFile);
		Bitmap bmp90 = rotateBitmap90(bm_inFile);
		String tmpFileName = null;
		dirPath = new File(saveDir);
		Date currentTime = new Date();
		SimpleDateFormat fn = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String fileName = fn.format(currentTime);
		int count = 0;
		do {
			count++;
			tmpFileName = fileName
					+ String.format("%03d", count);
		} while (new File(dirPath, tmpFileName + ".jpg").exists());
		if ((tmpFileName.endsWith(".jpg")) || (tmpFileName.endsWith(".JPG"))) {
		} else {
			if (!tmpFileName.endsWith(".")) {
				tmpFileName += ".";
			}
			tmpFileName += "jpg";
		}

		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}

		outFile = new File(dirPath, tmpFileName);
		try {
			outFile.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(outFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		bmp90.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
		bmp90.recycle();
		try {
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outFile.getPath();
	}

	private void startRender() {
		// Needs the views that onCreate finds before calling this. The extras are read again here,
		// so processPass and renderFiles are refreshed on each call.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			processPass = bundle.getInt("process_pass");
			renderFiles = bundle.getStringArrayList("render_files");
			viewMap = new HashMap();
			viewMap.put("preview", previewView);
			viewMap.put("mask", maskView);
			viewMap.put("edge", edgeView);
			// A freshly made dialog is not showing, so the loading dialog is shown on every call.
			progressDialog = new ProgressDialog(this);
			if (!progressDialog.isShowing()) {
				ProgressDialogs.showDialog(progressDialog,
						getString(R.string.roadman_roading));
			}

			// Keeps at most the 9 newest paths by dropping (and deleting) from the front; the base
			// index follows its frame, or the oldest kept one if the base was dropped.
			while (renderFiles.size() > 9) {
				// E.g. 12 paths with baseIndex 5: the first three are deleted and baseIndex
				// becomes 2, the same frame. With baseIndex 1, it becomes 0, the oldest kept
				// frame.
				deleteFile(new File((String) renderFiles.remove(0)));
				baseIndex = Math.max(0, baseIndex - 1);
			}
			baseFilePath = (String) renderFiles.get(baseIndex);

			// Started before the controller; it reads baseFilePath, the size and the orientation,
			// all of which are set by now.
			new Thread(new ThumbnailTask(this)).start();

			// Nothing to do when the renderer already handles this pass
			if ((renderer != null)
					&& (renderer.getPassCount() == processPass)) {
				return;
			}
			renderer = new PreviewEraseController(this, width, height,
					"YVU420_SEMIPLANAR", viewMap, processPass, 5,
					baseIndex);
			renderer.startDetection((String[]) renderFiles
					.toArray(new String[0]));
			isSaving = false;
			savedPath = null;

			maskButton.setVisibility(View.GONE);
			maskButton.setEnabled(false);
		} else {
			Toast.makeText(this, R.string.input_empty,
					Toast.LENGTH_SHORT).show();
			maskButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a new bitmap turned 90 degrees clockwise with width and height swapped, e.g. 640x480
	 * becomes 480x640; a null input throws.
	 */
	public Bitmap rotateBitmap90(Bitmap bmp) {
		Matrix rotate = new Matrix();
		rotate.setRotate(90.0F);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				rotate, true);
	}

	/**
	 * Builds a w x h ARGB bitmap from the raw file and resizes it to scaledWidth x scaledHeight
	 * without filtering. Any exception, such as from a missing or too-short file, is logged and
	 * gives null.
	 */
	public Bitmap loadScaledYuv(String yuvFile, int w, int h) {
		Bitmap result = null;
		try {
			int[] pixels = yuv420spToArgb(readFileBytes(yuvFile), w, h);
			Bitmap decodeBitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);
			decodeBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			result = Bitmap.createScaledBitmap(decodeBitmap, scaledWidth,
					scaledHeight, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A nonzero saveErrorCode ends the screen with a failure toast. Otherwise isSaving is set and
	 * SaveTask runs on a new thread, which dismisses the dialog or finishes on its own.
	 */
	public void saveResult() {
		try {
			if (saveErrorCode != 0) {
				ProgressDialogs.dismissDialog(progressDialog);
				Toast.makeText(getBaseContext(), getString(R.string.save_fail),
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			isSaving = true;
			new Thread(new SaveTask(this)).start();

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), getString(R.string.save_fail),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which Android enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			processPass = bundle.getInt("process_pass");
			renderFiles = bundle.getStringArrayList("render_files");
			width = bundle.getInt("width");
			height = bundle.getInt("height");
			isPortrait = bundle.getBoolean("CameraDisplayOrientation");
			baseIndex = bundle.getInt("base_index");
			takePicturePreview = bundle.getBoolean("mIsTakePicturePreview");
			baseFilePath = ((String) renderFiles.get(baseIndex));

			Log.e("mCameraDisplayOrientation",
					new StringBuilder(String.valueOf(isPortrait)).toString());
			Log.e("widthXheight", new StringBuilder(String.valueOf(width))
					.append("x").append(height).toString());

			if (bundle == null) {
				maskButton.setVisibility(View.GONE);
				return;
			}

			if (!isPortrait) {
				// Landscape frames use the alternate layout.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				setContentView(R.layout.preview_activity1);
			} else {
				setContentView(R.layout.preview_activity);
			}
			scaledWidth = width;
			scaledHeight = height;

		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Without extras the frame size falls back to 640x480, and the portrait layout is shown.
		if (bundle == null) {
			width = 640;
			height = 480;
			setContentView(R.layout.preview_activity);
		}

		context = this;
		previewView = findViewById(R.id.id_preview);
		maskView = findViewById(R.id.id_mask);
		edgeView = findViewById(R.id.id_edge);
		bottomView = findViewById(R.id.preview_bottomview);
		maskButton = findViewById(R.id.id_mask_button);
		maskButton.setOnClickListener(this);
		saveButton = findViewById(R.id.id_save_button);
		saveButton.setOnClickListener(this);
		cameraButton = findViewById(R.id.id_crame_button);
		cameraButton.setOnClickListener(this);
		// Only on customDevice does the button row get a TouchClickListener, which widens each
		// button's touch area.
		if (AppConfig.customDevice) {
			findViewById(R.id.id_button_layout).setOnTouchListener(
					new TouchClickListener(this));
		}

		// A NullPointerException during setup hides the save button and cancels the dialog; other
		// exceptions are only logged.
		try {
			startRender();
		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(getBaseContext(), "操作异常，请重新拍照",
					Toast.LENGTH_SHORT).show();
			saveButton.setVisibility(View.GONE);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDestroy() {
		// Errors, such as a null frame list when there were no extras, are logged so that
		// super.onDestroy still runs.
		try {
			if (renderer != null) {
				renderer.release();
				renderer = null;
			}
			deleteFiles(renderFiles);
			renderFiles.clear();
			if (progressDialog != null)
				progressDialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}
