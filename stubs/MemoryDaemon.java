/*
 * Stand-in for the device-side native memory daemon, which is not part of this repository. The app starts it as
 * it starts its daemon, from the command line that the daemon.command setting names, and speaks the app's InOut
 * frames with it over standard input and output (codes and layouts: android.ext.DaemonCodes). It holds a made-up
 * device: a list of processes and, for each, a few memory regions with bytes in them and a clock. It reads,
 * writes, freezes, searches and jumps the clock on those bytes. Plain JDK; the build compiles it into target/stubs.
 */

import android.ext.DaemonCodes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

public class MemoryDaemon {
    /** Region kinds (the low byte of a region's flags) and access bits. */
    static final int CODE = 1, HEAP = 2, STACK = 3, R = 0x100, W = 0x200, X = 0x400, P = 0x800;
    /** Where each process's heap starts, and what lies in it: a dword, a float, the clock's seconds (a dword),
     * the process name, a pointer to the dword, a qword and a double. */
    static final long HEAP_START = 0x20000000L;
    static final int GOLD = 0x100, HEALTH = 0x200, TIMER = 0x300, NAME = 0x400, POINTER = 0x500, QWORD = 0x600, DOUBLE = 0x608;
    static final int EQUAL = 0x20000000, NOT_EQUAL = 0x10000000, LARGER = 0x04000000, SMALLER = 0x08000000;

    static final class Region {
        final long start;
        final int flags;
        final String name;
        final byte[] bytes;

        Region(long start, int size, int flags, String name) {
            this.start = start;
            this.bytes = new byte[size];
            this.flags = flags;
            this.name = name;
        }

        long end() {
            return start + bytes.length;
        }
    }

    static final class Proc {
        final int pid, uid, sizeKb, importance;
        final boolean top, is64Bit;
        final String name;
        final List<Region> regions = new ArrayList<>();
        /** Nanoseconds since the process started. */
        long clock = 1000_000_000_000L;
        /** address -> {type, value} kept there. */
        final TreeMap<Long, long[]> frozen = new TreeMap<>();

        Proc(int pid, int uid, boolean top, int sizeKb, int importance, boolean is64Bit, String name) {
            this.pid = pid;
            this.uid = uid;
            this.top = top;
            this.sizeKb = sizeKb;
            this.importance = importance;
            this.is64Bit = is64Bit;
            this.name = name;
        }
    }

    interface Test {
        boolean at(long address, int type, long now, long before);
    }

    static final List<Proc> procs = new ArrayList<>();
    static Proc current;
    /** The results: {address, type, value when last searched}; null before a search. */
    static List<long[]> results;
    static DataInputStream in;
    static OutputStream out;
    static int wordSize = 8, mask;

    public static void main(String[] args) throws IOException {
        // the daemon itself is listed too, as a real one is; the app leaves it out
        procs.add(new Proc((int) ProcessHandle.current().pid(), 0, false, 2048, 0, true, "/data/local/tmp/daemon"));
        add(new Proc(1042, 10057, true, 182344, 400, true, "com.example.game"));
        add(new Proc(1337, 10061, false, 40960, 200, false, "com.example.notes"));
        add(new Proc(612, 1000, false, 120000, 100, true, "system_server"));
        add(new Proc(245, 1000, false, 20480, 300, true, "/system/bin/surfaceflinger"));
        in = new DataInputStream(new BufferedInputStream(System.in));
        out = new BufferedOutputStream(new FileOutputStream(FileDescriptor.out));
        try {
            for (int channel; (channel = in.read()) != -1; ) {
                handle((byte) channel, in.readByte());
            }
        } catch (EOFException e) {
            // the app has gone
        }
    }

