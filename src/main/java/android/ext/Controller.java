package android.ext;

import android.sparse.LongIntBoolList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import obfuse.NPStringFog;

/**
 * MainService's link to the memory daemon, which it serves as controller and searchEngine:
 * starts the daemon from the command line that the daemon.command setting names, sends each command as an
 * {@link InOut} packet ({@link DaemonCodes}) and reads the answers on a thread of their own ({@link DaemonReader}).
 * Searches answer later (MainService.onSearchDone); the other questions wait for their answer. A daemon that
 * stops or does not answer in time is reported.
 */
public class Controller implements SearchEngine {
    /** Milliseconds an answer is waited for. */
    static long timeout = 5000L;
    private final DaemonManager manager;
    private InOut link = new InOut();
    private Process process;
    /** The daemon connected now, null when none; answers of an older one are not taken. */
    private volatile Object session;
    private volatile boolean ready;
    private final Object replies = new Object();
    private byte awaited;
    private byte[] reply;

    Controller(DaemonManager manager) {
        this.manager = manager;
    }

    public boolean isReady() {
        return ready;
    }

    /** (Re)starts the daemon that the setting names and connects to it in the background. */
    public synchronized void start() {
        stop();
        try {
            Process p = Tools.startProcess(System.getProperty("daemon.command", NPStringFog.decode("")).trim().split("\\s+"));
            open(p.getInputStream(), p.getOutputStream());
            process = p;
        } catch (Throwable e) {
            DebugLog.warning(NPStringFog.decode(""), e);
            Tools.showErrorToast(Tools.format(ResourceStrings.getString(R.string.daemon_start_failed), e.getMessage()));
        }
    }

    public synchronized void stop() {
        session = null;
        ready = false;
        if (process != null) {
            process.destroy();
            process = null;
        }
    }

    /** Talks to a daemon through its streams: its answers are read on a thread of their own, then it is greeted. */
    synchronized void open(InputStream in, OutputStream out) {
        link = new InOut();
        link.setStreams(in, out);
        link.setDirect(true);
        Object s = session = new Object();
        new NamedThread(new DaemonReader(this, link, s), NPStringFog.decode("")).start();
        new NamedThread(new DaemonConnectTask(this), NPStringFog.decode("")).start();
    }

    synchronized void connect() {
        begin((byte) 0, DaemonCodes.HELLO);
        link.writeByte((byte) InOut.wordSize);
        link.writeInt(0); // read as it is, it tells the daemon the mask of the ints
        ByteReader r = ask(DaemonCodes.HELLO);
        try {
            if (r != null) {
                manager.servicePid = r.readInt();
                manager.helperPid = r.readInt();
                ready = true;
            }
        } catch (RuntimeException e) {
            DebugLog.warning(NPStringFog.decode(""), e);
        }
    }

    /** A frame from the daemon: the answer waited for, or the end of a search. */
    void onFrame(byte[] frame) {
        synchronized (replies) {
            if (reply == null && frame[1] == awaited) {
                reply = frame;
                replies.notifyAll();
                return;
            }
        }
        if (frame[1] == DaemonCodes.SEARCH_DONE && MainService.instance != null) {
            ByteReader r = new ByteReader(frame);
            r.seekAfterHeader();
            MainService.instance.onSearchDone(frame[0], r.readLong());
        }
    }

    /** The daemon's output has ended: unless it was stopped, it has died, which the user is told. */
    void onEnd(Object s) {
        synchronized (replies) {
            if (session != s) {
                return;
            }
            session = null;
            ready = false;
            replies.notifyAll();
        }
        Tools.showErrorToast(ResourceStrings.getString(R.string.daemon_died));
    }

    private void begin(byte channel, byte code) {
        link.writeHeader(code, channel, 64);
    }

    private void send() {
        try {
            link.endPacket();
        } catch (IOException e) {
            DebugLog.warning(NPStringFog.decode(""), e);
        }
    }

