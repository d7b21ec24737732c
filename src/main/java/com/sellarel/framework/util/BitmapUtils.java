/*
 * Compresses bitmaps into byte arrays aimed at a size limit in kilobytes, first as PNG and then as
 * ever lower-quality JPEG.
 */
package com.sellarel.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 
 * 缩略图处理.
 * 
 */
public final class BitmapUtils {
	private static int sizeSmall = 48;
	private static int sizeLarge = 96;

	/** 压缩图片(bytes) */
	public static byte[] compressToSize(Bitmap bitmap, boolean recycle, float size) {
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, options, baos);

		// The size is in KB, so 150000 bytes counts as about 146.5; each pass lowers the JPEG
		// quality by 4, from 96 down to 4.
		while (baos.toByteArray().length / 1024F > size) {
			options -= 4;

			// When quality reaches 0 the loop stops, and the quality-4 JPEG is returned even if it
			// is still too large.
			if (options <= 0)
				break;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}

		// 是否回收原图片
		if (recycle)
			bitmap.recycle();

		byte[] stream = baos.toByteArray();

		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stream;
	}

	/** 原始资源(res),经过压缩后的图片 */
	public static byte[] compressResourceToSize(Context context, int drawableId, float k_size) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
		return compressToSize(bitmap, true, k_size);
	}
}
