/*
 * Runs one file operation, described by a DiskFileOperate, against files and directories that a
 * DiskPathProvider resolves. execute switches on the operation type and calls a matching handler.
 * Each handler resolves its target, does the I/O, and reports back to the operation: setFileInfo
 * and setSuccess on success, then complete. Each handler that execute dispatches to calls complete
 * on the operation. A shared AtomicBoolean is set by cancel and checked before and during the
 * work, so a cancelled operation ends with false. The APPEND_MORE type can leave an open output
 * stream stored on the operation for later appends.
 */
package com.baidu.nani.corelib.Disk;

import com.baidu.nani.corelib.Disk.ops.DiskFileOperate;
import com.baidu.nani.corelib.util.IoUtils;
import com.baidu.nani.corelib.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.concurrent.atomic.AtomicBoolean;

public class DiskWorker {
    /**
     * Chunk size in bytes for each read in readFile, and also the initial capacity of its
     * in-memory buffer.
     */
    protected final int bufferSize = 1024;
    protected DiskPathProvider fileFactory = null;
    /**
     * Only cancel sets this flag and nothing resets it, so a cancelled worker stays cancelled for
     * any later execute call.
     */
    protected AtomicBoolean cancelFlag = null;
    private DiskFileOperate fileOperate = null;

    /**
     * Rejects a null provider, a null operation, or an operation without a type, so execute can
     * switch on the type without a null check.
     */
    public DiskWorker(DiskPathProvider diskFileFactory, DiskFileOperate fileOp) {
        if (diskFileFactory == null || fileOp == null || fileOp.getOperateType() == null) {
            throw new InvalidParameterException("DiskWorker Parameter is null");
        }
        this.cancelFlag = new AtomicBoolean(false);
        this.fileFactory = diskFileFactory;
        this.fileOperate = fileOp;
    }

    /**
     * Only raises the flag. Work in progress stops at its next check, for example between
     * 1024-byte reads in readFile or between directory entries in deleteMatching.
     */
    public void cancel() {
        this.cancelFlag.set(true);
    }

    /**
     * Returns the handler's result. A type not listed here reaches default and returns false
     * without calling complete on the operation.
     */
    public boolean execute() {
        boolean ret = false;

        switch (this.fileOperate.getOperateType()) {
            case WRITE:
                ret = writeFile(false);
                break;
            case WRITE_FORCE:
                ret = writeFile(true);
                break;
            case DELETE:
                ret = deleteFile();
                break;
            case DELETE_FILES:
                ret = deleteFiles();
                break;
            case APPEND:
                ret = appendFile(false);
                break;
            case APPEND_MORE:
                ret = appendFile(true);
                break;
            // This type only checks whether the target exists and reports it; nothing is deleted
            // on this path.
            case INFO:
                ret = deleteIfExists();
                break;
            case RENAME:
                ret = renameFile();
                break;
            case READ:
                ret = readFile();
                break;
            case CUSTOM:
                ret = runCustom();
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Walks the tree depth-first. Subdirectories recurse, and regular files are deleted only if
     * the operation's filter accepts them. Each visited directory is then deleted, which succeeds
     * only once it is empty. Returns false if the file is null or the operation is not a
     * DiskFileFilter; otherwise it returns true whatever the delete results.
     */
    private boolean deleteMatching(File file) {
        boolean ret = true;
        if (file == null || !(this.fileOperate instanceof DiskFileFilter)) {
            return false;
        }
        DiskFileFilter comparator = (DiskFileFilter) this.fileOperate;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                // The cancel flag is checked before each entry, so a cancel leaves the remaining
                // entries in place.
                for (int i = 0; i < files.length && !this.cancelFlag.get(); i++) {
                    if (files[i].isDirectory()) {
                        deleteMatching(files[i]);
                    } else if (comparator.accept(files[i])) {
                        files[i].delete();
                    }
                }
            }
            file.delete();
        } else if (comparator.accept(file)) {
            file.delete();
        }
        return ret;
    }

    private boolean deleteFiles() {
        boolean ret = false;
        File file = null;

        try {
            file = this.fileFactory.getDir(this.fileOperate.getDirPath(), false, this.fileOperate.getStorageType());
            ret = deleteMatching(file);
        } catch (Exception e) {
            String s = e.getMessage();
        } finally {
            // File info and success are reported only when deleteMatching returned true; complete
            // runs on every path, including exceptions.
            if (ret == true) {
                this.fileOperate.setFileInfo(file);
                this.fileOperate.setSuccess(true);
            }
            this.fileOperate.complete();
        }

        return ret;
    }

