/*
 * Keeps values in a per-store HashMap and mirrors Serializable ones to files named from their
 * keys, so get answers from memory first and only otherwise reads and deserializes the file,
 * keeping the result in memory. Each store is made lazily by getInstance for its directory, and
 * all reads and writes on a store are synchronized on it.
 */
package com.dk.frame.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key to object cache: a memory map backed by one serialized file per key under the app's files
 * dir, so values outlive the process. getInstance(ctx) is the main store; getInstance(ctx, true)
 * is a second, separate store (getInstance(ctx, false) is the main one).
 */
public class DataCache {
	private static DataCache mainCache;
	private static DataCache secondCache;

	private final File dir;
	/**
	 * Holds every value put in this process, Serializable or not, plus values read back from disk.
	 */
	private final Map<String, Object> memory = new HashMap<String, Object>();

	private DataCache(File dir) {
		this.dir = dir;
	}

	public static DataCache getInstance(Context context) {
		return getInstance(context, false);
	}

	public static synchronized DataCache getInstance(Context context, boolean second) {
		File filesDir = context.getApplicationContext().getFilesDir();
		// Made again when the files dir differs (a new app instance in tests).
		if (second) {
			File dir = new File(filesDir, "data_cache_2");
			if (secondCache == null || !secondCache.dir.equals(dir)) {
				secondCache = new DataCache(dir);
			}
			return secondCache;
		}
		File dir = new File(filesDir, "data_cache");
		if (mainCache == null || !mainCache.dir.equals(dir)) {
			mainCache = new DataCache(dir);
		}
		return mainCache;
	}

	/** A Serializable value is also written to disk; any other value is kept in memory only. */
	public synchronized void put(String key, Object value) {
		// Null is never stored: putting null is the same as remove(key).
		if (value == null) {
			remove(key);
			return;
		}
		memory.put(key, value);
		File f = file(key);
		if (!(value instanceof Serializable)) {
			// Deletes any older file for the key, so a later process doesn't read a stale value
			// back.
			f.delete();
			return;
		}
		dir.mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
			// A half-written file is removed; the value still stays in memory for this process.
			f.delete();
		} finally {
			close(out);
		}
	}

	public synchronized Object get(String key) {
		// Memory always wins over the file, so a value put in this process is returned even if its
		// file write failed.
		if (memory.containsKey(key)) {
			return memory.get(key);
		}
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			Object value = in.readObject();
			memory.put(key, value);
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			// An unreadable file gives null; the file is left in place and tried again on the next
			// get.
			return null;
		} finally {
			close(in);
		}
	}

	public void putObject(String key, Object value) {
		put(key, value);
	}

	public Object getObject(String key) {
		return get(key);
	}

	public synchronized void remove(String key) {
		memory.remove(key);
		file(key).delete();
	}

	/** File name from the key's UTF-8 bytes in hex, so any key is a safe name. */
	private File file(String key) {
		// Each byte becomes two lower-case hex digits: key "ab" has UTF-8 bytes 0x61 0x62 and
		// becomes the file name "6162".
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : key.getBytes("UTF-8")) {
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return new File(dir, sb.toString());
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
