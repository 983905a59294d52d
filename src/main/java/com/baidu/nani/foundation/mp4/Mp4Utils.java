/*
 * Inspects and rewrites MP4 files so that the moov index sits ahead of the media data. The checks
 * walk top-level atoms through 8-byte headers, or 16-byte headers when the size field is 1 and a
 * 64-bit size follows, seeking past each body and recording type, offset and size.
 * getFaststartState and copyWithFaststart stop at any type outside a fixed set or any size below
 * 8, and count a moov in the first half of the file as optimised. isFaststart reports whether the
 * walk reaches a moov at all. makeFaststart writes ftyp, then moov with its chunk offsets shifted
 * by the moov size, then the remaining bytes.
 */
package com.baidu.nani.foundation.mp4;

import android.text.TextUtils;

import com.baidu.nani.foundation.host.MediaUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查mp4的moov位置是否优化过
 */
public class Mp4Utils {

    /**
     * 将无符号int值转为long
     *
     * @param int32 int32
     * @return long
     */
    static long toUnsignedLong(int int32) {
        // The mask keeps the low 32 bits, so -1 (0xFFFFFFFF) becomes 4294967295.
        return int32 & 0xffffffffl;
    }

    /**
     * 读取无符号int长度值
     *
     * @param uint32 uint32
     * @return int
     * @throws RuntimeException runtime exception
     */
    static int toUnsignedInt(long uint32) throws RuntimeException {
        // Buffers are sized and indexed by int, so a size such as 3000000000 is rejected here
        // instead of wrapping negative.
        if (uint32 > Integer.MAX_VALUE || uint32 < 0) {
            throw new RuntimeException("uint32 value is too large");
        }
        return (int) uint32;
    }

    /**
     * 读取无符号的long值
     *
     * @param uint64 uint64
     * @return long
     * @throws RuntimeException runtime exception
     */
    static long checkUint64(long uint64) throws RuntimeException {
        // A 64-bit size with its top bit set reads as a negative long and is rejected.
        if (uint64 < 0) {
            throw new RuntimeException("uint64 value is too large");
        }
        return uint64;
    }

    /**
     * Each constant packs four ASCII characters big-endian, matching the type field of an atom
     * header; these types plus moov and ftyp are the ones the walks accept.
     */
    private static final int PASSTHROUGH_ATOM_A = bytesToInt(new byte[]{'f', 'r', 'e', 'e'});
    private static final int PASSTHROUGH_ATOM_B = bytesToInt(new byte[]{'j', 'u', 'n', 'k'});
    private static final int PASSTHROUGH_ATOM_C = bytesToInt(new byte[]{'m', 'd', 'a', 't'});
    private static final int MOOV_ATOM = bytesToInt(new byte[]{'m', 'o', 'o', 'v'});
    private static final int PASSTHROUGH_ATOM_E = bytesToInt(new byte[]{'p', 'n', 'o', 't'});
    private static final int PASSTHROUGH_ATOM_F = bytesToInt(new byte[]{'s', 'k', 'i', 'p'});
    private static final int PASSTHROUGH_ATOM_G = bytesToInt(new byte[]{'u', 'u', 'i', 'd'});
    private static final int PASSTHROUGH_ATOM_H = bytesToInt(new byte[]{'w', 'i', 'd', 'e'});
    private static final int FTYP_ATOM = bytesToInt(new byte[]{'f', 't', 'y', 'p'});
    private static final int PASSTHROUGH_ATOM_J = bytesToInt(new byte[]{'P', 'I', 'C', 'T'});
    /**
     * cmov is rejected as the first child of moov; stco and co64 are the chunk offset tables
     * patched when moov moves.
     */
    private static final int CMOV_ATOM = bytesToInt(new byte[]{'c', 'm', 'o', 'v'});
    private static final int STCO_ATOM = bytesToInt(new byte[]{'s', 't', 'c', 'o'});
    private static final int CO64_ATOM = bytesToInt(new byte[]{'c', 'o', '6', '4'});

    private static int bytesToInt(byte[] byteArray) {
        // Reads the first four bytes as one big-endian int.
        ByteBuffer wrap = ByteBuffer.wrap(byteArray).order(ByteOrder.BIG_ENDIAN);
        return wrap.getInt();
    }

    private static boolean readFully(FileChannel infile, ByteBuffer buffer) throws IOException {
        // A single read from the channel's current position; it is true only if that one call
        // fills the buffer, and at end of file read returns -1. The flip leaves the bytes ready
        // for getInt.
        buffer.clear();
        int size = infile.read(buffer);
        buffer.flip();
        return size == buffer.capacity();
    }

    private static boolean readFullyAt(FileChannel infile, ByteBuffer buffer, long position) throws IOException {
        // Same as readFully, but it reads at an absolute position and leaves the channel position
        // unchanged.
        buffer.clear();
        int size = infile.read(buffer, position);
        buffer.flip();
        return size == buffer.capacity();
    }

