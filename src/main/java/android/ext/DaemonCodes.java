package android.ext;

/**
 * The codes of the memory daemon's commands and answers: byte 1 of every packet (byte 0 is the channel it is for).
 * A command is the two header bytes and its fields, written by {@link InOut} (int: 4 bytes XORed with
 * InOut.byteOrderMask; address: InOut.writeLong, the word size; value: 8 bytes); an answer is an InOut frame
 * (0x02, size, the header, its fields, 0x03) read with {@link ByteReader} (int, address as readOffset, value as readLong).
 * Areas are address from, address to (unsigned) and a mask of region kinds (value; 0 for all).
 */
public final class DaemonCodes {
    /** byte word size, int 0 (read raw: the mask); answer: int pid of the daemon, int pid of its helper. */
    public static final byte HELLO = 1;
    /** Answer: per process int pid, int uid, byte top, int size in kB, int importance, int shared, int length, name; int 0. */
    public static final byte PROCESSES = 2;
    /** int pid: the process to work on; answer: byte 64-bit, int length, name. */
    public static final byte ATTACH = 3;
    /** Answer: int count; per region address start, address end, int flags (kind | 0x100 r, 0x200 w, 0x400 x, 0x800 p), int length, name. */
    public static final byte REGIONS = 4;
    /** address, int type; answer: value. */
    public static final byte READ = 5;
    /** address, int length; answer: int count, the bytes. */
    public static final byte READ_BYTES = 6;
    /** address, int type, value, int freeze (0: not frozen). */
    public static final byte WRITE = 7;
    /** Drops the results: the next search is a new one. */
    public static final byte CLEAR = 8;
    /** value from, value to, int X offset, int options (types | sign), area. */
    public static final byte SEARCH = 9;
    /** int options, int span, int count, per item int flags, value first, value second; area. */
    public static final byte SEARCH_GROUP = 10;
    /** int type (1 UTF-8, 2 UTF-16), int length, the bytes, area. */
    public static final byte SEARCH_BYTES = 11;
    /** int type, address from, address to, value limit of results (0: none). */
    public static final byte SEARCH_UNKNOWN = 12;
    /** Against the previous values: value, value end, int types, int sign, address from, address to, value limit. */
    public static final byte REFINE = 13;
    /** int count, per entry address, int type: these become the results. */
    public static final byte LOAD_LIST = 14;
    /** int start, int count; answer: int count, per result address, value now, int type. */
    public static final byte RESULTS = 15;
    /** value nanoseconds added to the process's clock. */
    public static final byte JUMP = 16;
    /** The answer to each search: value count of results. */
    public static final byte SEARCH_DONE = 17;
}
