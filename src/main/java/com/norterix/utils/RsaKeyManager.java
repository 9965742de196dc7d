/*
 * Holds an RSA public key text loaded from the app assets and wraps string encryption.
 * loadPublicKey must run before publicKey is read, since the static field stays empty until then.
 * encryptString delegates to RSACoderUtil.
 */
package com.norterix.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.renteno.utils.RSACoderUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class RsaKeyManager {
	private static String algorithm = "RSA";
	public static String publicKey = "";

	// 读取密钥文件内容，跳过以'-'开头的行
	private static String readKeyFromStream(InputStream is) throws IOException {
		String readLine = null;
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		while ((readLine = br.readLine()) != null) {
			// Lines starting with '-' are dropped and the rest are joined, each followed by '\r';
			// a header, one body line and a footer give that body line plus one '\r'.
			if (readLine.charAt(0) == '-') {
				continue;
			} else {
				sb.append(readLine);
				sb.append('\r');
			}
		}
		return sb.toString();
	}

	public static String encryptString(String text) {
		String endString = "";
		try {
			endString = RSACoderUtil.encryptString(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endString;
	}

	public static void loadPublicKey(Context context) {
		AssetManager assetManager = context.getAssets();
		InputStream is;
		try {
			is = assetManager.open("rsa_public_key.crt");
			try {
				RsaKeyManager.publicKey = RsaKeyManager.readKeyFromStream(is);
			} finally {
				// Closed in finally so the asset stream is released even when reading fails; an
				// IOException leaves publicKey unchanged.
				is.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