    private boolean deleteFile() {
        boolean ret = false;
        File file = null;

        try {
            file = this.fileFactory.getFile(this.fileOperate.getPath(), this.fileOperate.getName(), false, this.fileOperate.getStorageType());

            // Returning here still runs the finally block, so the operation is completed without
            // being marked successful.
            if (file == null || this.cancelFlag.get() == true) {
                return false;
            }

            // A missing file is not deleted, and ret stays false, so it counts as a failure.
            if (file.exists()) {
                ret = file.delete();
            }
        } catch (Exception e) {
            String s = e.getMessage();
        } finally {
            if (ret == true) {
                this.fileOperate.setFileInfo(file);
                this.fileOperate.setSuccess(true);
            }
            this.fileOperate.complete();
        }

        return ret;
    }

    private boolean readFile() {
        boolean ret = false;
        FileInputStream stream = null;
        ByteArrayOutputStream outputStream = null;

        try {
            File file = this.fileFactory.getFile(fileOperate.getPath(), fileOperate.getName(), false, fileOperate.getStorageType());

            if (file == null || !file.exists() || this.cancelFlag.get() == true) {
                return false;
            }

            stream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream(bufferSize);
            byte[] buffer = new byte[bufferSize];
            int n = -1;
            // n is the count actually read, so a final partial chunk adds only n bytes. For
            // example, a 2500-byte file is copied as 1024, 1024 and 452 bytes.
            while ((n = stream.read(buffer, 0, bufferSize)) != -1) {
                if (this.cancelFlag.get() == true) {
                    break;
                }

                outputStream.write(buffer, 0, n);
            }

            // After a cancel, the collected bytes are discarded and nothing is handed to the
            // operation.
            if (!this.cancelFlag.get()) {
                byte[] bytes = outputStream.toByteArray();
                // When the operation requires a format check, bytes that fail checkFormat are
                // dropped and the read counts as a failure.
                if (!fileOperate.needsFormatCheck() || fileOperate.checkFormat(bytes)) {
                    fileOperate.setData(bytes);
                    ret = true;
                }
            }

        } catch (Exception e) {
            LogUtil.logMessage(e.getMessage());
        } finally {
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(outputStream);
            if (ret == true) {
                this.fileOperate.setSuccess(true);
            }
            this.fileOperate.complete();
        }

        return ret;
    }

    /**
     * Resolves the target with true as the third argument, unlike the read paths. It may delete an
     * existing file, then writes the format data followed by the payload. Example: 4 bytes of
     * format data and a 10-byte payload give a 14-byte file.
     */
    public boolean writeFile(boolean delExist) {
        boolean ret = false;
        FileOutputStream stream = null;
        File file = null;
        try {
            file = this.fileFactory.getFile(fileOperate.getPath(), fileOperate.getName(), true, fileOperate.getStorageType());

            if (file == null || this.cancelFlag.get() == true) {
                return false;
            }

            if (file.exists()) {
                // The delete result is not checked before the new stream is opened.
                if (delExist) {
                    file.delete();
                } else {
                    // An existing file is left alone and counts as success, without notifying the operation
                    return true;
                }
            }

            byte[] data1 = fileOperate.getFormatData();
            byte[] data2 = fileOperate.getData();

            // Having nothing to write is a failure. It is checked before the stream is opened, so
            // a file deleted just above is not recreated.
            if ((data1 == null && data2 == null) || this.cancelFlag.get() == true) {
                return false;
            }

            stream = new FileOutputStream(file);
            if (data1 != null) {
                stream.write(data1);
            }

            if (data2 != null) {
                stream.write(data2);
            }

            stream.flush();
            ret = true;
        } catch (Exception e) {
            LogUtil.logMessage(e.getMessage());
        } finally {
            IoUtils.closeQuietly(stream);
            // On the early returns ret is still false, so only complete is called here.
            if (ret == true) {
                this.fileOperate.setFileInfo(file);
                this.fileOperate.setSuccess(true);
            }
            this.fileOperate.complete();
        }

        return ret;
    }

