/*
 * Encrypts strings to lowercase hex and back with a ChainedBlockCipher keyed by the SHA-1 digest
 * of a key string. encrypt takes a random 64-bit chain start from a shared SecureRandom, packs
 * each UTF-16 char as two big-endian bytes, pads to a multiple of 8, encrypts and prefixes the
 * chain start in hex. decrypt splits that prefix back off and strips the padding. Both lock the
 * cipher while setting the chain and running blocks, since the chain is shared state.
 */
package com.selvoto.android.util;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

public final class StringCipher {
	private ChainedBlockCipher cipher;
	private static Random random = new SecureRandom();

	final static char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Shared instance returned by getInstance, built once when the class loads.
	 */
	private static StringCipher instance = new StringCipher("CIPHER_KEY_PLACEHOLDER");

	// The block cipher key is the SHA-1 digest of the given key string.
	public StringCipher(String key) {
		MessageDigest messagedigest = null;
		try {
			messagedigest = MessageDigest.getInstance("SHA1");
			messagedigest.update(key.getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		this.cipher = new ChainedBlockCipher(messagedigest.digest());
		messagedigest.reset();
	}

	static int highInt(long l) {
		return (int) (l >>> 32);
	}

	// Decodes lowercase hex pairs into b and returns how many valid bytes were written.
	private static int hexToBytes(String s, byte[] b, int offsetin, int offsetout, int max) {
		// Counts whole hex pairs after offsetin, then caps at max and at b.length.
		int len = (s.length() - offsetin) >> 1;
		if (len < max)
			max = len;

		if (max > b.length)
			max = b.length;

		int res = 0;
		int nout;
		for (nout = 0; nout < max; ++nout) {
			byte bb = 0;
			boolean ok = true;
			for (int i = 0; i < 2; ++i) {
				bb <<= 4;
				int c = s.charAt(offsetin++);
				if ((c >= 'a') && (c <= 'f'))
					bb = (byte) (bb | (byte) (c - 'a' + 10));
				else if ((c >= '0') && (c <= '9'))
					bb = (byte) (bb | (byte) (c - '0'));
				else {
					ok = false;
				}
			}

			// A pair with any character outside 0-9 and a-f is skipped but still consumed, so the
			// return falls short of max; uppercase digits count as invalid.
			if (ok) {
				b[(offsetout++)] = bb;
				++res;
			}
		}
		return res;
	}

	static long makeLong(int low, int high) {
		return (long) high << 32 | low & 0xffffffffL;
	}

	static long readLong(byte[] b, int i) {
		// Big-endian: b[i] is the most significant byte; needs eight bytes from i.
		return (long) b[i] << 56 | (b[i + 1] & 0xffL) << 48 | (b[i + 2] & 0xffL) << 40 | (b[i + 3] & 0xffL) << 32
				| (b[i + 4] & 0xffL) << 24 | (b[i + 5] & 0xffL) << 16 | (b[i + 6] & 0xffL) << 8 | b[i + 7] & 0xffL;
	}

	public static StringCipher getInstance() {
		return instance;
	}

	// Output is the hex nonce followed by the hex of the padded, chained-encrypted UTF-16 data.
	private String encryptString(String s, long nonce) {
		int i = s.length();
		// (byte) 0xF8 widens to the mask -8, so the byte length rounds down to a multiple of 8 and
		// gains a full block: 3 chars are 6 bytes and give 8, 4 chars give 16.
		int len = (i << 1 & ((byte) 0xF8)) + 8;

		byte[] data = new byte[len];
		int n = 0;

		for (int pos = 0; pos < i; ++pos) {
			char c = s.charAt(pos);

			data[(n++)] = (byte) (c >> '\b' & 0xFF);
			data[(n++)] = (byte) (c & 0xFF);
		}

		// Each pad byte holds the pad count, 1 to 8; in the 3-char case that is two bytes of 2.
		byte extra = (byte) (len - (i << 1));
		while (n < len) {
			data[(n++)] = extra;
		}
		synchronized (this.cipher) {
			this.cipher.setChain(nonce);
			this.cipher.encryptBlocks(data);
		}
		byte[] cval = new byte[8];
		writeLong(nonce, cval, 0);
		return bytesToHex(cval, cval.length) + bytesToHex(data, data.length);
	}

	static int lowInt(long l) {
		return (int) l;
	}

	private static String bytesToHex(byte[] tmp, int len) {
		StringBuilder sb = new StringBuilder();
		sb.setLength(len << 1);
		int n = 0;
		for (int i = 0; i < len; ++i) {
			sb.setCharAt(n++, HEX_DIGITS[(tmp[(i + 0)] >> 4 & 0xF)]);
			sb.setCharAt(n++, HEX_DIGITS[(tmp[(i + 0)] & 0xF)]);
		}
		return sb.toString();
	}

	static void writeLong(long l, byte[] b, int i) {
		b[(i + 0)] = (byte) (int) (l >>> 56);
		b[(i + 1)] = (byte) (int) (l >>> 48 & 255L);
		b[(i + 2)] = (byte) (int) (l >>> 40 & 255L);
		b[(i + 3)] = (byte) (int) (l >>> 32 & 255L);
		b[(i + 4)] = (byte) (int) (l >>> 24 & 255L);
		b[(i + 5)] = (byte) (int) (l >>> 16 & 255L);
		b[(i + 6)] = (byte) (int) (l >>> 8 & 255L);
		b[(i + 7)] = (byte) (int) (l & 255L);
	}

	public final String encrypt(String value) {
		long r = 0L;
		synchronized (random) {
			r = random.nextLong();
		}

		return encryptString(value, r);
	}

	public final String decrypt(String s) {
		// Hex pairs rounded down to whole 8-byte blocks; the first block is the chain start.
		int n = (s.length() >> 1) & 0xFFFFFFF8;
		if (n < 8) {
			return null;
		}
		byte[] h = new byte[8];
		int len = hexToBytes(s, h, 0, 0, 8);
		if (len < h.length) {
			return null;
		}
		n -= 8;

		if (n == 0)
			return "";
		byte[] data = new byte[n];
		len = hexToBytes(s, data, 16, 0, n);
		if (len < n) {
			return null;
		}
		synchronized (this.cipher) {
			this.cipher.loadChain(h);
			this.cipher.decryptBlocks(data);
		}

		// The last byte holds the padding length.
		int valid = data[(data.length - 1)] & 0xFF;
		// A count above 8 is treated as no padding, and the result is rounded down to an even byte
		// count. For 3 chars, 8 data bytes minus 2 leaves 6 bytes, so 3 chars.
		long nContent = len - ((valid > 8) || (valid < 0) ? 0 : valid);
		if (nContent < 0) {
			return "";
		}
		n = (int) (nContent & 0xFFFFFFFE);

		int k = data.length + 0;
		if (k > n) {
			k = n;
		}

		int nContentOffset = 0;

		int n0 = 0;
		StringBuilder out = new StringBuilder();
		out.setLength(k >> 1);
		// Rebuilds each char from a big-endian byte pair, undoing encryptString.
		while (k > 0) {
			int hi = data[(nContentOffset++)] << 8 & 0xFF00;
			int lo = (data[(nContentOffset++)] & 0xFF) << 0;

			out.setCharAt(n0, (char) (hi | lo));
			k -= 2;
			++n0;
		}
		return out.toString();
	}
}
