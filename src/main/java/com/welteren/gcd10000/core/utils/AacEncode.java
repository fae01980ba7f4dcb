package com.welteren.gcd10000.core.utils;

/**
 * AAC encoder of the core; P2PNewDev keeps one, the encoding runs through com.ixrora.JNIAACEncode.
 */
public class AacEncode {
}
