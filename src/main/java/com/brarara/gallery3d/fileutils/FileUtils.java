/*
 * Static helpers for files and content Uris: existence, size, name, parent folder, free space
 * where a file will be written, a file-system path for a Uri, and the EXIF orientation of an image
 * behind a Uri. Failures come back as a value rather than an exception: false, null, -1 or 0
 * depending on the method. Callers must therefore check the result, and a size of -1 or 0 may mean
 * failure rather than an empty file.
 */
package com.brarara.gallery3d.fileutils;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {

	/**
	 * 文件是否存在
	 */
	public static boolean fileExists ( final String filePath ) {
		boolean result = false;

		if ( filePath != null ) {
			final File file = new File ( filePath );
			if ( file != null ) {
				result = file.exists ( );
			}
		}
		return result;
	}

	/**
	 * 文件大小
	 */
	public static long getFileSize ( final String filePath ) {
		// -1 is returned for a null or missing path, for a directory, or on any exception.
		long result = -1;

		try {
			if ( FileUtils.fileExists ( filePath ) ) {
				File file = new File ( filePath );
				if ( file != null ) {
					if ( file.exists ( ) && file.isFile ( ) ) {
						result = file.length ( );
					}
				}
			}
		}
		catch ( Exception e ) {

		}
		return result;
	}

	/**
	 * 文件父目录
	 */
	public static String getParentDirectory ( final String filePath ) {
		// A directory returns its own path, a file returns its parent, and a path with nothing on
		// disk returns null.
		String result = null;

		if ( filePath != null ) {

			File file = new File ( filePath );
			if ( file != null ) {
				if ( file.exists ( ) ) {
					if ( file.isDirectory ( ) ) {
						result = filePath;
					} else {
						result = file.getParent ( );
					}
				}
			}
		}
		return result;
	}

	/**
	 * 磁盘可用空间
	 */
	public static long getAvailableSpace ( final String outputFile ) {
		// -1 marks a null path, an unresolved folder, or a folder that is not a writable
		// directory; 0 remains if StatFs throws.
		long result = 0L;

		if ( outputFile == null ) {
			result = -1L;
		} else {
			try {
				// getParentDirectory needs the path to exist, so an output file that does not
				// exist yet is measured by the folder it goes into.
				String filePath = new File ( outputFile ).exists ( ) ? FileUtils.getParentDirectory ( outputFile ) : new File ( outputFile ).getParent ( );
				if ( filePath == null ) {
					result = -1L;
				} else {
					File out = new File ( filePath );
					// Creating the folders lets space be measured for an output path whose folders
					// do not exist yet.
					out.mkdirs ( );

					// 如果父目录被删除或为单独文件
					if ( !out.isDirectory ( ) || !out.canWrite ( ) ) {
						result = -1L;
					} else {
						// StatFs is given the folder, which exists where the output file may not.
						StatFs statFs = new StatFs ( filePath );
						long blockSize = statFs.getBlockSize ( );
						// blockSize is a long, so the product is computed in long; for example,
						// 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000, which
						// would overflow an int.
						result = blockSize * statFs.getAvailableBlocks ( );
					}
				}
			}
			catch ( IllegalArgumentException e ) {
			}
			catch ( Exception e ) {
				e.printStackTrace ( );
			}
		}
		return result;
	}

	public static long getAvailableSpace ( final File outputFile ) {
		// A null File gives 0 here, while the String version gives -1 for null.
		long result = 0;

		try {
			if ( outputFile != null ) {
				result = FileUtils.getAvailableSpace ( outputFile.getAbsolutePath ( ) );
			}
		}
		catch ( Exception e ) {
		}
		return result;
	}

	/**
	 * 获取文件名
	 */
	public static String getFileName ( final String filePath ) {
		// null is returned for directories, missing paths and null input.
		String result = null;

		try {
			if ( filePath != null ) {
				File file = new File ( filePath );
				if ( file != null ) {
					if ( file.exists ( ) && file.isFile ( ) ) {
						result = file.getName ( );
					}
				}
			}
		}
		catch ( Exception e ) {
			e.printStackTrace ( );
		}

		return result;
	}

	/**
	 * 获取不带扩展名的文件名
	 */
	public static String getFileNameWithoutExtension ( final String filePath ) {
		String result = null;

		try {
			if ( filePath != null ) {
				// For "/sdcard/a.b/photo.jpg" the slash is at 11 and the dot at 17, giving
				// "photo". For "/sdcard/a.b/photo" the dot at 9 lies before the slash, so
				// everything after the slash, "photo", is kept.
				int nslash = filePath.lastIndexOf ( File.separator );
				int n = filePath.lastIndexOf ( "." );
				if ( n > nslash ) {
					result = filePath.substring ( nslash + 1, n );
				} else {
					result = filePath.substring ( nslash + 1 );
				}
			}
		}
		catch ( Exception e ) {
			e.printStackTrace ( );
		}
		return result;
	}

	/**
	 * uri转Path
	 */
	public static String getPathFromUri ( Context context, Uri uri ) {
		String result = null;

		try {
			String path = Uri.decode ( uri.toString ( ) );
			if ( path != null ) {

				if ( path.startsWith ( "file://" ) ) {
					result = path.substring ( 7 );
				} else if ( path.startsWith ( "content://" ) ) {

					Cursor c = null;
					try {
						// For content Uris the DATA column of the first row is read; no row, or
						// any query error, leaves the result null.
						c = context.getContentResolver ( ).query ( uri, null, null, null, null );

						if ( c != null ) {

							if ( c.moveToFirst ( ) ) {
								result = c.getString ( c.getColumnIndex ( MediaStore.MediaColumns.DATA ) );
							}
						}
					}
					catch ( Exception e ) {

					} finally {
						try {
							if ( c != null ) c.close ( );
						}
						catch ( Exception e ) {
						}
					}

				} else {
					// Any other scheme, or no scheme, returns the decoded string unchanged.
					result = path;
				}

			}
		}
		catch ( Exception e ) {
			e.printStackTrace ( );
		}

		return result;
	}

	public static long getUriFileSize ( Context context, Uri uri ) {
		// -1 is returned for a null Uri; content Uris start from 0 instead, so a query with no row
		// or an error reports 0.
		long result = -1;

		try {
			if ( uri != null ) {
				String uriStr = Uri.decode ( uri.toString ( ) );
				if ( uriStr != null ) {

					if ( uriStr.startsWith ( "file://" ) ) {
						result = FileUtils.getFileSize ( uriStr.substring ( 7 ) );
					} else if ( uriStr.startsWith ( "content://" ) ) {

						result = 0;

						Cursor c = null;
						try {
							// 如果是mms
							boolean isMms = uriStr.contains ( "mms/part" );

							c = context.getContentResolver ( ).query ( uri, isMms ? new String[] { MediaStore.MediaColumns.DATA }
									: new String[] { MediaStore.MediaColumns.SIZE }, null, null, null );

							if ( c != null && c.moveToFirst ( ) ) {
								// 文件大小位置不同
								result = !isMms ? c.getLong ( c.getColumnIndex ( MediaStore.MediaColumns.SIZE ) ) : FileUtils.getFileSize ( c.getString ( c.getColumnIndex ( MediaStore.MediaColumns.DATA ) ) );
							}

							c.close ( );
						}
						catch ( Exception e ) {

						} finally {
							try {
								if ( c != null ) c.close ( );
							}
							catch ( Exception e ) {
							}
						}

					} else {
						result = FileUtils.getFileSize ( uriStr );
					}
				}
			}
		}
		catch ( Exception e ) {
			e.printStackTrace ( );
			result = 0;
		}

		return result;
	}

	/**
	 * 获取源拍摄照片方向
	 */
	public static int getExifOrientation ( Context context, Uri uri ) {
		int result = 0;
		// The Uri's bytes are copied to this fixed file because the ExifInterface constructor used
		// below takes a file path.
		String tmpPath = Environment.getExternalStorageDirectory ( ).getAbsolutePath ( ) + "/temp.jpg";
		InputStream in = null;
		FileOutputStream out = null;

		try {
			in = context.getContentResolver ( ).openInputStream ( uri );
			out = new FileOutputStream ( tmpPath );

			byte[] buf = new byte[1024];

			int len;
			while ( ( len = in.read ( buf ) ) != -1 ) {
				out.write ( buf, 0, len );
			}
			in.close ( );
			out.close ( );
			ExifInterface exif = new ExifInterface ( tmpPath );
			// ORIENTATION_NORMAL is returned when the tag is absent, and 0 when anything in the
			// copy or the read fails.
			result = exif.getAttributeInt ( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
		}
		catch ( Exception e ) {
			e.printStackTrace ( );
		} finally {
			try {
				if ( in != null ) in.close ( );
				if ( out != null ) out.close ( );
			}
			catch ( Exception e ) {
			}
			// The temporary copy is deleted whether the read succeeded or failed.
			new File ( tmpPath ).delete ( );
		}
		return result;
	}
}
