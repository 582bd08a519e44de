/*
 * Encrypts and decrypts UTF-8 text with Triple DES under a fixed key, producing and reading
 * Base64.
 */
package com.zallavan.teast.client.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(DESede/ECB/PKCS5Padding)加解密，结果为Base64；客户端与服务端共用此密钥
 */
public class TrippleDes {

	private static final String KEY = "teast-client-3des-key-24";

	/**
	 * Each call builds a new Cipher, so the class keeps no cipher state; DESedeKeySpec takes the
	 * first 24 key bytes and rejects fewer.
	 */
	private Cipher cipher(int mode) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(
				new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
		return c;
	}

	public String encrypt(String text) throws Exception {
		return Base64.getEncoder().encodeToString(
				cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String text) throws Exception {
		// Malformed Base64 throws IllegalArgumentException, and bad padding throws
		// BadPaddingException.
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(
				Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
