/*
 * Stand-in for the synthesizer's native audio codec: decodes G.711 mu-law bytes to 16-bit PCM.
 */
package com.baidu.speechsynthesizer.utility;

public class SpeechDecoder {

	/**
	 * Decodes len bytes of in into out; outLen[0] gets the PCM length in bytes, which may not pass
	 * max. Returns 0, or non-zero on bad input.
	 */
	public int decode(byte[] in, int len, short[] out, int[] outLen, int max, int mode) {
		if (in == null || len < 0 || len > in.length || len > out.length || len * 2 > max) {
			return 1;
		}
		for (int i = 0; i < len; i++) {
			int u = ~in[i] & 0xff;
			int sample = (((u & 0x0f) << 3) + 0x84 << ((u >> 4) & 7)) - 0x84;
			out[i] = (short) ((u & 0x80) != 0 ? -sample : sample);
		}
		outLen[0] = len * 2;
		return 0;
	}
}
