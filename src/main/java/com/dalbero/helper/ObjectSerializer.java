/*
 * Stores any Serializable object as a string of lowercase letters. Java serialization produces the
 * bytes, and each byte is split into two 4-bit halves mapped onto 'a' to 'p'. A null object and an
 * empty string map to each other, so values round-trip through serialize and deserialize.
 */
package com.dalbero.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {


	/** Serialize to string. */
	public static String serialize(Serializable obj) throws IOException {
		// An empty string stands for null, which matches deserialize returning null for it.
		if (obj == null) return "";
		ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
		ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
		objStream.writeObject(obj);
		objStream.close();
		return encodeBytes(serialObj.toByteArray());
	}

	/** Deserialize from string. */
	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		if (str == null || str.length() == 0) return null;
		ByteArrayInputStream serialObj = new ByteArrayInputStream(decodeBytes(str));
		ObjectInputStream objStream = new ObjectInputStream(serialObj);
		return objStream.readObject();
	}

	/** Encode bytes to 'a'-'p'. */
	public static String encodeBytes(byte[] bytes) {
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			// The high half comes first. For example, byte 0x3A gives 3 -> 'd' and 10 -> 'k', so
			// "dk".
			strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
			strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
		}

		return strBuf.toString();
	}

	/** Decode bytes from 'a'-'p'. */
	public static byte[] decodeBytes(String str) {
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < str.length(); i+=2) {
			char c = str.charAt(i);
			// Expects an even length, two characters per byte. For "pk", 15 << 4 = 240 casts to
			// -16, and adding 10 gives -6, which is byte 0xFA.
			bytes[i/2] = (byte) ((c - 'a') << 4);
			c = str.charAt(i+1);
			bytes[i/2] += (c - 'a');
		}
		return bytes;
	}
}
