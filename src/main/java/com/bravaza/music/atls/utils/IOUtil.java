/*
 * Static file and stream helpers for reading a stream into a UTF-8 string or a byte array, copying
 * files, creating and deleting files and directories, and measuring file size. Most methods catch
 * their own exceptions and report them through KLog or printStackTrace, returning null, 0 or false
 * instead of throwing; the File-based copyFile rethrows instead. readFromGZIP uses getShort to
 * spot the gzip header, and readBytesFromFile hands its file stream to readBytesFromStream.
 */
package com.bravaza.music.atls.utils;

import com.socks.library.KLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * IO相关的工具方法
 * 
 */
public final class IOUtil {

	private static String TAG;

	/**
	 * 读取InputStream的值到字符串中(格式为utf-8)
	 * 
	 * @param inputStream
	 *            待读取的输入流
	 * @return 如果读取时发生异常，则返回Null； 如果读取的字符串值为空，则返回的字符串为""。
	 */
	public static String readFromStream(InputStream inputStream) {
		String outputString = null;
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuffer buffer = new StringBuffer();
			String read = null;
			// readLine strips line terminators and they are not added back, so lines run together,
			// e.g. "a\nb" yields "ab".
			while ((read = bufferedReader.readLine()) != null) {
				buffer.append(read);
			}
			outputString = buffer.toString();

			// Closing the reader also closes the caller's inputStream.
			inputStreamReader.close();
			bufferedReader.close();
		} catch (Exception ex) {
			KLog.e("读取InputStream时出错", ex);
		}
		return outputString;
	}
	
	/**
	 * 读取输入流到字符串中(格式为utf-8)，若为GZIP压缩数据则先解压
	 */
	public static String readFromGZIP(InputStream inputStream) {
		String outputString = null;
		try {	
			InputStream bis = new BufferedInputStream(inputStream);
			// Mark before peeking at two bytes and reset afterwards, so whichever reader follows
			// sees those bytes again; without the reset the gzip header, or the first two
			// characters of plain text, would be lost.
			bis.mark(2);
			byte[] header = new byte[2];
			int result = bis.read(header);
			bis.reset();
			int headerData = getShort(header); 
			// A gzip stream starts with bytes 0x1f 0x8b, which getShort combines to 0x1f8b; any
			// other start, or an empty stream where result is -1, is read as plain UTF-8 text.
			if(result != -1 && headerData == 0x1f8b) {
				GZIPInputStream gzin = new GZIPInputStream(bis);
				bis = gzin;
			}
			InputStreamReader inputStreamReader = new InputStreamReader(bis, "utf-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			StringBuffer buffer = new StringBuffer();
			String read = null;
			while ((read = bufferedReader.readLine()) != null) {
				buffer.append(read);
			}
			outputString = buffer.toString();

			inputStreamReader.close();
			bufferedReader.close();
		} catch (Exception ex) {
			KLog.e("读取InputStream时出错", ex);
		}
		
		
		return outputString;
	}

	/**
	 * 读取InputStream的值到字节数组中
	 * 
	 * @param inputStream
	 *            待读取的输入流
	 * @return 如果读取时发生异常，则返回Null。
	 */
	public static byte[] readBytesFromStream(InputStream inputStream) {
		byte[] outputBytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[128];
			int rc = 0;
			// Reads in 128-byte chunks until read returns 0 or -1; an empty stream gives an empty
			// array, not null.
			while ((rc = inputStream.read(buff, 0, 128)) > 0) {
				bos.write(buff, 0, rc);
			}
			outputBytes = bos.toByteArray();
			bos.close();
		} catch (Exception ex) {
			KLog.e("读取InputStream时出错", ex);
		}
		return outputBytes;
	}

	public static byte[] readBytesFromFile(String path) {
		byte[] bts = null;
		try {
			 // If the file cannot be opened or read, the exception is only printed and null is
			 // returned.
			 FileInputStream fis = new FileInputStream(new File(path));
			 bts = readBytesFromStream(fis);
			 fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bts;
	}

	/**
	 * 复制文件
	 * 
	 * @param sorceFile
	 *            复制的源文件
	 * @param targetFile
	 *            复制产生文件路径
	 */
	public static void copyFile(File sorceFile, File targetFile) throws Exception {
		try {
			FileInputStream fi = new FileInputStream(sorceFile);
			FileOutputStream fo = new FileOutputStream(targetFile);
			// Copies in 400 KB chunks, writing only the count actually read; any exception reaches
			// the caller.
			byte[] tmp = new byte[400 * 1024];
			int read = 0;
			while ((read = fi.read(tmp)) > 0) {
				fo.write(tmp, 0, read);
			}
			fo.close();
			fi.close();
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	public static int getShort(byte[] data) {  
		// Big-endian: data[0] becomes the high byte and only data[1] is masked to 0..255, e.g.
		// {0x1f, (byte) 0x8b} gives 0x1f00 | 0x8b = 0x1f8b.
		return (data[0]<<8) | data[1]&0xff;  
	}  

	// 复制文件
	public static void copyFile(String old_path, String new_path) {
		File dataFile = new File(old_path);
		File targetDir = new File(new_path);
		// Copies only when both the source and the target file already exist, replacing the
		// target's contents; otherwise nothing happens.
		if (dataFile.exists() && targetDir.exists()) {
			try {
				FileInputStream fi = new FileInputStream(dataFile);
				FileOutputStream fo = new FileOutputStream(targetDir);
				// The buffer is sized by available() and filled with a single read call.
				byte[] by = new byte[fi.available()];
				fi.read(by);
				fo.write(by);
				fi.close();
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 单复制文件,在copyFile的基础上延长copy指定文件的名称
	 * 
	 * @param old_path
	 *            复制的源文件路径
	 * @param new_path
	 *            复制产生文件路径
	 * @param file_name
	 *            产生的文件的名称
	 */
	public static void copyFile(String old_path, String new_path, String file_name) {
		File dataFile = new File(old_path);
		if (dataFile.exists()) {
			File targetDir = new File(new_path);
			try {
				// mkdir creates only the last path level and its result is ignored, so an already
				// existing directory is fine.
				targetDir.mkdir();
				File file = new File(targetDir, file_name);
				file.createNewFile();

				FileInputStream fi = new FileInputStream(dataFile);
				FileOutputStream fo = new FileOutputStream(file);
				byte[] by = new byte[fi.available()];
				fi.read(by);
				fo.write(by);
				fi.close();
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 复制文件
	public static void copyFile(InputStream fi, String new_path, String file_name) {

		File targetDir = new File(new_path);
		if (!targetDir.exists()) {
			targetDir.mkdir();
		}
		File file = new File(targetDir, file_name);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// targetDir is reused to hold the output file, so the bytes go to new_path/file_name.
			if (file != null) {
				targetDir = file;
			}
			FileOutputStream fo = new FileOutputStream(targetDir);
			byte[] by = new byte[8 * 1024];
			int read = 0;
			while ((read = fi.read(by)) != -1) {
				fo.write(by, 0, read);
			}
			// The caller's stream is closed here after copying.
			fi.close();
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void mkdir(String dirPath) {
		// Blank paths are ignored; mkdirs also creates any missing parent directories.
		if (StringUtil.isBlank(dirPath))
			return;
		
		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdirs();
	}
	
	public static void deleteFile(String path) {
		if (StringUtil.isBlank(path))
			return;
		
		try {
			File file = new File(path);
			if(file.exists()) {
				file.delete();
			}
		} catch(Exception ex) {
			KLog.e("删除文件时出错", ex);
		}
	}
	
	public static boolean exists(String path) {
		// A blank path yields false without touching the file system.
		if (StringUtil.isBlank(path))
			return false;
		boolean result = false;
		try {
			File file = new File(path);
			result = file.exists();
		} catch(Exception ex) {
			KLog.e("判断文件是否存在时出错", ex);
		}
		return result;
	}

	/**
	 * 删除文件夹的内容，不包括文件夹
	 */
	public static void deleteAllFiles(File root) {
		File[] files = root.listFiles();
		if (files != null)
			for (File f : files) {
				// Subdirectories are emptied first because File.delete removes a directory only
				// when it is empty; root itself is kept.
				if (f.isDirectory()) { // 判断是否为文件夹
					deleteAllFiles(f);
				}
				try {
					f.delete();
				} catch (Exception e) {
					KLog.e("删除文件时出错");
				}
			}
	}
	
	/**
	 * 获取文件大小，单位为字节
	 */
	public static long getFileSize(File file) {
		long len = 0;
		if(file != null) {
			try {
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					try {
						// The size comes from available() on a freshly opened stream; a null or
						// missing file gives 0.
						len = fis.available();
						fis.close();
					} catch (Exception e) {
						KLog.e("获取文件大小出错");
					}
				}
			} catch (Exception e) {
				KLog.e("获取文件大小出错");
			}
		}
		return len;
	}

}
