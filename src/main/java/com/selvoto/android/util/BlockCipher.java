/*
 * Holds two Blowfish ciphers in ECB mode with no padding, one per direction, both built once from
 * the same key. encryptBlock and decryptBlock turn a long into 8 bytes with
 * StringCipher.writeLong. They run that single block through the cipher and read the 8 result
 * bytes back with StringCipher.readLong. Subclasses build the whole-array methods on these.
 */
package com.selvoto.android.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A 64-bit block cipher (Blowfish) keyed with the given bytes, one block at a time.
 * ChainedBlockCipher chains the blocks.
 */
abstract class BlockCipher {
	private Cipher encryptor;
	private Cipher decryptor;

	public BlockCipher(byte[] key) {
		try {
			SecretKeySpec spec = new SecretKeySpec(key, "Blowfish");
			encryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
			encryptor.init(Cipher.ENCRYPT_MODE, spec);
			decryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
			decryptor.init(Cipher.DECRYPT_MODE, spec);
		} catch (Exception e) {
			// A key length the provider rejects, or a missing algorithm, turns into an unchecked
			// exception from the constructor.
			throw new IllegalStateException(e);
		}
	}

	public long encryptBlock(long block) {
		return run(encryptor, block);
	}

	public long decryptBlock(long block) {
		return run(decryptor, block);
	}

	public abstract void encryptBlocks(byte[] data);

	public abstract void decryptBlocks(byte[] data);

	private static long run(Cipher cipher, long block) {
		// Exactly one 8-byte block, which is what NoPadding requires.
		byte[] bytes = new byte[8];
		StringCipher.writeLong(block, bytes, 0);
		try {
			return StringCipher.readLong(cipher.doFinal(bytes), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
