/*
 * Computes the MD5 digest of a string's UTF-8 bytes as a 32-character lowercase hex string.
 */
package com.valvalio.ecs.open.esbclient.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Encrypt {
	
	
	public static String md5(String source) throws Exception{
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(source.getBytes(StandardCharsets.UTF_8));
        byte[] digest = md.digest();  
        StringBuffer md5StrBuff = new StringBuffer();
        for (byte b : digest) {
            // Bytes below 0x10 are left-padded so each byte yields two characters; for example,
            // 0x0A becomes "0a", not "a".
            if (Integer.toHexString(0xFF & b).length() == 1)  
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & b));  
            else  
                md5StrBuff.append(Integer.toHexString(0xFF & b));
        } 
		return md5StrBuff.toString().toLowerCase();
	}

}
