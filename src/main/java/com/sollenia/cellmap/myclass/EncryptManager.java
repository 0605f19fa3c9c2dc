/*
 * Encrypts text with DES in CBC mode with PKCS5 padding and returns the result Base64-encoded, or
 * the text "null" if any step throws.
 */
package com.sollenia.cellmap.myclass;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptManager {

	private static String gsm_neigh_cellfile = "/sdcard/CellMap/GsmNeighCellData.txt";
	private static String gsm_cell_history_file = "/sdcard/CellMap/GsmCellHistoryData.txt";
	private static String gsmfile = "/sdcard/CellMap/GsmCellData.txt";
	private static String cdmafile = "/sdcard/CellMap/CdmaCellData.txt";

	
	public static String WebSite = "http://www.service.example/mapapi";
	public static String WebSite1 = "http://www.service.example/android_api";
	public static int CharCutNumber = 14;
	public static CellmapManager mCellmapManager = new CellmapManager();
	public static String encryptString(String plaintext) {
		// DESKeySpec takes the first 8 bytes of this key and the IV is its first 8 characters, so
		// the key needs at least 8 characters or both steps throw. Changing the key means earlier
		// output can no longer be decrypted with the new key.
		String KEY1 = "CHANGEME";
		String result_str = "";
		try {
			String ALGORITHM = "DES/CBC/PKCS5Padding";
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			DESKeySpec desKeySpec =  new DESKeySpec(KEY1.getBytes("UTF-8"));
		    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		    SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		    IvParameterSpec iv = new IvParameterSpec(KEY1.substring(0, 8).getBytes("UTF-8"));
		    cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			// Base64.DEFAULT inserts line breaks in long output and ends it with a newline, so
			// receivers must accept them.
			result_str = Base64.encodeToString(cipher.doFinal(plaintext.getBytes("UTF-8")), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return "null";
		}
		return result_str;
	}
	
  
}
