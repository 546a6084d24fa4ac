/*
 * Singleton that encrypts and decrypts strings with an RSA key pair obtained once from KeyManager
 * under a fixed alias, generating the pair if the alias is absent. Public encrypt(String) uses the
 * public key and decrypt(String) the private key. Both pass the bytes through decode, which
 * streams them through a Cipher, and exchange the ciphertext as Base64. If no key pair was
 * obtained, both return the input unchanged. encrypt(String, PrivateKey) instead returns a Base64
 * SHA1withRSA signature.
 */
package cn.tellefen.coresdk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加解密的工具类
 *
 */

public class EncryptUtil {

    /**
     * Separates the Base64 IV from the Base64 ciphertext in the IV-carrying format, iv + "]" +
     * ciphertext.
     */
    private static final String IV_SEPARATOR = "]";
    private static final String UTF_8 = "UTF-8";

    private final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private static volatile EncryptUtil mInstance;

    private KeyPair mKeyPair;

    /**
     * Runs once, from get, so the key pair stays fixed for this instance's life.
     */
    private EncryptUtil() {
        KeyManager keyManager = KeyManager.get();
        if (!keyManager.hasKey("default_alias")) {
            mKeyPair = keyManager.generateAsymmetricKey("default_alias", KeyManager.DEFAULT_KEYSTORE_PASSWORD);
        } else {
            mKeyPair = keyManager.getAsymmetricKey("default_alias", KeyManager.DEFAULT_KEYSTORE_PASSWORD);
        }
    }

    /**
     * Double-checked locking; the volatile field ensures other threads see only a fully built
     * instance.
     */
    public static EncryptUtil get() {
        if (mInstance == null) {
            synchronized (EncryptUtil.class) {
                if (mInstance == null) {
                    mInstance = new EncryptUtil();
                }
            }
        }
        return mInstance;
    }


    public String encrypt(String message) {
        if (mKeyPair != null) {
            return encrypt(message, mKeyPair);
        } else {
            return message;
        }
    }

    public String decrypt(String message) {
        if (mKeyPair != null) {
            return decrypt(message, mKeyPair);
        } else {
            return message;
        }
    }

    private String encrypt(String message, KeyPair keyPair) {
        return encrypt(message, keyPair.getPublic(), false);
    }

    /**
     * Signs rather than encrypts: the message bytes in the platform default charset are signed
     * with SHA1withRSA, and the signature is returned as Base64. Any failure is logged and yields
     * an empty string.
     */
    public String encrypt(String message, PrivateKey key) {
        String base64SignStr = "";
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(message.getBytes());
            byte[] sign = signature.sign();
            base64SignStr = Base64.encodeToString(sign, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return base64SignStr;
    }

    private String encrypt(String message, SecretKey key) {
        return encrypt(message, key, true);
    }

    /**
     * Returns an empty string when any step fails. With useIV, the cipher's IV is Base64 encoded
     * and placed before the ciphertext, followed by the separator.
     */
    private String encrypt(String message, Key key, boolean useIV) {
        String encryptStr = "";
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);

            if (useIV) {
                byte[] iv = cipher.getIV();
                encryptStr = Base64.encodeToString(iv, Base64.DEFAULT) + IV_SEPARATOR;
            }

            byte[] cipherBytes = decode(cipher, message.getBytes(UTF_8));

            encryptStr += Base64.encodeToString(cipherBytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptStr;
    }


    private String decrypt(String encrypt, KeyPair keyPair) {
        return decrypt(encrypt, keyPair.getPrivate(), false);
    }

    private String decrypt(String encrypt, SecretKey key) {
        return decrypt(encrypt, key, true);
    }

    /**
     * Returns null on any failure, unlike encrypt, which returns an empty string. With useIV, the
     * input is split at the separator into IV and ciphertext, and the IV is passed to init.
     */
    private String decrypt(String encrypt, Key key, boolean useIV) {
        String message = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);

            if (useIV) {
                String[] split = encrypt.split(IV_SEPARATOR);
                String iv = split[0];
                encrypt = split[1];
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, key);
            }


            byte[] cipherBytes = decode(cipher, Base64.decode(encrypt, Base64.DEFAULT));
            message = new String(cipherBytes, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Used in both directions: writing through a CipherOutputStream runs the cipher, and close
     * finishes it, so the full output is in the buffer only after close.
     */
    private byte[] decode(Cipher cipher, final byte[] bytes) throws IOException, IllegalBlockSizeException, BadPaddingException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        CipherOutputStream cos = new CipherOutputStream(bos, cipher);
        cos.write(bytes);
        cos.close();
        return bos.toByteArray();
    }

}
