package com.baidu.nani.foundation.proxy.file;

import android.net.Uri;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 of the url, with the extension of the url's path: the same url always gets the same
 * file, e.g. "http://host/a/video.mp4" gives "<md5>.mp4".
 */
public class DefaultFileNameGenerator implements FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String path = Uri.parse(url).getPath();
        String extension = "";
        if (!TextUtils.isEmpty(path)) {
            int dot = path.lastIndexOf('.');
            int slash = path.lastIndexOf('/');
            if (dot > slash && path.length() - dot - 1 <= MAX_EXTENSION_LENGTH) {
                extension = path.substring(dot);
            }
        }
        return md5(url) + extension;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
