package cn.pririlio.app.utils;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RSASignature {

    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * Signs the UTF-8 bytes of content with SHA1withRSA using the PKCS#8 Base64 private key, and
     * returns the signature in Base64. Returns null when the key or signing fails.
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64Util.decode(privateKey));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64Util.encode(signature.sign());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
