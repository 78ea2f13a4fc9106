/*
 * Static file helpers: deletion, size totals and their display text, and saving a bitmap as a JPEG
 * into a pictures folder.
 */
package com.dk.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

public class FileUtils {

	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		// Only plain files are deleted; a directory path is left alone.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * Saves the bitmap as JPEG under relDir in the pictures folder (the app's own pictures folder
	 * when the shared one can't be written).
	 */
	public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName, String relDir) {
		if (bitmap == null) {
			return false;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), relDir);
		// Falls back when the shared folder neither exists nor can be made, or exists but can't be
		// written.
		if (!dir.isDirectory() && !dir.mkdirs() || !dir.canWrite()) {
			dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), relDir);
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// Quality 100; the result is what compress reports.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles is null for a plain file or an unreadable path, so a file counts its own
			// length and anything else counts 0.
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		// Below 1024 bytes the count is shown whole; above, with two decimals: 1536 gives "1.50KB"
		// and 1048576 gives "1.00MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** Deletes everything under dir, and dir itself when deleteThisPath is true. */
	public static void deleteFolderFile(String dir, boolean deleteThisPath) {
		if (dir == null) {
			return;
		}
		File file = new File(dir);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are always deleted along with their own folders, since a directory must
				// be empty before it can be deleted.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
