package cn.com.pelrara.util;

public final class Base64 {

	// Size of the decode lookup table (ASCII range).
	private static final int TABLE_SIZE = 128;
	// Number of characters in the Base64 alphabet.
	private static final int ALPHABET_SIZE = 64;
	private static final int BITS_PER_BLOCK = 24;
	private static final int BITS_PER_BYTE = 8;
	private static final int RADIX_HEX = 16;
	private static final int NIBBLE_BITS = 4;
	private static final int SIGN_BIT_MASK = -1 << (BITS_PER_BYTE - 1);
	// Code for "equals sign".
	private static final char PAD_CHAR = '=';
	private static final boolean URL_SAFE = false;

	/**
	 * Translation table to decode Base64 characters into bit nibbles.
	 * 
	 */
	private static final byte[] DECODE_TABLE;

	/**
	 * Translation table to encode bit nibbles into Base64 characters.
	 * 
	 */
	private static final char[] ENCODE_TABLE;

	/**
	 * Is this character a Base64 whitespace character?
	 * 
	 * @param c
	 *            character to be tested
	 * @return true if this character is Base64 whitespace
	 */
	private static boolean isWhitespace(char c) {
		return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
	}

	/**
	 * Is this character a Base64 pad character?
	 * 
	 * @param c
	 *            character to be tested
	 * @return true if this is a Base64 pad character
	 */
	private static boolean isPadChar(char c) {
		return (c == PAD_CHAR);
	}

	/**
	 * Is this character a Base64 recognised character?
	 * 
	 * @param c
	 *            character to be tested
	 * @return true if this character is a Base64 recognised character
	 */
	private static boolean isBase64Char(char c) {
		return (c < TABLE_SIZE && DECODE_TABLE[c] != -1);
	}

	// encoding