    /**
     * Writes the format data and payload either to a stream kept on the operation from an earlier
     * call or to a newly opened stream in append mode. more decides whether the stream is closed
     * or stored back with setOutputStream.
     */
    public boolean appendFile(boolean more) {
        boolean ret = false;
        OutputStream stream = fileOperate.getOutputStream();
        // When a kept stream is reused, file comes from the operation, so setFileInfo reports the
        // same file as the earlier call.
        File file = fileOperate.getFile();
        try {

            if (stream == null) {
                file = this.fileFactory.getFile(fileOperate.getPath(), fileOperate.getName(), true, fileOperate.getStorageType());

                if (file == null || this.cancelFlag.get() == true) {
                    return false;
                }

                stream = new FileOutputStream(file, true);
            }

            byte[] data1 = fileOperate.getFormatData();
            byte[] data2 = fileOperate.getData();

            if ((data1 == null && data2 == null) || this.cancelFlag.get() == true) {
                return false;
            }

            if (data1 != null) {
                stream.write(data1);
            }

            if (data2 != null) {
                stream.write(data2);
            }

            stream.flush();
            ret = true;
        } catch (Exception e) {
            LogUtil.logMessage(e.getMessage());
        } finally {
            if (ret == true) {
                this.fileOperate.setFileInfo(file);
                this.fileOperate.setSuccess(true);
            }
            // Keep the stream open for further appends when more data follows
            if (!more) {
                IoUtils.closeQuietly(stream);
            } else if (ret == true) {
                this.fileOperate.setOutputStream(stream);
            } else if (stream != this.fileOperate.getOutputStream()) {
                IoUtils.closeQuietly(stream);
            }

            this.fileOperate.complete();
        }

        return ret;
    }

    /**
     * Resolves a file when a name is given, otherwise the directory at the path. It reports
     * success and file info only when the target exists, and returns false when it is missing;
     * nothing is deleted.
     */
    public boolean deleteIfExists() {
        boolean ret = true;
        File file = null;

        if (this.fileOperate.getName() != null) {
            file = this.fileFactory.getFile(this.fileOperate.getPath(), this.fileOperate.getName(), false,
                    this.fileOperate.getStorageType());
        } else {
            file = this.fileFactory.getDir(this.fileOperate.getPath(), false, this.fileOperate.getStorageType());
        }

        if (file == null || !file.exists()) {
            this.fileOperate.complete();
            ret = false;
        } else {
            this.fileOperate.setFileInfo(file);
            this.fileOperate.setSuccess(true);
            this.fileOperate.complete();
        }

        return ret;
    }

    public boolean renameFile() {
        boolean ret = false;

        try {
            File srcFile = this.fileFactory.getFile(this.fileOperate.getPath(), this.fileOperate.getName(), false,
                    this.fileOperate.getStorageType());

            // The destination is resolved with true as the third argument, unlike the source.
            File desFile = this.fileFactory.getFile(this.fileOperate.getDesPath(), this.fileOperate.getDesName(), true,
                    this.fileOperate.getStorageType());

            if (srcFile != null) {
                if (desFile != null) {
                    // Any existing destination is deleted first, so the rename replaces it; the
                    // delete result is ignored.
                    desFile.delete();
                }
                ret = srcFile.renameTo(desFile);
            }
        } catch (Exception e) {
            LogUtil.logMessage(e.getMessage());
        } finally {
            if (ret == true) {
                // Success is reported without setFileInfo, unlike the write and delete paths.
                this.fileOperate.setSuccess(true);
            }
            this.fileOperate.complete();
        }

        return ret;
    }

    /**
     * Callback for the CUSTOM type. It receives this worker, the operation and the provider, and
     * its return value becomes the result of execute.
     */
    public interface CustomHandler {
        boolean handle(DiskWorker disk, DiskFileOperate operate, DiskPathProvider fac);
    }

    public boolean runCustom() {
        boolean ret = false;
        try {
            // Without a handler the result is false and only complete is called.
            if (this.fileOperate.getCustomHandler() != null) {
                ret = this.fileOperate.getCustomHandler().handle(this, this.fileOperate, this.fileFactory);
            }
        } catch (Exception e) {
            LogUtil.logMessage(e.getMessage());
        } finally {
            if (ret == true) {
                this.fileOperate.setSuccess(true);
            }
            this.fileOperate.complete();
        }

        return ret;
    }
}
