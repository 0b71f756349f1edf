/*
 * Produces hash strings: MD5 of a UTF-8 string through Util.digest, and SHA-1 of a file's contents
 * read in 8 KB blocks.
 */
package com.app.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要工具：字符串的 md5、文件的 sha1（小写十六进制）
 */
public class RSAUtil {

    public static String getMd5(String text) {
        // text must not be null; getBytes on null throws NullPointerException.
        return Util.digest("MD5", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 文件读取失败时返回空串
     */
    public static String getSha1ByFileName(String path) {
        // A missing file, a read error or any other exception is logged before the empty string is
        // returned.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each digest byte becomes two lower-case hex digits, giving 40 characters for
                // SHA-1.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            MLog.e("RSAUtil", "sha1 " + path + ": " + e.getMessage());
            return "";
        }
    }
}
