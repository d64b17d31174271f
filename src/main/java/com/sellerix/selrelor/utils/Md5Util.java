/*
 * Computes MD5 digests as hex strings, either of a whole file or of a byte range read through
 * RandomAccessFile; failures print a stack trace and return null or an empty string.
 */
package com.sellerix.selrelor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
    public static String getFileMD5s(String file) {

        File fileCtrle1 = new File(file);
        if (!fileCtrle1.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(fileCtrle1);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 reads the digest as positive, and toString(16) drops leading zeros, so a digest
        // whose first byte is 0x0f gives 31 characters, not 32.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);

    }

    public static String getFileMD5(File file,  long nStartSite, long nEndSite) {
        String md5 = "";
        // Example: a start of 0 and an end of 2500 give 2500; the loop runs for i = 0 and 1024 and
        // stops at 2048, so bytes 0 to 2047 are hashed and the last 452 are not.
        long nCaclSize = nEndSite - nStartSite;
        try (RandomAccessFile randOut = new RandomAccessFile(file, "r")) {
            byte[] buffer = new byte[1024];
            randOut.seek(nStartSite);
            MessageDigest md5Obj;
            int nReadSize = 0;
            try {
                md5Obj = MessageDigest.getInstance("MD5");
                // only whole 1024-byte blocks of the range are hashed
                for(long i=0;i<=nCaclSize-1024;i+=1024)
                {
                    // If the range runs past the end of the file, read returns -1, update throws,
                    // and the inner catch returns null.
                    nReadSize = randOut.read(buffer, 0, 1024);
                    md5Obj.update(buffer, 0, nReadSize);


                }

                BigInteger bi = new BigInteger(1, md5Obj.digest());
                md5 = bi.toString(16);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return md5;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }
}