    static void add(Proc p) {
        Random random = new Random(p.pid);
        Region code = new Region(0x10000000L, 0x1000, CODE | R | X | P, "/data/app/lib" + p.pid + ".so");
        random.nextBytes(code.bytes);
        p.regions.add(code);
        p.regions.add(new Region(HEAP_START, 0x4000, HEAP | R | W | P, "[anon:libc_malloc]"));
        p.regions.add(new Region(0x7ff00000L, 0x1000, STACK | R | W | P, "[stack]"));
        current = p;
        put(HEAP_START + GOLD, 4, p.pid * 3L);
        put(HEAP_START + HEALTH, 16, Float.floatToRawIntBits(100f));
        put(HEAP_START + TIMER, 4, p.clock / 1_000_000_000L);
        byte[] name = p.name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, p.regions.get(1).bytes, NAME, name.length);
        put(HEAP_START + POINTER, p.is64Bit ? 32 : 4, HEAP_START + GOLD);
        put(HEAP_START + QWORD, 32, 0x0123456789ABCDEFL);
        put(HEAP_START + DOUBLE, 64, Double.doubleToRawLongBits(2.5));
        procs.add(p);
        current = null;
    }

    static void handle(byte channel, byte code) throws IOException {
        switch (code) {
            case DaemonCodes.HELLO: {
                wordSize = in.read();
                mask = Integer.reverseBytes(in.readInt());
                answer(channel, code).putInt((int) ProcessHandle.current().pid()).putInt(0).send();
                break;
            }
            case DaemonCodes.PROCESSES: {
                Answer a = answer(channel, code);
                for (Proc p : procs) {
                    byte[] name = p.name.getBytes(StandardCharsets.UTF_8);
                    a.putInt(p.pid).putInt(p.uid).put(p.top ? 1 : 0).putInt(p.sizeKb).putInt(p.importance).putInt(0)
                            .putInt(name.length).put(name);
                }
                a.putInt(0).send();
                break;
            }
            case DaemonCodes.ATTACH: {
                int pid = int32();
                current = null;
                results = null;
                for (Proc p : procs) {
                    if (p.pid == pid && !p.regions.isEmpty()) {
                        current = p;
                    }
                }
                byte[] name = current == null ? new byte[0] : current.name.getBytes(StandardCharsets.UTF_8);
                answer(channel, code).put(current != null && current.is64Bit ? 1 : 0).putInt(name.length).put(name).send();
                break;
            }
            case DaemonCodes.REGIONS: {
                Answer a = answer(channel, code);
                List<Region> regions = current == null ? List.of() : current.regions;
                a.putInt(regions.size());
                for (Region g : regions) {
                    byte[] name = g.name.getBytes(StandardCharsets.UTF_8);
                    a.putAddress(g.start).putAddress(g.end()).putInt(g.flags).putInt(name.length).put(name);
                }
                a.send();
                break;
            }
            case DaemonCodes.READ: {
                Long v = get(address(), int32());
                answer(channel, code).putLong(v == null ? 0L : v).send();
                break;
            }
            case DaemonCodes.READ_BYTES: {
                long address = address();
                int length = int32();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (Long b; bytes.size() < length && (b = get(address + bytes.size(), 1)) != null; ) {
                    bytes.write(b.intValue());
                }
                answer(channel, code).putInt(bytes.size()).put(bytes.toByteArray()).send();
                break;
            }
            case DaemonCodes.WRITE: {
                long address = address();
                int type = int32();
                long value = int64();
                int freeze = int32();
                if (current != null) {
                    put(address, type, value);
                    if (freeze != 0) {
                        current.frozen.put(address, new long[] {type, value});
                    } else {
                        current.frozen.remove(address);
                    }
                }
                break;
            }
            case DaemonCodes.CLEAR:
                results = null;
                break;
            case DaemonCodes.SEARCH: {
                long first = int64(), second = int64();
                int xOffset = int32(), options = int32();
                long from = address(), to = address(), regions = int64();
                results = find(options & 0x7f, from, to, regions, (a, t, now, before) -> sign(options, t, decoded(a, t, now), first, second));
                done(channel);
                break;
            }
            case DaemonCodes.SEARCH_GROUP: {
                int options = int32(), span = int32(), n = int32();
                int[] flags = new int[n];
                long[] low = new long[n], high = new long[n];
                for (int i = 0; i < n; i++) {
                    flags[i] = int32();
                    low[i] = int64();
                    high[i] = int64();
                    if ((flags[i] & (EQUAL | NOT_EQUAL)) == 0) {
                        high[i] = low[i];
                    }
                }
                group(options, span, flags, low, high, address(), address(), int64());
                done(channel);
                break;
            }
            case DaemonCodes.SEARCH_BYTES: {
                int type = int32();
                byte[] bytes = new byte[int32()];
                in.readFully(bytes);
                text(type, bytes, address(), address(), int64());
                done(channel);
                break;
            }
            case DaemonCodes.SEARCH_UNKNOWN: {
                int type = int32();
                long from = address(), to = address(), limit = int64();
                results = null;
                results = find(type & 0x7f, from, to, 0L, (a, t, now, before) -> true);
                if (limit > 0 && results.size() > limit) {
                    results = results.subList(0, (int) limit);
                }
                done(channel);
                break;
            }
            case DaemonCodes.REFINE: {
                long value = int64(), end = int64();
                int types = int32(), sign = int32();
                long from = address(), to = address(), limit = int64();
                long high = (types & 0x800000) != 0 ? end : value;
                if (results == null) {
                    results = new ArrayList<>();
                }
                results = find(types & 0x7f, from, to, 0L, (a, t, now, before) -> changed(sign, t, decoded(a, t, now), decoded(a, t, before), value, high));
                if (limit > 0 && results.size() > limit) {
                    results = results.subList(0, (int) limit);
                }
                done(channel);
                break;
            }
            case DaemonCodes.LOAD_LIST: {
                List<long[]> list = new ArrayList<>();
                for (int n = int32(); n > 0; n--) {
                    long address = address();
                    int type = int32();
                    Long v = get(address, type);
                    if (v != null) {
                        list.add(new long[] {address, type, v});
                    }
                }
                results = list;
                done(channel);
                break;
            }
            case DaemonCodes.RESULTS: {
                int start = int32(), count = int32();
                List<long[]> list = results == null ? List.of() : results;
                Answer a = answer(channel, code);
                int end = (int) Math.min(list.size(), Math.max(0L, (long) start + count));
                a.putInt(Math.max(0, end - start));
                for (int i = start; i < end; i++) {
                    long[] r = list.get(i);
                    Long v = get(r[0], (int) r[1]);
                    a.putAddress(r[0]).putLong(v == null ? r[2] : v).putInt((int) r[1]);
                }
                a.send();
                break;
            }
            case DaemonCodes.JUMP: {
                long ns = int64();
                if (current != null) {
                    current.clock += ns;
                    put(HEAP_START + TIMER, 4, current.clock / 1_000_000_000L);
                    // the process has run: what is frozen is written back
                    for (var e : current.frozen.entrySet()) {
                        put(e.getKey(), (int) e.getValue()[0], e.getValue()[1]);
                    }
                }
                break;
            }
            default:
                System.err.println("stand-in daemon: unknown command " + code);
                System.exit(2);
        }
    }

    /** Searches anew in the current process's regions (kinds in the mask; 0: all), or among the results. */
    static List<long[]> find(int types, long from, long to, long kinds, Test test) {
        List<long[]> found = new ArrayList<>();
        if (current == null) {
            return found;
        }
        if (results != null) {
            for (long[] r : results) {
                Long v = get(r[0], (int) r[1]);
                if ((r[1] & types) != 0 && inside(r[0], from, to) && v != null && test.at(r[0], (int) r[1], v, r[2])) {
                    found.add(new long[] {r[0], r[1], v});
                }
            }
            return found;
        }
        for (Region g : current.regions) {
            if (kinds != 0 && (kinds & 1L << (g.flags & 255)) == 0) {
                continue;
            }
            for (int t = 1; t < 128; t <<= 1) {
                if ((types & t) == 0) {
                    continue;
                }
                for (long a = g.start; a + size(t) <= g.end(); a += alignment(t)) {
                    long v = get(a, t);
                    if (inside(a, from, to) && test.at(a, t, v, v)) {
                        found.add(new long[] {a, t, v});
                    }
                }
            }
        }
        found.sort(Comparator.comparingLong(r -> r[0]));
        return found;
    }

    /** Groups of values within span bytes (in their order with option 0x400000); each of their values is a result. */
    static void group(int options, int span, int[] flags, long[] low, long[] high, long from, long to, long kinds) {
        boolean refine = results != null;
        int types = 0;
        for (int f : flags) {
            types |= refine ? f & 0x7f : 0;
        }
        List<long[]> firsts = find(refine ? types : flags[0] & 0x7f, from, to, kinds, (a, t, now, before) -> refine || item(flags[0], t, decoded(a, t, now), low[0], high[0]));
        if (refine) {
            results = new ArrayList<>();
            for (long[] r : firsts) {
                for (int i = 0; i < flags.length; i++) {
                    if (item(flags[i], (int) r[1], decoded(r[0], (int) r[1], r[2]), low[i], high[i])) {
                        results.add(r);
                        break;
                    }
                }
            }
            return;
        }
        TreeMap<Long, long[]> found = new TreeMap<>();
        boolean ordered = (options & 0x400000) != 0;
        for (long[] first : firsts) {
            TreeMap<Long, long[]> members = new TreeMap<>();
            members.put(first[0], first);
            long last = first[0];
            for (int i = 1; i < flags.length && members.size() == i; i++) {
                for (long a = ordered ? last + 1 : first[0] - span + 1; a < first[0] + span && members.size() == i; a++) {
                    for (int t = 1; t < 128; t <<= 1) {
                        Long v = (flags[i] & t) != 0 && a % alignment(t) == 0 ? get(a, t) : null;
                        if (v != null && !members.containsKey(a) && item(flags[i], t, decoded(a, t, v), low[i], high[i])) {
                            members.put(a, new long[] {a, t, v});
                            last = a;
                            break;
                        }
                    }
                }
            }
            if (members.size() == flags.length) {
                found.putAll(members);
            }
        }
        results = new ArrayList<>(found.values());
    }

    static boolean item(int flags, int type, long x, long low, long high) {
        return (flags & type) != 0 && sign(flags & NOT_EQUAL, type, x, low, high);
    }

    /** Every place of the bytes (type 1: UTF-8, bytes; type 2: UTF-16, words); each of its bytes or words a result. */
    static void text(int type, byte[] bytes, long from, long to, long kinds) {
        int step = type == 2 ? 2 : 1;
        List<long[]> starts = find(step, from, to, kinds, (a, t, now, before) -> {
            for (int i = 0; i < bytes.length; i++) {
                Long b = get(a + i, 1);
                if (b == null || b.byteValue() != bytes[i]) {
                    return false;
                }
            }
            return bytes.length > 0;
        });
        List<long[]> found = new ArrayList<>();
        for (long[] s : starts) {
            for (int i = 0; i + step <= bytes.length; i += step) {
                found.add(new long[] {s[0] + i, step, get(s[0] + i, step)});
            }
        }
        results = found;
    }

    /** The value as the user sees it: a xor-coded dword (type 8) is decoded with its address. */
    static long decoded(long address, int type, long value) {
        return type == 8 ? (int) (value ^ address) : value;
    }

    /** How x stands to low..high: equal inside, not equal outside, larger above, smaller below. */
    static boolean sign(int options, int type, long x, long low, long high) {
        switch (options & 0x3c000000) {
            case NOT_EQUAL:
                return compare(type, x, low) < 0 || compare(type, x, high) > 0;
            case LARGER:
                return compare(type, x, high) > 0;
            case SMALLER:
                return compare(type, x, low) < 0;
            default:
                return compare(type, x, low) >= 0 && compare(type, x, high) <= 0;
        }
    }

    /** How the change from before to now stands to low..high. */
    static boolean changed(int sign, int type, long now, long before, long low, long high) {
        if (type == 16) {
            return sign(sign, type, Float.floatToRawIntBits(Float.intBitsToFloat((int) now) - Float.intBitsToFloat((int) before)), low, high);
        }
        if (type == 64) {
            return sign(sign, type, Double.doubleToRawLongBits(Double.longBitsToDouble(now) - Double.longBitsToDouble(before)), low, high);
        }
        return sign(sign, 32, truncated(type, now) - truncated(type, before), truncated(type, low), truncated(type, high));
    }

    static int compare(int type, long a, long b) {
        if (type == 16) {
            return Float.compare(Float.intBitsToFloat((int) a), Float.intBitsToFloat((int) b));
        }
        if (type == 64) {
            return Double.compare(Double.longBitsToDouble(a), Double.longBitsToDouble(b));
        }
        return Long.compare(truncated(type, a), truncated(type, b));
    }

    static long truncated(int type, long v) {
        return type == 1 ? (byte) v : type == 2 ? (short) v : type == 32 ? v : (int) v;
    }

    static int size(int type) {
        return (type & 0x60) != 0 ? 8 : (type & 0x1c) != 0 ? 4 : type;
    }

    static int alignment(int type) {
        return Math.min(size(type), 4);
    }

    static boolean inside(long address, long from, long to) {
        return Long.compareUnsigned(address, from) >= 0 && Long.compareUnsigned(address, to) <= 0;
    }

    static Region region(long address, int size) {
        for (Region g : current == null ? List.<Region>of() : current.regions) {
            if (address >= g.start && address + size <= g.end()) {
                return g;
            }
        }
        return null;
    }

    /** The value of the type at the address as the app holds it, null where nothing is mapped. */
    static Long get(long address, int type) {
        int size = size(type);
        Region g = region(address, size);
        if (g == null) {
            return null;
        }
        long raw = 0;
        for (int i = size - 1; i >= 0; i--) {
            raw = raw << 8 | g.bytes[(int) (address - g.start) + i] & 0xff;
        }
        return type == 16 ? raw & 0xffffffffL : size == 8 ? raw : truncated(type, raw);
    }

    static void put(long address, int type, long value) {
        int size = size(type);
        Region g = region(address, size);
        for (int i = 0; g != null && i < size; i++) {
            g.bytes[(int) (address - g.start) + i] = (byte) (value >> 8 * i);
        }
    }

    static void done(byte channel) throws IOException {
        answer(channel, DaemonCodes.SEARCH_DONE).putLong(results == null ? 0 : results.size()).send();
    }

    static int int32() throws IOException {
        return Integer.reverseBytes(in.readInt()) ^ mask;
    }

    static long int64() throws IOException {
        return Long.reverseBytes(in.readLong());
    }

    static long address() throws IOException {
        return wordSize == 8 ? int64() : int32() & 0xffffffffL;
    }

    static Answer answer(byte channel, byte code) {
        Answer a = new Answer();
        a.write(channel);
        a.write(code);
        return a;
    }

    /** A frame to the app: 0x02, int size, then the channel, the code, the fields and 0x03. */
    static final class Answer extends ByteArrayOutputStream {
        Answer put(int b) {
            write(b);
            return this;
        }

        Answer put(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        Answer putInt(int v) {
            for (int i = 0; i < 4; i++) {
                write(v >> 8 * i);
            }
            return this;
        }

        Answer putLong(long v) {
            return putInt((int) v).putInt((int) (v >> 32));
        }

        Answer putAddress(long v) {
            return wordSize == 8 ? putLong(v) : putInt((int) v);
        }

        void send() throws IOException {
            write(3);
            out.write(2);
            byte[] size = {(byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24)};
            out.write(size);
            writeTo(out);
            out.flush();
        }
    }
}
