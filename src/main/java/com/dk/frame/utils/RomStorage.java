/*
 * Reads, writes and deletes one Serializable object per relative path under the files dir using
 * Java serialization; all three are synchronized on the single instance, so a read never overlaps
 * a write made through it.
 */
package com.dk.frame.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serializable objects stored as files under the app's private files dir, at a relative path.
 */
public class RomStorage {
	private static RomStorage instance;

	public static synchronized RomStorage getInstance() {
		if (instance == null) {
			instance = new RomStorage();
		}
		return instance;
	}

	/**
	 * The relative path may contain folders, for example "user/profile".
	 */
	private File file(Context context, String relPath) {
		return new File(context.getApplicationContext().getFilesDir(), relPath);
	}

	/** Returns null when there is no file or it can't be read. */
	public synchronized Object readObject(Context context, String relPath) {
		File f = file(context, relPath);
		if (!f.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			// Returned as Object; the caller casts it to the type it wrote.
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	public synchronized void writeObject(Context context, Object object, String relPath) {
		File f = file(context, relPath);
		// Makes any folders named in the relative path before the file is opened.
		f.getParentFile().mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeObject(object);
		} catch (Exception e) {
			// A failed write is only logged; the caller gets no signal.
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public synchronized void deleteObject(Context context, String relPath) {
		// File.delete removes only a file or an empty folder.
		file(context, relPath).delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
