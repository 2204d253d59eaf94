/*
 * Static file helpers: writing bytes, bitmaps and downloaded content to files, reading a file back
 * and shrinking large images, and marking new directories with a .nomedia file. saveBitmap and
 * FileCache create a directory and then call createNoMediaFile. readCompressedBytes reads a whole
 * file and hands the bytes to compressBytes. Checked IOExceptions from reads and bitmap writes are
 * rethrown unchecked through sneakyThrow, while errors on close are only printed.
 */
package com.selvoto.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvoto.android.api.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件
 * 
 */
public final class FileUtil {
	private static String TAG = FileUtil.class.getSimpleName();

	/**
	 * Overwrites file with data and closes the stream in finally even when write throws; the
	 * write's IOException still reaches the caller, while a close failure is only printed.
	 */
	public static File writeBytes(byte[] data, File file) throws IOException {
		FileOutputStream entryValue = null;
		try {
			entryValue = new FileOutputStream(file);
			entryValue.write(data);
		} finally {
			if (entryValue != null) {
				try {
					entryValue.flush();
					entryValue.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				entryValue = null;
			}
		}

		return file;
	}

	/**
	 * 存放app文件的路径
	 * 
	 * @return
	 */
	public static String getDefaultPath() {
		return StoragePaths.rootDir;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param path
	 * @param bitmap
	 */
	public static void saveBitmap(String path, Bitmap bitmap) {
		if (bitmap != null) {
			FileOutputStream write = null;
			ByteArrayOutputStream out = null;
			// Directory part of path up to its last slash; a path with no slash makes lastIndexOf
			// return -1 and substring throw.
			String basePath = path.substring(0, path.lastIndexOf("/"));
			File file = new File(path);
			try {
				File fileFull = new File(basePath);
				if (!fileFull.exists()) {
					fileFull.mkdirs();
					createNoMediaFile(fileFull);
				}
				// Failures creating the directory or the empty file are swallowed here, so the
				// FileOutputStream below is where a missing directory surfaces as an error.
				file.createNewFile();
			} catch (IOException e) {
			}

			try {
				out = new ByteArrayOutputStream();
				// Encodes as JPEG at quality 100 into memory first, then copies the whole buffer
				// to the file with one writeTo.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				write = new FileOutputStream(file);
				out.writeTo(write);
			} catch (IOException e) {
				// Passes the checked IOException on unchanged without a throws clause on
				// saveBitmap.
				throw FileUtil.<RuntimeException>sneakyThrow(e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					out = null;
				}
				if (write != null) {
					try {
						write.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					write = null;
				}
			}
		} else {
			throw new IllegalArgumentException(" bitmap is null ");
		}
	}

	/**
	 * 把指定的URL连接内容保存到本地指定的文件夹中
	 * 
	 * @param src
	 *            原始网络地址
	 * @param dst
	 *            本地存放地址
	 * @param newName
	 *            新的名称
	 * @throws IOException
	 */
	public static void copyToFile(String src, String dst, String newName)
			throws IOException {
		// The download stream is closed in the outer finally even when creating the directory or
		// output file fails; bytes are copied in 1024-byte chunks until read returns -1.
		InputStream input = BitmapUtils.openUrlStream(src);
		try {
			File raw = new File(dst);
			if (!raw.exists()) {
				raw.mkdirs();
			}
			File des = new File(raw, newName);
			FileOutputStream output = new FileOutputStream(des);
			try {
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
			} finally {
				output.close();
			}
		} finally {
			input.close();
		}
	}

	/**
	 * 读取文件并压缩
	 * 
	 * @param file
	 * @return
	 */
	public static byte[] readCompressedBytes(File file) {
		return compressBytes(FileUtil.readFileBytes(file));
	}

	/**
	 * 压缩文件大小
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] compressBytes(byte[] data) {
		// Only data of 100 KiB or more is re-encoded: 150000 bytes gives 146 and is shrunk, 102399
		// bytes gives 99 and comes back unchanged. The first decode reads width and height for
		// computeSampleSize; the second decode uses that sample size and is turned into JPEG
		// bytes.
		if (data.length / 1024 >= 100) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inInputShareable = true;
			options.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);
			int inSmapleSize = ImageCompressor.computeSampleSize(
					bitmap.getWidth(), bitmap.getHeight());
			options.inSampleSize = inSmapleSize;
			data = BitmapUtils.toJpegBytes(BitmapFactory.decodeByteArray(data, 0, data.length, options));
		}
		return data;
	}

	/**
	 * 文件名（yuanzq_时间戳）
	 * 
	 * @return
	 */
	public static String newFileName() {
		long timestamp = System.currentTimeMillis();
		// Unique only to the millisecond; two calls within the same millisecond return the same
		// name.
		return "yuanzq_" + timestamp;
	}

	/**
	 * media中不扫描文件夹内容 适用于在存储卡中创建的文件夹
	 * 
	 * @param dir
	 */
	public static void createNoMediaFile(File dir) {
		File noMedia = new File(dir, ".nomedia");
		try {
			if (!noMedia.exists()) {
				// An existing marker is left as is; a creation failure is printed, not thrown.
				noMedia.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件内容 return bytes
	 * 
	 * @param file
	 * @return
	 */
	private static byte[] readFileBytes(File file) {
		byte[] entryValue = new byte[Integer.valueOf((int) file.length())];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			in.read(entryValue);
		} catch (IOException e) {
			throw FileUtil.<RuntimeException>sneakyThrow(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				in = null;
			}
		}
		return entryValue;
	}

	/**
	 * 不声明受检异常，原样抛出
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast targets the type parameter, which call sites set to RuntimeException, so the
		// checked exception is thrown as is with no throws clause; the return type exists only so
		// callers can write throw in front of the call.
		throw (T) thrown;
	}
}
