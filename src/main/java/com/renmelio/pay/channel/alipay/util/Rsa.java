package com.renmelio.pay.channel.alipay.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {
	/**
	 * Signs the UTF-8 content with SHA1withRSA under the Base64 PKCS#8 private key, and answers
	 * the signature in Base64; null when the key cannot be used.
	 */
	public static String sign(String content, String privateKey) {
		// Any failure, such as an undecodable key, an unknown algorithm or a missing charset, is
		// printed and answered as null, so callers must check for null.
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP leaves out every line break, so the signature stays on one line.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
