package cipher;

/**
 * Encrypts and decrypts bytes under a password.
 */
public interface CipherEngine {

    byte[] encrypt(byte[] plain, char[] password) throws Exception;

    byte[] decrypt(byte[] data, char[] password) throws Exception;
}