    /**
     * 检查视频是否优化
     *
     * @param inFilePath 文件路径
     * @return 优化状态：0已优化，1未优化，2路径为空或读取失败
     */
    public static int getFaststartState(String inFilePath) {
        // 2 survives for an empty path and for any exception, including oversize or negative atom
        // sizes, because the catch returns it unchanged.
        int ret = 2;
        if (!TextUtils.isEmpty(inFilePath)) {
            FileInputStream inStream = null;
            FileChannel infile = null;
            try {
                inStream = new FileInputStream(inFilePath);
                infile = inStream.getChannel();

                ret = checkFaststart(infile);
            } catch (Exception e) {
                return ret;
            } finally {
                MediaUtils.closeQuietly(infile);
                MediaUtils.closeQuietly(inStream);
            }
        }

        return ret;
    }

    /**
     * Returns 0 when a listed moov starts in the first half of the file and 1 otherwise, including
     * when the walk stops before reaching any moov.
     */
    private static int checkFaststart(FileChannel infile) throws IOException, RuntimeException {
        List<Mp4Atom> list = new ArrayList<>();
        ByteBuffer atomHeader = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);

        while (readFully(infile, atomHeader)) {
            long atomSize = toUnsignedLong(atomHeader.getInt());
            int atomType = atomHeader.getInt();
            boolean atomTypeOutside = false;

            if (atomType == FTYP_ATOM) {
                // ftyp is loaded whole, so its declared body must fit in the bytes left.
                if (atomSize - 8 > infile.size() - infile.position()) {
                    break;
                }
                int ftypSize = toUnsignedInt(atomSize);
                ByteBuffer atom = ByteBuffer.allocate(ftypSize).order(ByteOrder.BIG_ENDIAN);
                // The header bytes are copied in first, so the buffer holds the complete atom,
                // header included.
                atomHeader.rewind();
                atom.put(atomHeader);
                if (infile.read(atom) < ftypSize - 8) {
                    break;
                }
                atom.flip();
            } else {
                // Size 1 means an 8-byte size follows, making a 16-byte header, so the skip
                // subtracts 16.
                if (atomSize == 1) {
                    atomHeader.clear();
                    if (!readFully(infile, atomHeader)) {
                        break;
                    }
                    atomSize = checkUint64(atomHeader.getLong());
                    infile.position(infile.position() + atomSize - 16);
                } else {
                    // A size below 8 moves the position backwards, but the check below stops the
                    // walk before that atom is recorded.
                    infile.position(infile.position() + atomSize - 8);
                }
            }
            // Any type outside this set ends the walk, so atoms after it are never listed.
            atomTypeOutside = atomType != PASSTHROUGH_ATOM_A
                    && atomType != PASSTHROUGH_ATOM_B
                    && atomType != PASSTHROUGH_ATOM_C
                    && atomType != MOOV_ATOM
                    && atomType != PASSTHROUGH_ATOM_E
                    && atomType != PASSTHROUGH_ATOM_F
                    && atomType != PASSTHROUGH_ATOM_G
                    && atomType != PASSTHROUGH_ATOM_H
                    && atomType != PASSTHROUGH_ATOM_J
                    && atomType != FTYP_ATOM;
            if (atomTypeOutside || atomSize < 8) {
                break;
            }
            // After the skip the position is the atom's end: an atom at 32 of size 100 leaves
            // position 132, giving offset 32.
            list.add(new Mp4Atom(atomType, infile.position() - atomSize, atomSize));
        }

        sortAtomList(list);

        // moov位于文件前半部分即视为已优化
        for (Mp4Atom mp4Atom : list) {
            // A 10 MB file with moov at 4 MB counts as optimised.
            if (mp4Atom.type == MOOV_ATOM && mp4Atom.offset < infile.size() / 2) {
                return 0;
            }
        }

