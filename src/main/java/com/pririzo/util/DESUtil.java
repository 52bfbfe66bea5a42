/*
 * Encrypts and decrypts UTF-8 strings and files with DES, in one of two modes chosen at
 * construction. With only a key, it uses the provider's default "DES" transformation with a key
 * cut or zero-padded to 8 bytes, and produces Base64 text. With a key and an IV, it uses
 * DES/CBC/PKCS5Padding and produces hex text through StringUtil. A new Cipher is built for every
 * call. Failures in the string methods are logged and turned into an empty string rather than
 * thrown.
 */
package com.pririzo.util;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("deprecation")
public class DESUtil {

	private static final int TYPE_ECB = 1;
	private static final int TYPE_CBC = 2;
	private SecretKey key;
	private AlgorithmParameterSpec params;
	/**
	 * Set once by init; it picks both the cipher and the text encoding used by encrypt and
	 * decrypt.
	 */
	private int type;

	public DESUtil(String strKey) {
		this(strKey, null);
	}

	public DESUtil(String strKey, String strIV) {
		init(strKey, strIV);
	}

	private void init(String strKey, String strIV) {
		try {
			if (strIV == null) {
				// The key bytes come from the platform default charset. Arrays.copyOf zero-pads or
				// truncates them to 8 bytes: a 3-byte key gets 5 zero bytes appended, and a
				// 10-byte key keeps its first 8.
				key = new SecretKeySpec(Arrays.copyOf(strKey.getBytes(), 8), "DES");
				params = null;
				type = TYPE_ECB;
			} else {
				// In this mode the key and IV bytes are used at whatever length they have; their
				// lengths are checked only when getCipher initialises the Cipher.
				byte[] byteIV = strIV.getBytes();
				byte[] byteKey = strKey.getBytes();

				params = new IvParameterSpec(byteIV);
				key = new SecretKeySpec(byteKey, "DES");
				type = TYPE_CBC;
			}
		} catch (Exception e) {
			// A null key or other setup failure surfaces from the constructor as an unchecked
			// exception.
			throw new RuntimeException("Error initializing DESUtil class. Cause: " + e);
		}

	}

	private Cipher getCipher(boolean encrypt) {
		Cipher cipher = null;
		try {
			switch (type) {
			case TYPE_ECB:
				cipher = getEcb(encrypt);
				break;

			case TYPE_CBC:
				cipher = getCbc(encrypt);
				break;

			default:
				throw new RuntimeException("Error initializing DESUtil class. Cause: type="
					+ type);
			}
		} catch (Exception e) {
			LogUtil.log(e);
		}

		return cipher;
	}

	private Cipher getEcb(boolean encrypt) throws Exception {
		Cipher _cipher = null;
		if (encrypt) {
			_cipher = Cipher.getInstance("DES");
			_cipher.init(Cipher.ENCRYPT_MODE, key);
		} else {
			_cipher = Cipher.getInstance("DES");
			_cipher.init(Cipher.DECRYPT_MODE, key);
		}

		return _cipher;
	}

	private Cipher getCbc(boolean encrypt) throws Exception {
		Cipher _cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
		_cipher.init(mode, key, params);

		return _cipher;
	}

	public String encrypt(String string) {
		Cipher cipher = getCipher(true);
		if (cipher == null) {
			return "";
		}

		String encrypt = "";
		try {
			byte[] _bytes = string.getBytes("UTF-8");
			/** 加密 */
			byte[] _en_bytes = cipher.doFinal(_bytes);

			// The output text form follows the mode (Base64 for ECB, hex for CBC), and decrypt
			// must be given the same form.
			switch (type) {
			case TYPE_ECB:
				encrypt = Base64.encodeToString(_en_bytes, Base64.DEFAULT);
				break;

			case TYPE_CBC:
				encrypt = StringUtil.bin2hex(_en_bytes);
				break;
			}

		} catch (Exception e) {
			LogUtil.log(e);
		}

		return encrypt;
	}

	public String decrypt(String string) {
		Cipher cipher = getCipher(false);
		if (cipher == null) {
			return "";
		}

		String decrypt = "";
		try {
			byte[] _bytes = null;
			switch (type) {
			case TYPE_ECB:
				_bytes = Base64.decode(string, Base64.DEFAULT);
				break;

			case TYPE_CBC:
				_bytes = StringUtil.hex2bin(string);
				break;
			}

			// Bad padding, a wrong key or malformed input throws here, and the method returns ""
			// instead of partial text.
			byte[] _de_bytes = cipher.doFinal(_bytes);
			decrypt = new String(_de_bytes, "UTF-8");

		} catch (Exception e) {
			LogUtil.log(e);
		}

		return decrypt;
	}

	public void encryptFile(String src, String dest) throws Exception {
		// The file methods always build the key-only cipher from the stored key, whatever mode the
		// instance was made with, and they write raw bytes with no Base64 or hex step.
		Cipher cipher = getEcb(true);
		if (cipher == null) {
			return;
		}

		InputStream is = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);
		// Encryption pulls bytes through the cipher while reading; the final padded block is
		// produced when the stream reaches its end.
		CipherInputStream cis = new CipherInputStream(is, cipher);
		byte[] buffer = new byte[1024];
		int r;
		while ((r = cis.read(buffer)) > 0) {
			out.write(buffer, 0, r);
		}
		cis.close();
		is.close();
		out.close();
	}

	public void decryptFile(String src, String dest) throws Exception {
		Cipher cipher = getEcb(false);
		if (cipher == null) {
			return;
		}

		InputStream is = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);
		// Decryption pushes bytes through the cipher while writing to the destination file.
		CipherOutputStream cos = new CipherOutputStream(out, cipher);
		byte[] buffer = new byte[1024];
		int r;
		while ((r = is.read(buffer)) >= 0) {
			cos.write(buffer, 0, r);
		}
		// Closing cos first completes the final block and writes it into out.
		cos.close();
		out.close();
		is.close();
	}

	/**
	 * Each static helper builds a throwaway instance, so the key is derived again on every call.
	 */
	public static String encrypt(String key, String string) {
		DESUtil des = new DESUtil(key);
		return des.encrypt(string);
	}

	public static String decrypt(String key, String string) {
		DESUtil des = new DESUtil(key);
		return des.decrypt(string);
	}

	public static String encryptCbc(String key, String iv, String string) {
		DESUtil des = new DESUtil(key, iv);
		return des.encrypt(string);
	}

	public static String decryptCbc(String key, String iv, String string) {
		DESUtil des = new DESUtil(key, iv);
		return des.decrypt(string);
	}
}
