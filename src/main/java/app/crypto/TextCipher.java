/*
 * Encrypts strings into uppercase hex text with an IterativeCipher built with 3, and decrypts such
 * hex back to strings, using one fixed password for both. Callers share the lazily created
 * instance from getInstance. If any step throws, encrypt and decrypt return their input unchanged.
 */
package app.crypto;

import cipher.CipherEngine;
import cipher.IterativeCipher;

public class TextCipher {
	private static TextCipher singleton;
	private final CipherEngine cipher = new IterativeCipher(3);
	
	private static void appendHex(StringBuffer sb, byte b) {
        // Writes the high nibble and then the low nibble, so byte 0x3C becomes "3C"; masking with
        // 0x0f drops the sign bits that shifting a negative byte leaves behind.
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(b & 0x0f));
    }


	/**
	 * Returns a TextCipher singleton instance.
	 * 
	 * @return TextCipher instance.
	 */
	public static TextCipher getInstance() {
		if (singleton == null) {
			singleton = new TextCipher();
		}
		
		return singleton;
	}


	public String decrypt(String message) {
		byte[] plain = new byte[0];
		try {
			plain = hexToBytes(message);
			plain = cipher.decrypt(plain,"CIPHER_PASSWORD_PLACEHOLDER".toCharArray());
		}catch (Exception e) {
			return message;
		}
		return new String(plain);
	}

    public static byte[] hexToBytes(String hex) {
		byte[] b=new byte[hex.length()/2];
		for(int i=0;i<b.length;i++) {
			String bb = hex.substring(i*2,i*2+2).trim();
			b[i]=Integer.valueOf(bb,16).byteValue();
		}
		return b;
	}


	public String encrypt(String plain) {
		byte[] bb=plain.getBytes();
		try {
			bb=cipher.encrypt(bb,"CIPHER_PASSWORD_PLACEHOLDER".toCharArray());
		}catch (Exception e) {
			e.printStackTrace();
			return plain;
		}
		return bytesToHex(bb);
	}

	public static String bytesToHex(byte[] b) {
		if (b == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++)
			appendHex(sb, b[i]);
		return sb.toString();
	}
}
