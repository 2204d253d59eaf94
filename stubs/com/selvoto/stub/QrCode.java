/*
 * Part of the stand-in backend (see StubServer): a small QR code encoder (byte mode, versions 1 to
 * 10, error correction L, M, Q or H, mask 0) for the help wall's QR code servlet, which draws it as
 * a PNG. It follows the QR code standard (ISO/IEC 18004): the data codewords, Reed-Solomon error
 * correction in blocks, the function patterns, format and version bits.
 */
package com.selvoto.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class QrCode {
	/** By level (L, M, Q, H) and version: error correction codewords per block, and blocks. */
	private static final int[][] ECC_PER_BLOCK = {
			{ -1, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18 },
			{ -1, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26 },
			{ -1, 13, 22, 18, 26, 18, 24, 18, 22, 20, 24 },
			{ -1, 17, 28, 22, 16, 22, 28, 26, 26, 24, 28 } };
	private static final int[][] BLOCKS = {
			{ -1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4 },
			{ -1, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5 },
			{ -1, 1, 1, 2, 2, 4, 4, 6, 6, 8, 8 },
			{ -1, 1, 1, 2, 4, 4, 4, 5, 6, 8, 8 } };
	/** The two format bits of each level. */
	private static final int[] FORMAT_BITS = { 1, 0, 3, 2 };

	private final int size;
	private final boolean[][] modules;
	private final boolean[][] function;

	private QrCode(int version, int level, byte[] codewords) {
		size = version * 4 + 17;
		modules = new boolean[size][size];
		function = new boolean[size][size];
		for (int i = 0; i < size; i++) {
			setFunction(6, i, i % 2 == 0);
			setFunction(i, 6, i % 2 == 0);
		}
		finder(3, 3);
		finder(size - 4, 3);
		finder(3, size - 4);
		int[] align = alignmentPositions(version);
		for (int i = 0; i < align.length; i++) {
			for (int j = 0; j < align.length; j++) {
				boolean corner = i == 0 && j == 0 || i == 0 && j == align.length - 1 || i == align.length - 1 && j == 0;
				if (!corner) {
					for (int dy = -2; dy <= 2; dy++) {
						for (int dx = -2; dx <= 2; dx++) {
							setFunction(align[i] + dx, align[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
						}
					}
				}
			}
		}
		formatBits(level);
		if (version >= 7) {
			int rem = version;
			for (int i = 0; i < 12; i++) {
				rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
			}
			int bits = version << 12 | rem;
			for (int i = 0; i < 18; i++) {
				boolean bit = ((bits >>> i) & 1) != 0;
				int a = size - 11 + i % 3;
				int b = i / 3;
				setFunction(a, b, bit);
				setFunction(b, a, bit);
			}
		}
		int i = 0;
		for (int right = size - 1; right >= 1; right -= 2) {
			if (right == 6) {
				right = 5;
			}
			for (int vert = 0; vert < size; vert++) {
				for (int j = 0; j < 2; j++) {
					int x = right - j;
					int y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
					if (!function[y][x] && i < codewords.length * 8) {
						modules[y][x] = ((codewords[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
						i++;
					}
				}
			}
		}
		// mask 0: modules where x + y is even are inverted
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				if (!function[y][x] && (x + y) % 2 == 0) {
					modules[y][x] = !modules[y][x];
				}
			}
		}
	}

	/** Encodes the text with the given level ("L", "M", "Q" or "H") as a PNG, four pixels a module. */
	static byte[] png(String text, String levelName) throws IOException {
		int level = "LMQH".indexOf(levelName == null ? "M" : levelName);
		QrCode code = encode(text.getBytes(StandardCharsets.UTF_8), level < 0 ? 1 : level);
		int scale = 4;
		int border = 4;
		int width = (code.size + border * 2) * scale;
		BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < width; y++) {
			for (int x = 0; x < width; x++) {
				int mx = x / scale - border;
				int my = y / scale - border;
				boolean dark = mx >= 0 && my >= 0 && mx < code.size && my < code.size && code.modules[my][mx];
				image.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static QrCode encode(byte[] data, int level) {
		for (int version = 1; version <= 10; version++) {
			int dataCodewords = rawModules(version) / 8 - ECC_PER_BLOCK[level][version] * BLOCKS[level][version];
			int countBits = version <= 9 ? 8 : 16;
			if (4 + countBits + data.length * 8 <= dataCodewords * 8) {
				BitBuffer bits = new BitBuffer();
				bits.append(4, 4);
				bits.append(data.length, countBits);
				for (byte b : data) {
					bits.append(b & 0xFF, 8);
				}
				bits.append(0, Math.min(4, dataCodewords * 8 - bits.length));
				bits.append(0, (8 - bits.length % 8) % 8);
				for (int pad = 0xEC; bits.length < dataCodewords * 8; pad ^= 0xEC ^ 0x11) {
					bits.append(pad, 8);
				}
				return new QrCode(version, level, withErrorCorrection(bits.bytes(), version, level));
			}
		}
		throw new IllegalArgumentException("text too long for a QR code up to version 10");
	}

	/** Splits the data into blocks, adds each block's error correction and interleaves them. */
	private static byte[] withErrorCorrection(byte[] data, int version, int level) {
		int blocks = BLOCKS[level][version];
		int ecc = ECC_PER_BLOCK[level][version];
		int total = rawModules(version) / 8;
		int shortBlocks = blocks - total % blocks;
		int shortLength = total / blocks;
		byte[][] parts = new byte[blocks][];
		byte[] divisor = divisor(ecc);
		for (int i = 0, k = 0; i < blocks; i++) {
			int dataLength = shortLength - ecc + (i < shortBlocks ? 0 : 1);
			byte[] block = new byte[shortLength + 1];
			System.arraycopy(data, k, block, 0, dataLength);
			k += dataLength;
			byte[] rest = remainder(block, dataLength, divisor);
			System.arraycopy(rest, 0, block, block.length - ecc, ecc);
			parts[i] = block;
		}
		byte[] result = new byte[total];
		int n = 0;
		for (int i = 0; i < parts[0].length; i++) {
			for (int j = 0; j < parts.length; j++) {
				if (i != shortLength - ecc || j >= shortBlocks) {
					result[n++] = parts[j][i];
				}
			}
		}
		return result;
	}

	private static byte[] divisor(int degree) {
		byte[] result = new byte[degree];
		result[degree - 1] = 1;
		int root = 1;
		for (int i = 0; i < degree; i++) {
			for (int j = 0; j < degree; j++) {
				result[j] = (byte) multiply(result[j] & 0xFF, root);
				if (j + 1 < degree) {
					result[j] ^= result[j + 1];
				}
			}
			root = multiply(root, 0x02);
		}
		return result;
	}

	private static byte[] remainder(byte[] data, int length, byte[] divisor) {
		byte[] result = new byte[divisor.length];
		for (int k = 0; k < length; k++) {
			int factor = (data[k] ^ result[0]) & 0xFF;
			System.arraycopy(result, 1, result, 0, result.length - 1);
			result[result.length - 1] = 0;
			for (int i = 0; i < result.length; i++) {
				result[i] ^= multiply(divisor[i] & 0xFF, factor);
			}
		}
		return result;
	}

	private static int multiply(int x, int y) {
		int z = 0;
		for (int i = 7; i >= 0; i--) {
			z = (z << 1) ^ ((z >>> 7) * 0x11D);
			z ^= ((y >>> i) & 1) * x;
		}
		return z & 0xFF;
	}

	private static int rawModules(int version) {
		int result = (16 * version + 128) * version + 64;
		if (version >= 2) {
			int align = version / 7 + 2;
			result -= (25 * align - 10) * align - 55;
			if (version >= 7) {
				result -= 36;
			}
		}
		return result;
	}

	private static int[] alignmentPositions(int version) {
		if (version == 1) {
			return new int[0];
		}
		int count = version / 7 + 2;
		int step = (version * 4 + count * 2 + 1) / (count * 2 - 2) * 2;
		int[] result = new int[count];
		result[0] = 6;
		for (int i = count - 1, pos = version * 4 + 17 - 7; i >= 1; i--, pos -= step) {
			result[i] = pos;
		}
		return result;
	}

	private void finder(int x, int y) {
		for (int dy = -4; dy <= 4; dy++) {
			for (int dx = -4; dx <= 4; dx++) {
				int dist = Math.max(Math.abs(dx), Math.abs(dy));
				if (x + dx >= 0 && x + dx < size && y + dy >= 0 && y + dy < size) {
					setFunction(x + dx, y + dy, dist != 2 && dist != 4);
				}
			}
		}
	}

	/** The level and mask 0, with their BCH error correction, in both copies, and the dark module. */
	private void formatBits(int level) {
		int data = FORMAT_BITS[level] << 3;
		int rem = data;
		for (int i = 0; i < 10; i++) {
			rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
		}
		int bits = (data << 10 | rem) ^ 0x5412;
		for (int i = 0; i <= 5; i++) {
			setFunction(8, i, bit(bits, i));
		}
		setFunction(8, 7, bit(bits, 6));
		setFunction(8, 8, bit(bits, 7));
		setFunction(7, 8, bit(bits, 8));
		for (int i = 9; i < 15; i++) {
			setFunction(14 - i, 8, bit(bits, i));
		}
		for (int i = 0; i < 8; i++) {
			setFunction(size - 1 - i, 8, bit(bits, i));
		}
		for (int i = 8; i < 15; i++) {
			setFunction(8, size - 15 + i, bit(bits, i));
		}
		setFunction(8, size - 8, true);
	}

	private static boolean bit(int value, int i) {
		return ((value >>> i) & 1) != 0;
	}

	private void setFunction(int x, int y, boolean dark) {
		modules[y][x] = dark;
		function[y][x] = true;
	}

	private static final class BitBuffer {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current;
		int length;

		void append(int value, int count) {
			for (int i = count - 1; i >= 0; i--) {
				current = current << 1 | ((value >>> i) & 1);
				length++;
				if (length % 8 == 0) {
					out.write(current);
					current = 0;
				}
			}
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}
}
