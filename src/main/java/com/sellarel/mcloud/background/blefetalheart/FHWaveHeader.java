/*
 * Builds the 44-byte RIFF/WAVE header of an uncompressed PCM file as a little-endian byte array,
 * and getHeader() writes the public fields in header order through the writer helpers. The
 * defaults describe mono 16-bit audio at 4000 samples per second, and fileLength and DataHdrLeth
 * stay 0 unless they are set first.
 */
package com.sellarel.mcloud.background.blefetalheart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class FHWaveHeader {



    public final char fileID[] = { 'R', 'I', 'F', 'F' };
    public long fileLength = 0;
    public char wavTag[] = { 'W', 'A', 'V','E' };// WAVE
    public char FmtHdrID[] = { 'f', 'm', 't', ' ' }; // Format
    public int FmtHdrLeth = 16;
    public short FormatTag = 0x0001;// PCM;
    public short Channels = 1;// Channel count
    public int SamplesPerSec = 4000;// Sample rate
    public short BitsPerSample = 16;// Sampling accuracy
    /**
     * BlockAlign and AvgBytesPerSec are computed once from the defaults, giving 2 and 8000, and
     * changing Channels, BitsPerSample or SamplesPerSec later does not update them.
     */
    public short BlockAlign = (short) (Channels * BitsPerSample / 8);
    public int AvgBytesPerSec = BlockAlign * SamplesPerSec;
    public char DataHdrID[] = { 'd', 'a', 't', 'a' }; // Data
    public long DataHdrLeth = 0;

    public byte[] getHeader() throws IOException {
        byte[] bytes;
        ByteArrayOutputStream bos_header = new ByteArrayOutputStream();
        WriteChar(bos_header, fileID);
        WriteLong(bos_header, fileLength);
        WriteChar(bos_header, wavTag);
        WriteChar(bos_header, FmtHdrID);
        WriteInt(bos_header, FmtHdrLeth);
        WriteShort(bos_header, FormatTag);
        WriteShort(bos_header, Channels);
        WriteInt(bos_header, SamplesPerSec);
        WriteInt(bos_header, AvgBytesPerSec);
        WriteShort(bos_header, BlockAlign);
        WriteShort(bos_header, BitsPerSample);
        WriteChar(bos_header, DataHdrID);
        WriteLong(bos_header, DataHdrLeth);
        bos_header.flush();
        bytes = bos_header.toByteArray();
        bos_header.close();
        return bytes;
    }

    /**
     * Writes the low 32 bits of n, least significant byte first, and drops any higher bits.
     */
    private void WriteLong(ByteArrayOutputStream stream, long n)
            throws IOException {
        byte[] buf = new byte[4];
        buf[3] = (byte) ((n >> 24) & 0xff);
        buf[2] = (byte) ((n >> 16) & 0xff);
        buf[1] = (byte) ((n >> 8) & 0xff);
        buf[0] = (byte) (n & 0xff);
        stream.write(buf);
    }

    private void WriteShort(ByteArrayOutputStream stream, int n)
            throws IOException {
        byte[] buf = new byte[2];
        // Shifting left and then arithmetically right picks out one byte: for n = 0x1234,
        // (n<<16)>>24 gives 0x12 and (n<<24)>>24 gives 0x34, written as 34 12.
        buf[1] = (byte) ((n << 16) >> 24);
        buf[0] = (byte) ((n << 24) >> 24);
        stream.write(buf);
    }

    private void WriteInt(ByteArrayOutputStream stream, int n)
            throws IOException {
        byte[] buf = new byte[4];
        buf[3] = (byte) (n >> 24);
        buf[2] = (byte) ((n << 8) >> 24);
        buf[1] = (byte) ((n << 16) >> 24);
        buf[0] = (byte) ((n << 24) >> 24);
        stream.write(buf);
    }

    private void WriteChar(ByteArrayOutputStream stream, char[] id) {
        for (int i = 0; i < id.length; i++) {
            char c = id[i];
            // write(int) keeps only the low 8 bits of each char, so each tag becomes four ASCII
            // bytes.
            stream.write(c);
        }
    }

}
