import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the proxy password before it is written to the preferences files and decrypts it when
 * they are read back. The key is made from the string given to the constructor, so a password
 * saved with one key reads back only with the same key. The encrypted text is Base64: it holds no
 * tab or newline, and it is never "NONE", the word the files use for an empty value.
 */
public class PasswordCipher
{
	private SecretKeySpec key;

	public PasswordCipher(String keyText) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes("UTF-8"));
		// An AES-128 key from the first 16 of the 32 digest bytes. The same key text always yields
		// the same key.
		key = new SecretKeySpec(digest, 0, 16, "AES");
	}

	public String encrypt(String text) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Padding rounds up to whole 16-byte blocks. Even an empty password gives 16 bytes, which
		// is 24 Base64 characters, so the result is never "NONE".
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
	}

	/**
	 * Throws when the text was not made by encrypt with the same key.
	 */
	public String decrypt(String text) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		// Decoded as UTF-8, the charset encrypt used for the plain text.
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), "UTF-8");
	}
}
