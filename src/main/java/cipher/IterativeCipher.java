/*
 * Seals and opens bytes with AES-GCM under a key that key stretches from the password and a salt.
 * encrypt writes the salt and IV in front of the sealed bytes, so decrypt can read them back and
 * rebuild the same key and IV.
 */
package cipher;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM under a key that PBKDF2 derives from the password with the given iteration count. The
 * output is salt (16 bytes), IV (12 bytes) and the ciphertext with its tag.
 */
public class IterativeCipher implements CipherEngine {

    private final int iterations;
    private final SecureRandom random = new SecureRandom();

    public IterativeCipher(int iterations) {
        this.iterations = iterations;
    }

    @Override
    public byte[] encrypt(byte[] plain, char[] password) throws Exception {
        // A fresh random salt and IV on each call mean that encrypting the same input twice gives
        // different output.
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        random.nextBytes(salt);
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain);
        return ByteBuffer.allocate(salt.length + iv.length + sealed.length).put(salt).put(iv).put(sealed).array();
    }

    @Override
    public byte[] decrypt(byte[] data, char[] password) throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        // Input shorter than 28 bytes throws BufferUnderflowException here; everything after those
        // bytes is treated as ciphertext plus the 16-byte tag.
        buffer.get(salt).get(iv);
        byte[] sealed = new byte[buffer.remaining()];
        buffer.get(sealed);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(password, salt), new GCMParameterSpec(128, iv));
        // A wrong password or changed bytes fail the tag check, and doFinal throws
        // AEADBadTagException instead of returning data.
        return cipher.doFinal(sealed);
    }

    private SecretKeySpec key(char[] password, byte[] salt) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // PBEKeySpec rejects an iteration count that is not positive.
        byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, iterations, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
