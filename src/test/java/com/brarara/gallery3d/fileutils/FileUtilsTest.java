/*
 * Checks the FileUtils helpers against real files written under Robolectric's simulated external
 * storage. It covers size, name and parent lookups, free space read through a StatFs shadow, and
 * the path, size and EXIF orientation behind a file Uri. Each test first writes its own file with
 * writeFile, then compares each helper's result with values known from that file. It also checks
 * the error values (-1, null or 0) returned for absent paths, folders and null arguments.
 */
package com.brarara.gallery3d.fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	/**
	 * Creates the storage directory if it is not there yet and writes all of data. The
	 * try-with-resources closes the stream, so the length on disk is final before any helper reads
	 * it.
	 */
	private File writeFile(String name, byte[] data) throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	@Test
	public void filesSizeNameAndFolder() throws Exception {
		File file = writeFile("photo.jpg", new byte[1234]);
		String path = file.getAbsolutePath();
		assertEquals(1234, FileUtils.getFileSize(path));
		assertEquals("photo.jpg", FileUtils.getFileName(path));
		assertEquals("photo", FileUtils.getFileNameWithoutExtension(path));
		// Only the last path segment loses its extension: in "/a.b/c" the dot belongs to a folder,
		// so "c" comes back whole.
		assertEquals("c", FileUtils.getFileNameWithoutExtension("/a.b/c"));
		assertEquals(file.getParent(), FileUtils.getParentDirectory(path));
		// Given a folder, getParentDirectory returns that folder itself rather than the folder
		// above it.
		assertEquals(file.getParent(), FileUtils.getParentDirectory(file.getParent()));
		// Missing paths and folders give the error values.
		assertEquals(-1, FileUtils.getFileSize(path + ".missing"));
		// A folder is not a file, so asking for its size gives -1, the same as an absent path.
		assertEquals(-1, FileUtils.getFileSize(file.getParent()));
		assertNull(FileUtils.getFileName(file.getParent()));
		assertNull(FileUtils.getParentDirectory(path + ".missing"));
	}

	@Test
	public void freeSpaceOfAFileOrOfOneNotWrittenYet() throws Exception {
		File file = writeFile("space.bin", new byte[1]);
		// The device's storage: a million free 4 KiB blocks, past int range in bytes.
		ShadowStatFs.registerStats(file.getParentFile(), 2000000, 1000000, 1000000);
		assertEquals(4096L * 1000000, FileUtils.getAvailableSpace(file.getAbsolutePath()));
		assertEquals(-1, FileUtils.getAvailableSpace((String) null));
		// A file not written yet still reports the free space of the folder it would go in, where
		// the stats were registered.
		assertEquals(4096L * 1000000, FileUtils.getAvailableSpace(file.getAbsolutePath() + ".new"));
		// The two overloads differ on null: a null String gives -1, a null File gives 0.
		assertEquals(0, FileUtils.getAvailableSpace((File) null));
	}

	@Test
	public void pathSizeAndOrientationBehindAUri() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The four bytes are the JPEG start- and end-of-image markers, the smallest file
		// ExifInterface will accept for writing an orientation tag.
		File file = writeFile("turned.jpg", new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		Uri uri = Uri.fromFile(file);
		assertEquals(file.getAbsolutePath(), FileUtils.getPathFromUri(context, uri));
		// The expected size comes from file.length() after saveAttributes, because writing the
		// EXIF block makes the file longer than its first 4 bytes.
		assertEquals(file.length(), FileUtils.getUriFileSize(context, uri));
		assertEquals(-1, FileUtils.getUriFileSize(context, null));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, FileUtils.getExifOrientation(context, uri));
		// A Uri to an absent file gives 0 (ORIENTATION_UNDEFINED) instead of failing.
		assertEquals(0, FileUtils.getExifOrientation(context, Uri.fromFile(new File(file + ".missing"))));
	}
}
