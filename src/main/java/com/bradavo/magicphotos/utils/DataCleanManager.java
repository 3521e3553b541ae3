/*
 * Deletes the direct entries of a directory one by one, ignoring each delete's result; null,
 * missing or non-directory arguments do nothing.
 */
package com.bradavo.magicphotos.utils;

import java.io.File;

/** 清除缓存 */
public class DataCleanManager {

	/** 删除目录下的文件（只删直接下级的文件，不删子目录） */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			// listFiles returns null on an I/O error, so this guards the loop.
			if (files == null) {
				return;
			}
			for (File item : files) {
				item.delete();
			}
		}
	}
}
