/*
 * Static file helpers that get the extension of a file or URL, sum a folder's size recursively,
 * and delete a folder or the files in it with a given name prefix.
 */
package com.bravaza.music.atls.utils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 文件相关的工具方法
 */
public class FileUtil {

	/**
	 * 文件扩展名，不带点，如 "mp3"
	 */
	public static String getFileType(String path) throws FileNotFoundException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		return VendingUtils.getExtension(file.getName());
	}

	/**
	 * 地址的文件扩展名，带点，如 ".mp3"；没有扩展名时返回 ""
	 */
	public static String getUrlType(String url) {
		if (StringUtil.isBlank(url)) {
			return "";
		}
		String name = url.replaceAll("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot == -1 ? "" : name.substring(dot);
	}

	/**
	 * 文件夹大小，单位为字节
	 */
	public static long getFolderSize(String path) throws FileNotFoundException {
		File dir = new File(path);
		if (!dir.exists()) {
			throw new FileNotFoundException(path);
		}
		return getSize(dir);
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles gives null for a directory it cannot read, which then adds 0.
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除文件夹及其内容
	 */
	public static void deleteFolder(String path) {
		File dir = new File(path);
		IOUtil.deleteAllFiles(dir);
		// The directory is removed last, after its contents, because File.delete fails on a
		// non-empty directory.
		dir.delete();
	}

	/**
	 * 删除文件夹中以 namePrefix 开头的文件
	 */
	public static void deleteFile(File dir, String namePrefix) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subdirectories are skipped even when their name matches.
				if (f.isFile() && f.getName().startsWith(namePrefix)) {
					f.delete();
				}
			}
		}
	}
}
