package android.ext;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import obfuse.NPStringFog;

/**
 * A {@link ZipOutputStream} that pads stored entries so that their data starts at a 4-byte
 * boundary, and checks the CRC and sizes of stored entries when they are closed.
 */
public class AlignedZipOutputStream extends ZipOutputStream {
    private boolean entryOpen = false;
    private ZipEntry currentEntry = null;
    private final CRC32 crc = new CRC32();
    private int entryBytes = 0;
    private byte[] singleByte = null;
    private AlignedSink sink = AlignedSink.lastCreated;
    
    public AlignedZipOutputStream(OutputStream out) {
        super(new AlignedSink(new BufferedOutputStream(out, 64 * 1024)));
        setComment(NPStringFog.decode(""));
    }

    @Override
    public void setComment(String comment) {
        super.setComment(NPStringFog.decode(""));
    }

    @Override
    public void putNextEntry(ZipEntry zipEntry) throws IOException {
        zipEntry.setComment(NPStringFog.decode(""));

        if (this.entryOpen) {
            closeEntry();
        }
        this.currentEntry = zipEntry;

        if (zipEntry.getMethod() == ZipEntry.STORED) {
            flush();

            // The extra field pads the entry so that its data is 4-byte aligned;
            // 30 is the fixed size of a local file header.
            final int fileNameLength = zipEntry.getName().getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
            final int remainder = (30 + this.sink.bytesWritten + fileNameLength) % 4;
            final int padding = (4 - remainder) % 4;
            zipEntry.setExtra(new byte[padding]);
            zipEntry.setCompressedSize(zipEntry.getSize());
        }

        super.putNextEntry(zipEntry);
        this.entryOpen = true;
        this.crc.reset();
        this.entryBytes = 0;
    }

    @Override public void closeEntry() throws IOException {
        final ZipEntry tmpEntry = this.currentEntry;
        try {
            if (this.currentEntry != null && this.currentEntry.getMethod() == ZipEntry.STORED) {
                if (this.currentEntry.getCrc() != this.crc.getValue()) {
                    DebugLog.error(NPStringFog.decode("") + describeEntry(this.currentEntry) + NPStringFog.decode("") + this.crc.getValue());
                    this.currentEntry.setCrc(this.crc.getValue());
                }
                if (this.currentEntry.getSize() != this.entryBytes) {
                    DebugLog.error(NPStringFog.decode("") + describeEntry(this.currentEntry)
                            + NPStringFog.decode("") + this.entryBytes);
                    this.currentEntry.setSize(this.entryBytes);
                }
                if (this.currentEntry.getCompressedSize() != this.currentEntry.getSize()) {
                    DebugLog.error(NPStringFog.decode("") + describeEntry(this.currentEntry)
                            + NPStringFog.decode("") + this.currentEntry.getSize());
                    this.currentEntry.setCompressedSize(this.currentEntry.getSize());
                }
            }
            super.closeEntry();
            this.entryOpen = false;
            this.currentEntry = null;
            this.crc.reset();
            this.entryBytes = 0;
        } catch (ZipException ze) {
            final String details = NPStringFog.decode("") + describeEntry(tmpEntry);
            throw new RuntimeException(details, ze);
        }
    }
    
    public static String describeEntry(ZipEntry entry) {
        if (entry == null) {
            return NPStringFog.decode("");
        }
        return entry.getName()
                + NPStringFog.decode("") + entry.getMethod()
                + NPStringFog.decode("") + Long.toHexString(entry.getCrc())
                + NPStringFog.decode("") + entry.getSize() 
                + NPStringFog.decode("") + entry.getCompressedSize();
    }

    @Override public void write(byte[] buffer, int offset, int length) throws IOException {
        super.write(buffer, offset, length);
        this.crc.update(buffer, offset, length);
        this.entryBytes += length;
    }
    
    @Override public void write(int oneByte) throws IOException {
        if (this.singleByte == null) {
            this.singleByte = new byte[1];
        }
        this.singleByte[0] = (byte)(oneByte & 0xFF);
        write(this.singleByte, 0, 1);
    }
    
    @Override public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }
}
