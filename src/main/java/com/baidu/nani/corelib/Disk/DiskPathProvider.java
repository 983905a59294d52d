package com.baidu.nani.corelib.Disk;

import java.io.File;

/**
 * Maps an operation's path and name to a file of the given storage (creating its directory when
 * asked).
 */
public interface DiskPathProvider {
    File getFile(String path, String name, boolean create, int storageType);

    File getDir(String path, boolean create, int storageType);
}
