package com.baidu.nani.corelib.Disk.ops;

import com.baidu.nani.corelib.Disk.DiskWorker;

import java.io.File;
import java.io.OutputStream;

/**
 * One file operation for a DiskWorker: what to do, on which file, with which data; it receives the
 * outcome (success, the file, the data read) and complete() once the worker is done.
 */
public class DiskFileOperate {
    public enum OperateType {
        WRITE, WRITE_FORCE, DELETE, DELETE_FILES, APPEND, APPEND_MORE, INFO, RENAME, READ, CUSTOM
    }

    private final OperateType operateType;
    private final String path;
    private final String name;
    private String desPath;
    private String desName;
    private int storageType;
    private byte[] data;
    private boolean success;
    private File fileInfo;
    private OutputStream outputStream;
    private DiskWorker.CustomHandler customHandler;

    public DiskFileOperate(String path, String name, OperateType operateType) {
        this.path = path;
        this.name = name;
        this.operateType = operateType;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * The directory of a delete-files operation: its path.
     */
    public String getDirPath() {
        return path;
    }

    public String getDesPath() {
        return desPath;
    }

    public String getDesName() {
        return desName;
    }


    public int getStorageType() {
        return storageType;
    }


    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Bytes written ahead of the data (a header); none unless a subclass gives them.
     */
    public byte[] getFormatData() {
        return null;
    }

    public boolean needsFormatCheck() {
        return false;
    }

    /**
     * Whether bytes read are of the expected format; checked only when needsFormatCheck().
     */
    public boolean checkFormat(byte[] bytes) {
        return true;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public File getFile() {
        return fileInfo;
    }

    public void setFileInfo(File file) {
        this.fileInfo = file;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    public DiskWorker.CustomHandler getCustomHandler() {
        return customHandler;
    }


    /**
     * Called once when the worker is done with the operation, whatever the outcome.
     */
    public void complete() {
    }
}
