/*
 * Static helpers that load images from files, byte arrays, URLs and content URIs, and that rotate,
 * round or overlay bitmaps and copy streams and bytes. The URL loaders chain openUrlStream into
 * readStreamBytes and then decodeBytes. loadCompressedBitmap reads the EXIF angle, shrinks the
 * file through ImageCompressor, then rotates the decoded result. Both rotating loaders lock on the
 * class, so only one of them runs at a time. @SneakyThrows lets IOException leave openUrlStream
 * and readStreamBytes without being declared, so the URL loaders can throw it to callers.
 */
package com.selvoto.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lombok.SneakyThrows;

public final class BitmapUtils {

	/**
	 * 对图片进行纠正</br>
	 * 
	 * @param orientation
	 *            图片orientation方向</br>
	 * @param file
	 *            图片文件</br>
	 * @return
	 */
	public static Bitmap loadRotatedBitmap(int orientation, File file) {
		// The class lock is shared with loadCompressedBitmap, so the two decode paths never run at
		// the same time on different threads.
		synchronized (BitmapUtils.class) {
			Bitmap rotatedBitmap = null;
			try {
				byte[] bytes = FileUtil.readCompressedBytes(file);
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				// orientation is in degrees, as passed to Matrix.setRotate. Any positive value
				// rotates, for example 90 turns a 400x300 bitmap into 300x400. Zero or a negative
				// value gives an unrotated copy.
				if (bitmap != null && orientation > 0) {
					Matrix matrix = new Matrix();
					matrix.setRotate(orientation);
					rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				} else if (bitmap != null) {
					rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rotatedBitmap;
		}
	}

	/**
	 * 四角圆滑处理
	 * 
	 */
	public static Bitmap roundCorners(Bitmap bitmap, int pixels) {
		// 另外创建一张同样大小的透明图片
		Bitmap roundConcerImage = Bitmap
				.createBitmap(bitmap.getWidth(), bitmap
						.getHeight(), Bitmap.Config.ARGB_8888);

		// 创建一张画布
		Canvas canvas = new Canvas(roundConcerImage);

		// 创建画笔
		Paint paint = new Paint();
		// 创建一个矩形
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The same pixels value is used as both the x and the y corner radius.
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clearing to fully transparent leaves the corners outside the rounded mask with alpha 0.
		canvas.drawARGB(0, 0, 0, 0);

		// 画圆角矩形作为遮罩
		paint.setColor(0XFF424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps the bitmap's pixels only where the mask drawn just before has coverage,
		// which cuts off the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source and destination rects are equal, so the bitmap is drawn 1:1 without scaling.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return roundConcerImage;
	}

	/**
	 * 两张图叠加
	 * 
	 * @param bmp1
	 * @param bmp2
	 * @return
	 */
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		// A null bmp1 returns null. The result takes bmp1's size, so any part of bmp2 outside it
		// is clipped.
		Bitmap bmp = null;
		if (bmp1 != null) {
			int w1 = bmp1.getWidth();
			int h1 = bmp1.getHeight();
			int h2 = bmp2.getHeight();
			bmp = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(bmp1, 0, 0, null);
			// bmp2 sits at the left edge, 5 pixels lower than bottom-aligned. With h1=200 and
			// h2=50 its top is at 155, so its last 5 rows fall outside the result.
			canvas.drawBitmap(bmp2, 0, h1 - h2 + 5, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return bmp;
	}

	/**
	 * 将byte[]转成bitmap
	 * 
	 * @param b
	 *            byte[]源数组</br>
	 * @return
	 */
	public static Bitmap decodeBytes(byte[] b) {
		// An empty array returns null without decoding. Data that cannot be decoded also yields
		// null from BitmapFactory.
		return b.length != 0 ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
	}

	/**
	 * 根据url获取图片流
	 * 
	 * @param urlString
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	@SneakyThrows
	public static InputStream openUrlStream(String urlString) {
		// The cast requires an http or https URL. Any other scheme's connection fails with
		// ClassCastException.
		HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
		// Both timeouts are in milliseconds: 10 s to connect and 30 s for each read.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setInstanceFollowRedirects(true);
		// The caller owns the returned stream and must close it.
		return connection.getInputStream();
	}

	public static String getRealPathFromUri(Activity context, Uri contentUri) {
		// Only the file-path column shared by MediaStore media tables is requested.
		String[] proj = { MediaStore.Audio.AudioColumns.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				// The cursor comes from managedQuery, so it is tied to the activity. It is closed
				// here only when the SDK level is below 14. The result is null if there is no
				// cursor or no row.
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			}
		}
		return path;
	}

	public static String getDisplayName(Context context, Uri doc) {
		try {
			ContentResolver resolver = context.getContentResolver();
			// With a null projection the provider's default columns come back, and column index 1
			// of the first row is returned, whatever that column holds.
			Cursor cursor = resolver.query(doc, null, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToNext()) {
						String filePath = cursor.getString(1);
						return filePath;
					}
				} finally {
					// The finally block closes the cursor even when the return above runs.
					cursor.close();
				}
			}
		} catch (Exception e) {
			; // just eat it
		}
		return null;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1, then closes both streams. Any exception ends
	 * the copy silently, and the streams are then not closed here.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) {
					break;
				}
				os.write(bytes, 0, count);
			}
			is.close();
			os.close();
		} catch (Exception ex) {
		}
	}

	public static byte[] toJpegBytes(Bitmap src) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 JPEG. JPEG stores no alpha channel.
		src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 读取文件流转成byte[]
	 * 
	 * @param f
	 *            源文件</br>
	 * @return
	 */
	public static byte[] readFileBytes(File f) {
		// A null file returns null. An IOException is printed and also returns null.
		byte[] bytes = null;
		try {
			if (f != null) {
				FileInputStream is = new FileInputStream(f);
				int k = 0;
				ByteArrayOutputStream os = new ByteArrayOutputStream(4096);
				int bufsize = 4096;
				byte[] buffers = new byte[bufsize];
				while ((k = is.read(buffers)) != -1) {
					os.write(buffers, 0, k);
				}
				is.close();
				os.close();
				bytes = os.toByteArray();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 读取流转成byte[]
	 */
	@SneakyThrows
	public static byte[] readStreamBytes(InputStream is) {
		// Reads until end of stream and closes the input. An IOException reaches the caller
		// through @SneakyThrows.
		int k = 0;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		int bufsize = 4096;
		byte[] buffers = new byte[bufsize];
		while ((k = is.read(buffers)) != -1) {
			os.write(buffers, 0, k);
		}
		os.close();
		is.close();
		return os.toByteArray();
	}

	/**
	 * 从Url获取Drawable格式的图片
	 * 
	 * @param urlStr
	 * @return
	 */
	public static Drawable loadDrawable(String urlStr) {
		// Failures while opening the URL propagate before the try block. Once opened, the stream
		// is closed in finally whatever createFromStream returns.
		InputStream is = openUrlStream(urlStr);
		try {
			return Drawable.createFromStream(is, null);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从Url获取bitmap格式的图片
	 * 
	 * @param urlStr
	 * @return
	 */
	public static Bitmap loadBitmap(String urlStr) {
		// readStreamBytes closes the network stream. A failed download throws, while bytes that
		// cannot be decoded give null.
		return decodeBytes(readStreamBytes(openUrlStream(urlStr)));
	}

	/**
	 * 获取bitmap格式的图片并将四角圆滑
	 * 
	 * @param urlStr
	 * @return
	 */
	public static Bitmap loadRoundedBitmap(String urlStr) {
		Bitmap bitmap = decodeBytes(readStreamBytes(openUrlStream(urlStr)));
		// Rounds the corners with a fixed radius of 5 pixels.
		return bitmap == null ? null : roundCorners(bitmap, 5);
	}

	/**
	 * 从本地获取图片
	 * 
	 * @param path
	 *            本地路径</br>
	 * @return
	 * @throws FileNotFoundException
	 */
	public static Bitmap loadBitmapFromPath(String path) throws FileNotFoundException {
		// A missing file returns null. The read bytes go through FileUtil.compressBytes before
		// decoding.
		byte[] bytes = null;
		Bitmap bitmap = null;
		File f = new File(path);
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			bytes = readStreamBytes(fis);
		}
		if (bytes != null && bytes.length != 0) {
			bitmap = decodeBytes(FileUtil.compressBytes(bytes));
		}
		return bitmap;
	}

	/**
	 * 对文件进行压缩</br>
	 * 
	 * @param path
	 *            文件本地地址</br>
	 * @return
	 */
	public static Bitmap loadCompressedBitmap(String path) {
		synchronized (BitmapUtils.class) {
			Bitmap rotateBitmap = null;
			try {
				// The angle must be read first: compressFile can rewrite the file at this same
				// path through Bitmap.compress, which writes no EXIF data.
				int angle = getExifRotation(path);
				// The save name equals the source path, so a file over 100 KB is overwritten in
				// place by its compressed version.
				byte[] bytes = FileUtil.readCompressedBytes(ImageCompressor.compressFile(new File(path), path));
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				if (bitmap != null && angle > 0) {
					Matrix matrix = new Matrix();
					matrix.setRotate(angle);
					rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				} else if (bitmap != null) {
					rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rotateBitmap;
		}
	}

	/**
	 * Turns the EXIF orientation tag into clockwise degrees. The mirrored TRANSPOSE and TRANSVERSE
	 * values map to 90 and 270 with no flip. A missing tag, NORMAL, the FLIP values and any
	 * IOException all give 0.
	 */
	public static int getExifRotation(String imgPath) {
		int rotate = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(imgPath);
			// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
				case ExifInterface.ORIENTATION_TRANSPOSE:
					rotate = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					rotate = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_90:
					rotate = 90;
					break;

				case ExifInterface.ORIENTATION_TRANSVERSE:
					rotate = 270;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					rotate = 270;
					break;
			} // end switch
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotate;
	}
}