        return 1;
    }

    /**
     * 检查数据moov是否在头部，moov在头部即为Fast start
     *
     * @param inFilePath 文件路径
     * @return true已优化，false未优化
     */
    public static boolean isFaststart(String inFilePath) {
        boolean status = false;

        if (!TextUtils.isEmpty(inFilePath)) {
            FileInputStream inStream = null;
            FileChannel infile = null;
            try {
                inStream = new FileInputStream(inFilePath);
                infile = inStream.getChannel();

                status = checkMoovFirst(infile);
            } catch (Exception e) {
                return status;
            } finally {
                MediaUtils.closeQuietly(infile);
                MediaUtils.closeQuietly(inStream);
            }
        }

        return status;
    }


    /**
     * Returns true on the first moov header reached; it returns false on end of file, a truncated
     * ftyp, an unreadable 64-bit size or a size below 8. Unlike the other walks, it does not stop
     * at unrecognised types.
     */
    private static boolean checkMoovFirst(FileChannel infile) throws IOException {
        ByteBuffer atomHeader = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        ByteBuffer atom = null;

        while (readFully(infile, atomHeader)) {
            long atomSize = toUnsignedLong(atomHeader.getInt());
            int atomType = atomHeader.getInt();

            if (atomType == FTYP_ATOM) {
                if (atomSize - 8 > infile.size() - infile.position()) {
                    return false;
                }
                int dataSize = toUnsignedInt(atomSize);
                atom = ByteBuffer.allocate(dataSize).order(ByteOrder.BIG_ENDIAN);
                atomHeader.rewind();
                atom.put(atomHeader);
                if (infile.read(atom) < dataSize - 8) {
                    return false;
                }
                atom.flip();
            } else if (atomType == MOOV_ATOM) {
                // This returns before the size check, so any moov header reached counts.
                return true;
            } else {
                if (atomSize == 1) {
                    atomHeader.clear();
                    if (readFully(infile, atomHeader)) {
                        atomSize = checkUint64(atomHeader.getLong());
                        infile.position(infile.position() + atomSize - 16);
                    } else {
                        return false;
                    }
                } else {
                    infile.position(infile.position() + atomSize - 8);
                }
            }

            if (atomSize < 8) {
                return false;
            }
        }

        return false;
    }

    /**
     * 生成优化文件，将moov索引表移到头部
     *
     * @param inFilePath  文件路径
     * @param outFilePath 生成路径
     * @return true生成成功，false生成失败
     */
    public static boolean makeFaststart(String inFilePath, String outFilePath) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        FileChannel infile = null;
        FileChannel outfile = null;
        try {
            inStream = new FileInputStream(inFilePath);
            infile = inStream.getChannel();
            // FileOutputStream creates or truncates the output file before any check, so the file
            // exists even when false is returned.
            outStream = new FileOutputStream(outFilePath);
            outfile = outStream.getChannel();

            return copyWithFaststart(infile, outfile);
        } catch (Exception e) {
            return false;
        } finally {
            MediaUtils.closeQuietly(infile);
            MediaUtils.closeQuietly(inStream);
            MediaUtils.closeQuietly(outfile);
            MediaUtils.closeQuietly(outStream);
        }
    }

    /**
     * 复制mp4,如果moov不在头部，则移到头部
     *
     * @param infile  输入流
     * @param outfile 输出流
     * @return true：复制成功，false：复制失败
     */
    private static boolean copyWithFaststart(FileChannel infile, FileChannel outfile) throws IOException {
        // Returns false when moov is missing, already in the first half or out of range, and true
        // only if the output length matches the input. It throws when the moov cannot be read, is
        // compressed or holds a malformed offset table.
        List<Mp4Atom> list = new ArrayList<>();
        ByteBuffer atomBytes = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
        // Holds the ftyp atom read during the walk; startOffset becomes the position just after
        // it, or stays 0 if there is none.
        ByteBuffer atom = null;
        long atomSize = 0;
        long startOffset = 0;

        while (readFully(infile, atomBytes)) {
            atomSize = toUnsignedLong(atomBytes.getInt());
            int atomType = atomBytes.getInt();
            boolean atomIsTopLevel = false;

            if (atomType == FTYP_ATOM) {
                if (atomSize - 8 > infile.size() - infile.position()) {
                    break;
                }
                int atomSize32 = toUnsignedInt(atomSize);
                atom = ByteBuffer.allocate(atomSize32).order(ByteOrder.BIG_ENDIAN);
                atomBytes.rewind();
                atom.put(atomBytes);
                if (infile.read(atom) < atomSize32 - 8) {
                    break;
                }
                atom.flip();
                startOffset = infile.position();
            } else {
                if (atomSize == 1) {
                    atomBytes.clear();
                    if (readFully(infile, atomBytes)) {
                        atomSize = checkUint64(atomBytes.getLong());
                        infile.position(infile.position() + atomSize - 16);
                    } else {
                        break;
                    }
                } else {
                    infile.position(infile.position() + atomSize - 8);
                }
            }

            atomIsTopLevel = atomType != PASSTHROUGH_ATOM_A
                    && atomType != PASSTHROUGH_ATOM_B
                    && atomType != PASSTHROUGH_ATOM_C
                    && atomType != MOOV_ATOM
                    && atomType != PASSTHROUGH_ATOM_E
                    && atomType != PASSTHROUGH_ATOM_F
                    && atomType != PASSTHROUGH_ATOM_G
                    && atomType != PASSTHROUGH_ATOM_H
                    && atomType != PASSTHROUGH_ATOM_J
                    && atomType != FTYP_ATOM;

            if (atomIsTopLevel || atomSize < 8) {
                break;
            }

            Mp4Atom atom2 = new Mp4Atom(atomType, infile.position()-atomSize, atomSize);
            list.add(atom2);
        }

        sortAtomList(list);

        long fileLength = infile.size();
        Mp4Atom moov = null;
        // A moov in the first half ends the method at once; otherwise the last moov listed is the
        // one moved.
        for (Mp4Atom atom2 : list) {
            if (atom2.type != MOOV_ATOM) {
                continue;
            }
            moov = atom2;
            if (atom2.offset < infile.size() / 2) {
                return false;
            }
        }

        if (moov == null) {
            return false;
        }

        // The moov must lie wholly inside the file.
        if (moov.offset < 0 || moov.size > fileLength - moov.offset) {
            return false;
        }

        // The whole moov is held in memory; one larger than Integer.MAX_VALUE throws here.
        int moovSize = toUnsignedInt(moov.size);
        ByteBuffer moovAtom = ByteBuffer.allocate(moovSize).order(ByteOrder.BIG_ENDIAN);
        if (!readFullyAt(infile, moovAtom, moov.offset)) {
            throw new RuntimeException("failed to read moov atom");
        }

        // The first child's header starts at byte 8, so byte 12 is its type.
        if (moovAtom.getInt(12) == CMOV_ATOM) {
            throw new RuntimeException("this utility does not support compressed moov atoms yet");
        }

        // 将stco/co64中的chunk偏移量加上moov的长度
        while (moovAtom.remaining() >= 8 ){
            int atomType = 0;
            int atomOffset = moovAtom.position();
            atomType = moovAtom.getInt(atomOffset+4);
            int elementCount = 0;
            if(atomType == STCO_ATOM || atomType == CO64_ATOM){
                // Table layout: size (4), type (4), version and flags (4), entry count (4), then
                // the entries; this is why the count is read at +12.
                atomSize = toUnsignedLong(moovAtom.getInt(atomOffset));
                if (atomSize > moovAtom.remaining()) {
                    throw new RuntimeException("bad atom size");
                }
                moovAtom.position(atomOffset+12);
                if(moovAtom.remaining() < 4){
                    throw new RuntimeException("malformed atom");
                }
                elementCount = toUnsignedInt(moovAtom.getInt());
                if(atomType == STCO_ATOM){
                    if(moovAtom.remaining() < elementCount * 4){
                        throw new RuntimeException("bad atom size/element count");
                    }
                    for(int i = 0 ; i < elementCount ;i++){
                        // An absolute get followed by a relative put rewrites the entry and
                        // advances 4 bytes. A value of 5000 with a 1200-byte moov becomes 6200,
                        // because moov is inserted ahead of the data the entry points to.
                        int value = moovAtom.getInt(moovAtom.position());
                        int offset = value + moovSize;
                        // A negative value is above 2^31 unsigned; a non-negative sum means it
                        // wrapped past 2^32, for example 0xFFFFFF00 plus 512.
                        if(value < 0 && offset >= 0){
                            throw new RuntimeException("This is bug in original qt-faststart.c: stco atom should be extended to co64 atom as new offset value overflows uint32, but is not implemented.");
                        }
                        moovAtom.putInt(offset);
                    }
                }else if(atomType == CO64_ATOM){
                    if(moovAtom.remaining() < elementCount * 8){
                        throw new RuntimeException("bad atom size/element count");
                    }
                    for(int i = 0; i < elementCount; i++){
                        // 64-bit entries are shifted the same way, 8 bytes at a time.
                        long value = moovAtom.getLong(moovAtom.position());
                        value +=moovSize;
                        moovAtom.putLong(value);
                    }
                }
            }else{
                // Not an offset table here, so the scan moves on by one byte.
                moovAtom.position(moovAtom.position()+1);
            }
        }
        infile.position(startOffset);
        // Output order is ftyp, patched moov, the bytes from startOffset up to moov, then the
        // bytes after moov. Example: ftyp 0–32, mdat 32–1000 and moov 1000–1200 in a 1200-byte
        // file give 32 + 200 + 968 bytes, with no tail copy.
        if (atom != null) {
            atom.rewind();
            outfile.write(atom);
        }

        // The patch scan leaves the position at the end of the buffer, so it must be rewound
        // before the moov is written whole.
        moovAtom.rewind();
        outfile.write(moovAtom);

        infile.transferTo(startOffset, moov.offset - startOffset, outfile);

        long endOffset = moov.offset + moov.size;

        if(endOffset != fileLength){
            // The copy runs from the end of moov to the end of the file; transferTo stops at end
            // of file.
            infile.transferTo(endOffset, infile.size(), outfile);
        }

        // transferTo may copy fewer bytes than asked, so equal lengths are what signal success.
        return infile.size() == outfile.size();
    }

    private static void sortAtomList(List<Mp4Atom> list) {

    }

}
