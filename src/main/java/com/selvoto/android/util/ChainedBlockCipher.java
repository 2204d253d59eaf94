/*
 * Runs the superclass's 8-byte block operations over whole arrays in cipher-block-chaining mode,
 * carrying the chain value in a field across blocks and calls. Set it with setChain or loadChain
 * before each message, and pass lengths that are multiples of 8.
 */
package com.selvoto.android.util;

final class ChainedBlockCipher extends BlockCipher
{
	long chain = 0;

	public ChainedBlockCipher(byte[] key)
	{
		super(key);
	}

	public final void setChain(long ivec)
	{
		this.chain = ivec;
	}

	public final void loadChain(byte[] ivec)
	{
		this.chain = StringCipher.readLong(ivec, 0);
	}

	@Override
	public final void encryptBlocks(byte[] data)
	{
		int len = data.length;
		for (int i = 0; i < len; i += 8)
		{
			long block = StringCipher.readLong(data, i);
			this.chain = super.encryptBlock(this.chain ^ block);
			StringCipher.writeLong(this.chain, data, i);
		}
	}

	@Override
	public final void decryptBlocks(byte[] data)
	{
		int len = data.length;
		for (int i = 0; i < len; i += 8)
		{
			long block = StringCipher.readLong(data, i);
			long next = super.decryptBlock(block);
			next ^= this.chain;
			// Chain on the ciphertext block, mirroring encryption.
			this.chain = block;
			StringCipher.writeLong(next, data, i);
		}
	}
}
