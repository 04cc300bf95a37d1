/*
 * encrypt and decrypt derive both keys from the seed the same way, through digest and mac. A fresh
 * random IV makes each call give different text for the same seed and clear text. A 5-byte clear
 * text pads to 16 bytes, so the output is 16+16+32 = 64 bytes, or 128 hex characters.
 */
package com.velnora.common.util;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC) then HMAC-SHA256, with keys made from the seed by SHA-256 (its first half for AES, its
 * second half for the MAC). The text form is hex: the 16-byte IV, the cipher text, the 32-byte
 * MAC. decrypt throws on text that is not such a value for this seed.
 */
public class Encrypt {

	/**
	 * One AES block, the size CBC needs for its IV.
	 */
	private static final int IV_LENGTH = 16;
	/**
	 * The length of an HMAC-SHA256 result.
	 */
	private static final int MAC_LENGTH = 32;

	public static String encrypt(String seed, String cleartext) throws Exception {
		byte[] digest = digest(seed);
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// The first 16 digest bytes make an AES-128 key.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"),
				new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(cleartext.getBytes("UTF-8"));
		byte[] out = new byte[IV_LENGTH + sealed.length + MAC_LENGTH];
		System.arraycopy(iv, 0, out, 0, IV_LENGTH);
		System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
		// The MAC covers the IV and the cipher text, so a change to either is detected.
		byte[] mac = mac(digest, out, IV_LENGTH + sealed.length);
		System.arraycopy(mac, 0, out, IV_LENGTH + sealed.length, MAC_LENGTH);
		return toHex(out);
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] digest = digest(seed);
		byte[] in = fromHex(encrypted);
		// For a 48-byte input, 48-16-32 = 0, so it is refused: no cipher block is left.
		int sealedLength = in.length - IV_LENGTH - MAC_LENGTH;
		if (sealedLength <= 0) {
			throw new GeneralSecurityException("encrypted text too short");
		}
		// Nothing is decrypted unless the MAC matches, and isEqual compares every byte before
		// giving its answer.
		byte[] mac = mac(digest, in, IV_LENGTH + sealedLength);
		byte[] given = new byte[MAC_LENGTH];
		System.arraycopy(in, IV_LENGTH + sealedLength, given, 0, MAC_LENGTH);
		if (!MessageDigest.isEqual(mac, given)) {
			throw new GeneralSecurityException("encrypted text does not match the seed");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"),
				new IvParameterSpec(in, 0, IV_LENGTH));
		return new String(cipher.doFinal(in, IV_LENGTH, sealedLength), "UTF-8");
	}

	private static byte[] digest(String seed) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
	}

	private static byte[] mac(byte[] digest, byte[] data, int length) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		// Digest bytes 16 to 31, kept apart from the AES key.
		mac.init(new SecretKeySpec(digest, 16, 16, "HmacSHA256"));
		mac.update(data, 0, length);
		return mac.doFinal();
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask drops the sign extension of negative bytes, so 0xAB gives "ab", in lower
			// case.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd length hex text");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			// Character.digit returns -1 for any character that is not hex.
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex text");
			}
			// The characters "a" and "b" give (10<<4)|11 = 171, which the cast stores as -85.
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
