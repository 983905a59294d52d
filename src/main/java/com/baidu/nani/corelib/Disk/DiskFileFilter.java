package com.baidu.nani.corelib.Disk;

import com.baidu.nani.corelib.Disk.ops.DiskFileOperate;

import java.io.File;

/**
 * A delete-files operation that removes only the files it accepts.
 */
public abstract class DiskFileFilter extends DiskFileOperate {

    public DiskFileFilter(String dirPath) {
        super(dirPath, null, OperateType.DELETE_FILES);
    }

    public abstract boolean accept(File file);
}
