// Stand-in of Minecraft's RegistryFriendlyByteBuf: a growable byte buffer with the game's wire formats.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * This buffer wraps no Netty buffer and holds no registry access, unlike the game's class, which
 * extends FriendlyByteBuf and carries a RegistryAccess.
 */
public class RegistryFriendlyByteBuf {
	private static final int MAX_STRING_LENGTH = 32767;
	private byte[] bytes = new byte[64];
	private int writerIndex;
	private int readerIndex;

	public int readableBytes() {
		return writerIndex - readerIndex;
	}

	public void writeByte(int value) {
		if (writerIndex == bytes.length) {
			bytes = Arrays.copyOf(bytes, bytes.length * 2);
		}
		bytes[writerIndex++] = (byte) value;
	}

	public byte readByte() {
		if (readerIndex >= writerIndex) {
			throw new IndexOutOfBoundsException("Read past the end of the buffer");
		}
		return bytes[readerIndex++];
	}

	/** Seven bits a byte, low bits first; the high bit says another byte follows. */
	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		writeByte(value);
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte current = readByte();
			value |= (current & 0x7F) << shift;
			if ((current & 0x80) == 0) {
				return value;
			}
		}
		throw new IllegalStateException("VarInt too big");
	}

	public void writeLong(long value) {
		for (int shift = 56; shift >= 0; shift -= 8) {
			writeByte((int) (value >>> shift));
		}
	}

	public long readLong() {
		long value = 0L;
		for (int index = 0; index < 8; index++) {
			value = value << 8 | readByte() & 0xFFL;
		}
		return value;
	}

	public void writeBoolean(boolean value) {
		writeByte(value ? 1 : 0);
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public void writeUtf(String value) {
		if (value.length() > MAX_STRING_LENGTH) {
			// Failures throw IllegalArgumentException here and IllegalStateException in the reads
			// below, where the game throws Netty's EncoderException and DecoderException.
			throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + MAX_STRING_LENGTH + ")");
		}
		byte[] encoded = value.getBytes(StandardCharsets.UTF_8);
		writeVarInt(encoded.length);
		for (byte current : encoded) {
			writeByte(current);
		}
	}

	public String readUtf() {
		int length = readVarInt();
		if (length < 0 || length > MAX_STRING_LENGTH * 3 || length > readableBytes()) {
			throw new IllegalStateException("Bad string length " + length);
		}
		String value = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
		readerIndex += length;
		if (value.length() > MAX_STRING_LENGTH) {
			throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + MAX_STRING_LENGTH + ")");
		}
		return value;
	}

	public void writeVarIntArray(int[] values) {
		writeVarInt(values.length);
		for (int value : values) {
			writeVarInt(value);
		}
	}

	public int[] readVarIntArray(int maxSize) {
		int size = readVarInt();
		if (size < 0 || size > maxSize) {
			throw new IllegalStateException("VarIntArray with size " + size + " is bigger than allowed " + maxSize);
		}
		int[] values = new int[size];
		for (int index = 0; index < size; index++) {
			values[index] = readVarInt();
		}
		return values;
	}
}