    /** Sends the packet begun and waits for the answer with its code; null when none comes. */
    private ByteReader ask(byte code) {
        Object s = session;
        synchronized (replies) {
            awaited = code;
            reply = null;
        }
        send();
        byte[] got;
        synchronized (replies) {
            for (long waited = 0L; (got = reply) == null && s != null && session == s && waited < timeout; waited += 50L) {
                try {
                    replies.wait(50L);
                } catch (InterruptedException e) {
                    break;
                }
            }
            awaited = 0;
            reply = null;
        }
        if (got != null) {
            ByteReader r = new ByteReader(got);
            r.seekAfterHeader();
            return r;
        }
        if (s != null && session == s) {
            Tools.showErrorToast(ResourceStrings.getString(R.string.daemon_no_answer));
            stop();
        }
        return null;
    }

    private void writeArea(long from, long to, long regions) {
        link.writeLong(from);
        link.writeLong(to);
        link.writeFixedLong(regions);
    }

    /** Drops the daemon's results: the next search is a new one. */
    public synchronized void release(byte channel) {
        begin(channel, DaemonCodes.CLEAR);
        send();
    }

    @Override
    public void reset(byte channel) {
        release(channel);
    }

    public void sendValue(byte channel, long value, int xOffset, int options, long from, long to, long regions) {
        sendRange(channel, value, value, xOffset, options, from, to, regions);
    }

    /** Searches values from first to second with the options' types and sign (equal: inside, not equal: outside). */
    public synchronized void sendRange(byte channel, long first, long second, int xOffset, int options, long from, long to, long regions) {
        begin(channel, DaemonCodes.SEARCH);
        link.writeFixedLong(first);
        link.writeFixedLong(second);
        link.writeInt(xOffset);
        link.writeInt(options);
        writeArea(from, to, regions);
        send();
    }

    @Override
    public void search(byte channel, long first, long second, int flags, long from, long to, long regions) {
        sendRange(channel, first, second, 0, flags, from, to, regions);
    }

    public void sendShort(byte channel, short value, int type, long from, long to, long regions) {
        sendRange(channel, value, value, 0, 0x20000000 | type, from, to, regions);
    }

    /** Searches the items within span bytes of each other (in their order with option 0x400000). */
    public synchronized void sendGroup(byte channel, int options, int span, int[] flags, long[] first, long[] second, long from, long to, long regions) {
        begin(channel, DaemonCodes.SEARCH_GROUP);
        link.writeInt(options);
        link.writeInt(span);
        link.writeInt(flags.length);
        for (int i = 0; i < flags.length; i++) {
            link.writeInt(flags[i]);
            link.writeFixedLong(first[i]);
            link.writeFixedLong(second[i]);
        }
        writeArea(from, to, regions);
        send();
    }

    public synchronized void sendBytes(byte channel, int type, byte[] bytes, long from, long to, long regions) {
        begin(channel, DaemonCodes.SEARCH_BYTES);
        link.writeInt(type);
        link.writeInt(bytes.length);
        link.writeBytes(bytes, bytes.length);
        writeArea(from, to, regions);
        send();
    }

    /** Takes every value of the type as a result, to be compared later (searchValue). */
    public synchronized void searchUnknown(byte channel, int type, long from, long to, long limit) {
        begin(channel, DaemonCodes.SEARCH_UNKNOWN);
        link.writeInt(type);
        writeArea(from, to, limit);
        send();
    }

    /** Keeps the results whose change since the last search (value less the previous) stands to value..end as sign says. */
    public synchronized void searchValue(byte channel, long value, long end, int types, int sign, int format, long from, long to, long limit) {
        begin(channel, DaemonCodes.REFINE);
        link.writeFixedLong(value);
        link.writeFixedLong(end);
        link.writeInt(types);
        link.writeInt(sign);
        writeArea(from, to, limit);
        send();
    }

    public synchronized void loadList(byte channel, List<NumericValue> values) {
        begin(channel, DaemonCodes.LOAD_LIST);
        link.writeInt(values.size());
        for (NumericValue v : values) {
            link.writeLong(v.address);
            link.writeInt(v.format);
        }
        send();
    }

