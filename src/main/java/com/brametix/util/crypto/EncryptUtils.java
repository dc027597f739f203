package com.brametix.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES of stored secrets (the settings' password): Base64 of a 12-byte IV followed by AES/GCM cipher text. */
public class EncryptUtils {

	private static final String KEY_SEED = "BRAMETIX-AM-SETTINGS";

	private static SecretKeySpec getKey() throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(key, 16), "AES");
	}

	public static String decrypt(String encrypted) throws Exception {
		byte[] data = Base64.getDecoder().decode(encrypted);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, data, 0, 12));
		return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
	}
}
