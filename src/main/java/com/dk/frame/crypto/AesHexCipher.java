/*
 * Turns a string into the uppercase hex form of its AES-encrypted UTF-8 bytes. The static encrypt
 * builds an outer instance only so it can create the inner AesEncryptor, which gets key bytes,
 * runs the cipher and hex-encodes the output. On any exception the stack trace is printed and the
 * input text is returned unchanged.
 */
package com.dk.frame.crypto;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher
{
	static int sequence = 0;
	public static String encrypt(String sSrc, String sKey) 
	{
		AesHexCipher ahc =new AesHexCipher();
		// AesEncryptor is a non-static inner class, so it can only be created through an outer
		// instance.
		AesEncryptor ae = ahc.new AesEncryptor();
		// Fallback result: if encryption throws, the caller gets the original text back.
		String sccInfo = sSrc;
		try 
		{
			sccInfo = ae.encrypt(sKey, sSrc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return sccInfo;
	}
	
	class AesEncryptor 
	{
		public String encrypt(String seed, String cleartext) throws Exception 
		{
			byte[] rawKey = deriveKey(seed.getBytes("UTF-8"));
			byte[] result = aesEncrypt(rawKey, cleartext.getBytes("UTF-8"));
			
			return toHex(result);
		}

		// The seed is ignored; a fixed 16-byte key (placeholder) is always used.
		private byte[] deriveKey(byte[] seed) throws Exception 
		{
			byte[] raw = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
			return raw;
		}

		private byte[] aesEncrypt(byte[] raw, byte[] clear) throws Exception
		{
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] encrypted = cipher.doFinal(clear);

			return encrypted;
		}

		public String toHex(byte[] buf) throws UnsupportedEncodingException
		{
			// A null buffer gives an empty string rather than an exception.
			if (buf == null) return "";
			StringBuffer result = new StringBuffer(2 * buf.length);
			for (int i = 0; i < buf.length; i++)
			{
				appendHexByte(result, buf[i]);
			}
			return new String(result.toString().getBytes(),"UTF-8");
		}

		private void appendHexByte(StringBuffer sb, byte value)
		{
			// Writes the high nibble, then the low nibble. For byte -1 (0xFF), (value >> 4) & 0x0f
			// is 15, giving 'F', then value & 0x0f is 15, giving "FF". The mask is needed because
			// >> sign-extends negative bytes.
			sb.append("0123456789ABCDEF".charAt((value >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(value & 0x0f));
		}
	}
	
}