    /** Adds ns nanoseconds to the process's clock. */
    public synchronized void jump(long ns) {
        begin((byte) 0, DaemonCodes.JUMP);
        link.writeFixedLong(ns);
        send();
    }

    /** Writes the value at its address with its type; frozen (kept at that value) unless freeze is 0. */
    synchronized void write(NumericValue value, int freeze) {
        begin((byte) 0, DaemonCodes.WRITE);
        link.writeLong(value.address);
        link.writeInt(value.format);
        link.writeFixedLong(value.value);
        link.writeInt(freeze);
        send();
    }

    /** The value of the type at the address, 0 when the daemon does not tell it. */
    public synchronized long readValue(long address, int type) {
        begin((byte) 0, DaemonCodes.READ);
        link.writeLong(address);
        link.writeInt(type);
        ByteReader r = ask(DaemonCodes.READ);
        try {
            return r == null ? 0L : r.readLong();
        } catch (RuntimeException e) {
            DebugLog.warning(NPStringFog.decode(""), e);
            return 0L;
        }
    }

    /** Up to length bytes from the address (fewer where the memory ends), none when unknown. */
    public synchronized byte[] readBytes(long address, int length) {
        begin((byte) 0, DaemonCodes.READ_BYTES);
        link.writeLong(address);
        link.writeInt(length);
        ByteReader r = ask(DaemonCodes.READ_BYTES);
        try {
            byte[] bytes = new byte[r == null ? 0 : r.readInt()];
            if (r == null) {
                return bytes;
            }
            r.readBytes(bytes);
            return bytes;
        } catch (RuntimeException e) {
            DebugLog.warning(NPStringFog.decode(""), e);
            return new byte[0];
        }
    }

    /** The results from start on, at most count: address, value now, type (the checked flag cleared). */
    public synchronized LongIntBoolList getResults(int start, int count) {
        begin((byte) 0, DaemonCodes.RESULTS);
        link.writeInt(start);
        link.writeInt(count);
        ByteReader r = ask(DaemonCodes.RESULTS);
        LongIntBoolList list = new LongIntBoolList();
        try {
            for (int n = r == null ? 0 : r.readInt(); n > 0; n--) {
                list.add(r.readOffset(), r.readLong(), r.readInt(), false);
            }
        } catch (RuntimeException e) {
            DebugLog.warning(NPStringFog.decode(""), e);
        }
        return list;
    }

    /** The process's memory regions: start, end and flags (kind in the low byte); their names added to names. */
    public synchronized LongIntBoolList getRegions(List<String> names) {
        begin((byte) 0, DaemonCodes.REGIONS);
        ByteReader r = ask(DaemonCodes.REGIONS);
        LongIntBoolList list = new LongIntBoolList();
        try {
            for (int n = r == null ? 0 : r.readInt(); n > 0; n--) {
                list.add(r.readOffset(), r.readOffset(), r.readInt(), false);
                names.add(r.readString(r.readInt(), null));
            }
        } catch (RuntimeException e) {
            DebugLog.warning(NPStringFog.decode(""), e);
        }
        return list;
    }

    /** Asks for the running processes, which ProcessResolver hands to MainService.processList; false when none came. */
    public synchronized boolean listProcesses() {
        begin((byte) 0, DaemonCodes.PROCESSES);
        ByteReader r = ask(DaemonCodes.PROCESSES);
        try {
            if (r != null) {
                ProcessResolver.refresh(r);
            }
        } catch (RuntimeException e) {
            DebugLog.warning(NPStringFog.decode(""), e);
            return false;
        }
        return r != null;
    }

    /** The daemon works on the process from now on: its name and bitness, null when the daemon does not answer. */
    public synchronized ServerConfig attach(int pid) {
        begin((byte) 0, DaemonCodes.ATTACH);
        link.writeInt(pid);
        ByteReader r = ask(DaemonCodes.ATTACH);
        try {
            return r == null ? null : new ServerConfig(r.readByte() != 0, r.readString(r.readInt(), null));
        } catch (RuntimeException e) {
            DebugLog.warning(NPStringFog.decode(""), e);
            return null;
        }
    }
}
