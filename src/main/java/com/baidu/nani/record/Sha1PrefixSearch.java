package com.baidu.nani.record;

/**
 * The key the FaceUnity engine is set up with. The vendor's key is not part of this project and
 * none is made up: the engine gets an empty key.
 */
public final class Sha1PrefixSearch {

    private Sha1PrefixSearch() {
    }

    public static byte[] findPrefixBuffer() {
        return new byte[0];
    }
}
