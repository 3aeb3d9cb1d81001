/*
 * Holds one process-wide AES key derived from an asset file and uses it to turn strings into
 * Base64 ciphertext and back. init must run first: it hashes the asset bytes with SHA-256 into a
 * 32-byte key. Until then, encrypt and decrypt throw IllegalStateException. Later init calls keep
 * the first key, whatever path they pass.
 */
package net.zalrofen.usb.utils.equtils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	/**
	 * Null until init succeeds, then shared by every caller and never replaced.
	 */
	private static SecretKey secretKey;

	// 初始化密钥
	public static void init(Context context, String path) throws Exception {
		if (secretKey == null) {
			InputStream inputStream = context.getAssets().open(path);
			byte[] rawKey = readBytes(inputStream);
			inputStream.close();
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			// The hash fixes the key at 256 bits whatever the length of the asset.
			byte[] key = sha.digest(rawKey);
			secretKey = new SecretKeySpec(key, ALGORITHM);
		}
	}

	// 从输入流中读取字节
	private static byte[] readBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 256;
		byte[] buffer = new byte[bufferSize];
		int len;
		// Reads to end of stream in 256-byte chunks, copying only the len bytes actually filled
		// each time.
		while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		byteBuffer.flush();
		return byteBuffer.toByteArray();
	}

	// 加密方法
	public static String encrypt(String data) throws Exception {
		if (secretKey == null) {
			throw new IllegalStateException("Not initialized");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// Text is encoded as UTF-8 before padding, and NO_WRAP keeps the Base64 output on one
		// line.
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	// 解密方法
	public static String decrypt(String encryptedData) throws Exception {
		if (secretKey == null) {
			throw new IllegalStateException("Not initialized");
		}
		byte[] decoded = Base64.decode(encryptedData, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		byte[] decrypted = cipher.doFinal(decoded);
		return new String(decrypted, "UTF-8");
	}
}
