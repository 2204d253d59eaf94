/*
 * Part of the stand-in backend (see StubServer): the PNG of a QR code, encoded with zxing.
 */
package com.selvoto.stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

final class QrCode {
	/** The code of the text at the error correction level named L, M, Q or H (M when none is named). */
	static byte[] png(String text, String levelName) throws Exception {
		ErrorCorrectionLevel level = ErrorCorrectionLevel.valueOf(levelName == null ? "M" : levelName);
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200,
				Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, level));
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
