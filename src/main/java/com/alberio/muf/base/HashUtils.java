/*
 * Computes hex digests for strings, byte arrays and the app's own signing certificate.
 * getSignatureMd5 and md5String both feed into md5Hex, which runs MD5 and hands the 16 bytes to
 * toHex, while crc32Hex is a separate checksum path. Failures are logged or printed instead of
 * thrown, so callers get an empty string or null.
 */
package com.alberio.muf.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.alberio.muf.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

final class HashUtils {
    public static String getSignatureMd5(Context context) {
        // Stays empty when the package lookup fails or no signature exists, so callers get ""
        // rather than null.
        String md5 = "";
        PackageManager pm = context.getPackageManager();
        String packageName = Utils.getPackageName(context);
        try {
            int flag = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flag);
            if (null != packageInfo) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures.length > 0) {
                    // Only the first signature is hashed.
                    md5 = md5Hex(signatures[0].toByteArray());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MUF", "signed md5" + e);
        }
        return md5;
    }

    public static String md5String(String string) {
        if (string == null) {
            return string;
        } else {
            try {
                String utf8String = string;
                return md5Hex(utf8String.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static String md5Hex(byte[] source) {
        if (source == null) {
            return null;
        } else {
            byte[] digest = md5Digest(source);
            return digest == null ? null : toHex(digest);
        }
    }

    private static byte[] md5Digest(byte[] source) {
        byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(source);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

    public static String toHex(byte[] bytes) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // Each byte becomes two characters, so a 16-byte MD5 digest gives 32 lowercase hex
        // characters.
        char[] result = new char[bytes.length << 1];
        int index = 0;
        int length = bytes.length;

        for (int i = 0; i < length; ++i) {
            byte b = bytes[i];
            // The unsigned shift of the sign-extended byte, then the mask, leaves only the high
            // nibble: byte 0xA7 (-89) gives index 10, 'a', and the next line gives 7.
            result[index++] = hexDigits[b >>> 4 & 15];
            result[index++] = hexDigits[b & 15];
        }

        return new String(result);
    }

    public static String crc32Hex(byte[] source) {
        CRC32 crc32 = new CRC32();
        crc32.update(source);
        // Long.toHexString drops leading zeros, so a checksum of 0x0000abcd comes back as "abcd",
        // not eight characters.
        return Long.toHexString(crc32.getValue());
    }
}