	/**
	 * Encodes the given raw bytes into a Base64 encoded
	 * <code>String</code>.
	 * 
	 * @param bytes
	 *            an input byte array.
	 * @return a String, or null if the input is null.
	 * 
	 */
	public static String encode(byte[] bytes) {
		int numBits = bytes == null ? 0 : bytes.length * BITS_PER_BYTE;
		if (numBits == 0) return bytes == null ? null : "";
		char[] buffer;
		int remainder = numBits % BITS_PER_BLOCK;
		int wholeBits = numBits / BITS_PER_BLOCK;
		int bufferLength = wholeBits * 4 + (remainder == 0 ? 0 : 4);

		buffer = new char[bufferLength];
		// Work on the full 24-bit blocks one block at a time.
		int i, block, b1, b2, b3;
		byte sixBits;
		byte lowNibble, highNibble;
		for (i = 0, block = 0; block < wholeBits; block++) {
			b1 = bytes[i++];
			b2 = bytes[i++];
			b3 = bytes[i++];

			lowNibble = (byte) (b2 & 0xf);
			highNibble = (byte) (b1 & 0xffffff03);
			sixBits = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);

			b1 = highNibble;
			b2 = (byte) ((b2 & SIGN_BIT_MASK) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
			highNibble = (byte) ((b3 & SIGN_BIT_MASK) == 0 ? b3 >> 6 : (b3 >> 6) ^ 0xfc);

			buffer[block * 4] = ENCODE_TABLE[sixBits];
			buffer[block * 4 + 1] = ENCODE_TABLE[b2 | b1 << 4];
			buffer[block * 4 + 2] = ENCODE_TABLE[lowNibble << 2 | highNibble];
			buffer[block * 4 + 3] = ENCODE_TABLE[b3 & 0x3f];
		}

		if (remainder == 8) {
			b1 = bytes[i];
			lowNibble = (byte) (b1 & 0xffffff03);
			sixBits = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
			buffer[block * 4] = ENCODE_TABLE[sixBits];
			buffer[block * 4 + 1] = ENCODE_TABLE[lowNibble << 4];
			buffer[block * 4 + 2] = PAD_CHAR;
			buffer[block * 4 + 3] = PAD_CHAR;
		} else if (remainder == 16) {
			b1 = bytes[i++];
			b2 = bytes[i];
			lowNibble = (byte) (b2 & 0xf);
			b2 = (byte) ((b2 & SIGN_BIT_MASK) == 0 ? b2 >> 4 : (b2 >> 4) ^ 0xf0);
			highNibble = (byte) (b1 & 0xffffff03);
			sixBits = ((b1 & SIGN_BIT_MASK) == 0) ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xc0);
			buffer[block * 4] = ENCODE_TABLE[sixBits];
			buffer[block * 4 + 1] = ENCODE_TABLE[b2 | highNibble << 4];
			buffer[block * 4 + 2] = ENCODE_TABLE[lowNibble << 2];
			buffer[block * 4 + 3] = PAD_CHAR;
		}
		return new String(buffer);
	}

	/**
	 * Decodes an octet string (with optional whitespace) that complies with Base64
	 * encoding into the original array of octets.
	 * 
	 * @param string
	 *            input string
	 * @return decoded byte array, or null if the input is null or not valid Base64
	 */
	public static byte[] decode(String string) {
		byte[] bytes = null;
		if (string != null) {
			int numEightBitBytes;
			char[] buffer = string.toCharArray();
			int length;

			length = stripWhitespace(buffer);

			if (length % 4 != 0) {
				return bytes;
			}

			numEightBitBytes = length / 4;
			if (numEightBitBytes == 0) return new byte[0];

			bytes = new byte[numEightBitBytes * 3];
			int encodedIndex = 0;
			int decodedIndex = 0;
			int numFourTriplets = numEightBitBytes - 1;

			// All groups of four characters except the last one
			int finishOffset = encodedIndex + numFourTriplets * 4;

			// Decode these groups one after another.
			while (encodedIndex < finishOffset) {
				char b1 = buffer[encodedIndex++];
				if (!isBase64Char(b1)) return null;

				char b2 = buffer[encodedIndex++];
				if (!isBase64Char(b2)) return null;

				char b3 = buffer[encodedIndex++];
				if (!isBase64Char(b3)) return null;

				char b4 = buffer[encodedIndex++];
				if (!isBase64Char(b4)) return null;
				byte l1 = DECODE_TABLE[b1], l2 = DECODE_TABLE[b2], l3 = DECODE_TABLE[b3], l4 = DECODE_TABLE[b4];

				bytes[decodedIndex++] = (byte) ((l1 << 2) | (l2 >> 4));
				bytes[decodedIndex++] = (byte) (((l2 & 0xf) << 4) | ((l3 >> 2) & 0xf));
				bytes[decodedIndex++] = (byte) (l3 << 6 | l4);
			}
			// Handle the final four triplet
			char b1 = buffer[encodedIndex++];
			if (!isBase64Char(b1)) return null;

			char b2 = buffer[encodedIndex++];
			if (!isBase64Char(b2)) return null;

			char b3 = buffer[encodedIndex++];
			char b4 = buffer[encodedIndex];

			byte l1 = DECODE_TABLE[b1];
			byte l2 = DECODE_TABLE[b2];

			if (isBase64Char(b3) && isBase64Char(b4)) {
				byte l3 = DECODE_TABLE[b3], l4 = DECODE_TABLE[b4];

				bytes[decodedIndex++] = (byte) ((l1 << 2) | (l2 >> 4));
				bytes[decodedIndex++] = (byte) (((l2 & 0xf) << 4) | ((l3 >> 2) & 0xf));
				bytes[decodedIndex++] = (byte) (l3 << 6 | l4);
			} else if (isPadChar(b3) && isPadChar(b4)) {
				if ((l2 & 0xf) != 0) return null;

				byte[] tmp = new byte[numFourTriplets * 3 + 1];
				System.arraycopy(bytes, 0, tmp, 0, numFourTriplets * 3);
				bytes = tmp;
				bytes[decodedIndex] = (byte) (l1 << 2 | l2 >> 4);
			} else if (!isPadChar(b3) && isPadChar(b4)) {
				byte l3 = DECODE_TABLE[b3];
				if ((l3 & 3) != 0) return null;

				byte[] tmp = new byte[numFourTriplets * 3 + 2];
				System.arraycopy(bytes, 0, tmp, 0, numFourTriplets * 3);
				bytes = tmp;
				bytes[decodedIndex++] = (byte) (l1 << 2 | l2 >> 4);
				bytes[decodedIndex] = (byte) (((l2 & 0xf) << 4) | ((l3 >> 2) & 0xf));
			} else {
				return null;
			}
		}
		return bytes;
	}

	/**
	 * Remove whitespace from base64 in place by moving the remaining characters
	 * to the front of the buffer.
	 * 
	 * @param buffer
	 *            character array
	 * @return number of characters left after removing whitespace
	 */
	private static int stripWhitespace(char[] buffer) {
		int newSize = 0;
		if (buffer != null) {
			int bufSize = buffer.length;
			for (int i = 0; i < bufSize; i++) {
				if (!isWhitespace(buffer[i])) {
					buffer[newSize++] = buffer[i];
				}
			}
		}
		return newSize;
	}

	static {
		int i;
		int j;

		// Initialise Decode table
		DECODE_TABLE = new byte[TABLE_SIZE];
		for (i = 0; i < TABLE_SIZE; i++) {
			DECODE_TABLE[i] = -1;
		}
		for (i = 'Z'; i >= 'A'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (i = 'z'; i >= 'a'; i--) {
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (i = '9'; i >= '0'; i--) {
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		// Initialise Encode table
		ENCODE_TABLE = new char[ALPHABET_SIZE];
		for (i = 0; i <= 25; i++) {
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		for (i = 26, j = 0; i <= 51; i++, j++) {
			ENCODE_TABLE[i] = (char) ('a' + j);
		}
		for (i = 52, j = 0; i <= 61; i++, j++) {
			ENCODE_TABLE[i] = (char) ('0' + j);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}
}
