/*
 * Declares static native calls into the AACEncode library for setup and for encoding byte arrays
 * or whole files.
 */
package com.ixrora;

public class JNIAACEncode {
	public static final int Law_ULaw = 0;
	public static final int Law_ALaw = 1;
	public static final int Law_PCM16 = 2;
	public static final int Law_G726 = 3;


	public static native void init(int nSamplesPerSec);

	public static native byte[] encodeBytes(byte[] input);
	public static native int encode(String inputPath, String outputPath);

	static {
		// Runs once when the class initializes, so the library is bound before any native method
		// can be called.
		System.loadLibrary("AACEncode");
	}
}
