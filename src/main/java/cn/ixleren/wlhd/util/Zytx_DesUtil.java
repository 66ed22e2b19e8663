/*
 * Base64-decodes a string and then DES-decrypts it in ECB mode with PKCS5 padding, returning the
 * plain text as UTF-8.
 */
package cn.ixleren.wlhd.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/* DES 解密 */
public class Zytx_DesUtil {
	public static String decryptDES(String decryptString, String decryptKey) throws Exception {
		// The key is the UTF-8 bytes of decryptKey cut or zero-padded to 8; for example, a 6-byte
		// key gets two zero bytes appended.
		byte[] key = Arrays.copyOf(decryptKey.getBytes(StandardCharsets.UTF_8), 8);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
		// A wrong key or damaged input makes doFinal throw, and the exception goes to the caller.
		byte[] data = cipher.doFinal(Base64.decode(decryptString, Base64.DEFAULT));
		return new String(data, StandardCharsets.UTF_8);
	}
}
