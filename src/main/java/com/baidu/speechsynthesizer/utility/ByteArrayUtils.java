/*
 * Static byte helpers: PCM conversion to bytes, a random id per sentence, pattern search and
 * slicing.
 */
package com.baidu.speechsynthesizer.utility;

import java.util.UUID;

public class ByteArrayUtils {

	// 小端序
	public static byte[] shortsToBytes(short[] data) {
		byte[] bytes = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// Low byte first: 0x1234 becomes 0x34, 0x12, and -2 becomes 0xFE, 0xFF.
			bytes[2 * i] = (byte) data[i];
			bytes[2 * i + 1] = (byte) (data[i] >> 8);
		}
		return bytes;
	}

	// 每句话一个新的 sn
	public static String generateSn() {
		return UUID.randomUUID().toString();
	}

	// pattern 在 data 中 from 之后第一次出现的位置，没有则 -1
	public static int indexOf(byte[] data, byte[] pattern, int from) {
		// A negative from starts at 0; the bound stops before the pattern would run past data, so
		// pattern {2,3} in {1,2,3,2,3} from 2 is found at 3.
		for (int i = Math.max(from, 0); i + pattern.length <= data.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}

	// [from, to)
	public static byte[] subArray(byte[] data, int from, int to) {
		// A to smaller than from gives a negative length and throws.
		byte[] result = new byte[to - from];
		System.arraycopy(data, from, result, 0, result.length);
		return result;
	}
}
