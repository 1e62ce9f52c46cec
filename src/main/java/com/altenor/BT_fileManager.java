package com.altenor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Static helpers for the app's cache (its private file storage) and the bundled assets and
 * drawables.
 */
public class BT_fileManager {

	private static Context getContext() {
		return altenor_appDelegate.getContext();
	}

	public static void deleteFile(String fileName) {
		getContext().deleteFile(fileName);
	}

	public static boolean doesCachedFileExist(String fileName) {
		return new File(getContext().getFilesDir(), fileName).exists();
	}

	/**
	 * The whole text of a cached file, or "" when it cannot be read.
	 */
	public static String readTextFileFromCache(String fileName) {
		String ret = "";
		try {
			ret = readText(new FileInputStream(new File(getContext().getFilesDir(), fileName)));
		}
		catch (IOException ex) {
			altenor_appDelegate.writeException(ex);
		}
		return ret;
	}

	/**
	 * "drawable" looks for a drawable resource of that name (extension ignored); any other folder
	 * is an assets folder.
	 */
	public static boolean doesProjectAssetExist(String folderName, String fileName) {
		if (folderName.equals("drawable")) {
			return getDrawableId(fileName) != 0;
		}
		try {
			String[] names = getContext().getAssets().list(folderName);
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(fileName)) {
					return true;
				}
			}
		}
		catch (IOException ex) {
			altenor_appDelegate.writeException(ex);
		}
		return false;
	}

	/**
	 * The drawable resource of that name (extension ignored), or null.
	 */
	public static Drawable getDrawableByName(String fileName) {
		int id = getDrawableId(fileName);
		if (id == 0) {
			return null;
		}
		return getContext().getResources().getDrawable(id);
	}

	/**
	 * Total bytes of the files in the cache.
	 */
	public static long getCachedDataSize() {
		long size = 0;
		File[] files = getContext().getFilesDir().listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				size += files[i].length();
			}
		}
		return size;
	}

	private static int getDrawableId(String fileName) {
		String name = fileName;
		if (name.lastIndexOf(".") > 0) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		return getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
	}

	/**
	 * Reads a UTF-8 stream to its end and closes it.
	 */
	static String readText(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, n);
			}
		}
		finally {
			reader.close();
		}
		return sb.toString();
	}
}
