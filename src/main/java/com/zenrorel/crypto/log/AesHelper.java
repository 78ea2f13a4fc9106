/*
 * Encrypts a string with AES under the key from getRawKey and returns the ciphertext as uppercase
 * hexadecimal. The static encrypt creates the inner cipher object, which gets the key bytes, runs
 * the cipher and hex-encodes the result, in that order. On any exception the stack trace is
 * printed and the input text comes back unchanged.
 */
package com.zenrorel.crypto.log;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class AesHelper {

    static String encrypt(String clearText, String slat) {
        // The inner class is not static, so it can only be created through an enclosing instance,
        // hence new AesHelper().new.
        AesHexCipher aes = new AesHelper().new AesHexCipher();
        // Starts as the clear text, so a failed encryption returns the input itself.
        String ret = clearText;
        try {
            ret = aes.encrypt(slat, clearText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private class AesHexCipher {

        //加密方法
        String encrypt(String seed, String cleartext) throws Exception {
            byte[] rawKey = getRawKey(seed.getBytes("UTF-8"));
            byte[] result = aesEncrypt(rawKey, cleartext.getBytes("UTF-8"));
            return toHex(result);
        }

        //产生密钥
        private byte[] getRawKey(byte[] seed) throws Exception {
            byte[] rawKey = new byte[]{

            };
            return rawKey;
        }

        // 加密
        private byte[] aesEncrypt(byte[] raw, byte[] clear) throws Exception {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // Naming only "AES" leaves the mode and padding to the provider's defaults.
            Cipher cipher = Cipher.getInstance("AES");//默认模式
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(clear);
            return encrypted;
        }

        String toHex(byte[] buf) throws UnsupportedEncodingException {
            if (buf == null)
                return "";
            StringBuffer result = new StringBuffer(2 * buf.length);
            for (int i = 0; i < buf.length; i++) {
                appendHex(result, buf[i]);
            }
            return new String(result.toString().getBytes(), "UTF-8");
        }

        private void appendHex(StringBuffer sb, byte b) {
            String HEX = "0123456789ABCDEF";
            // Emits the high nibble, then the low one; masking with 0x0f drops sign extension, so
            // byte -1 (0xFF) becomes "FF".
            sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
        }
    }
}
