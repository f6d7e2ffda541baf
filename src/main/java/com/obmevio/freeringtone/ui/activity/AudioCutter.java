/*
 * Loads a whole audio file into memory and, depending on whether it starts with a RIFF/WAVE
 * header, indexes either its fmt and data chunks or every MPEG Layer III frame it can find,
 * deriving the length in milliseconds from that index. The constructor does all the parsing, so
 * getDuration, getExtension and cut only read the fields it filled in. Cutting turns millisecond
 * bounds into either a byte range of PCM sample frames wrapped in a fresh RIFF header, or the
 * frames whose start times fall in the range, copied unchanged.
 */
package com.obmevio.freeringtone.ui.activity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a WAV (PCM) or MP3 file and cuts a part of it into a new file: the PCM frames between
 * start and end under a new RIFF header, or the whole MPEG audio frames between them as they are.
 */
class AudioCutter {
    // Layer III bit rates (kbit/s) by index: MPEG 1, then MPEG 2 and 2.5
    private static final int[][] BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /**
     * Indexed by the two sample-rate bits of the header; these are the MPEG 1 rates, halved for
     * MPEG 2 and quartered for MPEG 2.5 in readMp3.
     */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /**
     * The entire file; every offset stored below points into this array.
     */
    private final byte[] bytes;
    private final boolean wav;
    /**
     * Milliseconds; it stays zero when parsing finds no usable audio, which makes the constructor
     * throw.
     */
    private long duration;
    // WAV: the fmt chunk, the PCM data and its rates
    private int fmtOffset, fmtSize, dataOffset, dataSize, byteRate, blockAlign;
    // MP3: offset, length and start time (ms) of each frame
    private final List<long[]> frames = new ArrayList<>();

    AudioCutter(File file) throws IOException {
        bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        // A file without both RIFF at byte 0 and WAVE at byte 8 goes to the MP3 scan; if that
        // finds no frame, the duration check below rejects it.
        wav = bytes.length >= 12 && tag(0).equals("RIFF") && tag(8).equals("WAVE");
        if (wav) {
            readWav();
        } else {
            readMp3();
        }
        if (duration <= 0) {
            throw new IOException("no audio in " + file);
        }
    }

    /** Length in milliseconds. */
    long getDuration() {
        return duration;
    }

    String getExtension() {
        return wav ? ".wav" : ".mp3";
    }

    void cut(long start, long end, File out) throws IOException {
        OutputStream os = new FileOutputStream(out);
        try {
            if (wav) {
                // whole sample frames only
                int from = (int) (start * byteRate / 1000 / blockAlign * blockAlign);
                int len = (int) (end * byteRate / 1000 / blockAlign * blockAlign) - from;
                os.write(tagBytes("RIFF"));
                // The RIFF size counts everything after its own 8-byte header: the 4 bytes of
                // WAVE, the copied fmt chunk with its header, the data header, the samples and one
                // pad byte when len is odd.
                os.write(le32(4 + 8 + fmtSize + 8 + len + (len & 1)));
                os.write(tagBytes("WAVE"));
                // Copies the source fmt chunk, header and body, so the channels, rate and bit
                // depth carry over.
                os.write(bytes, fmtOffset, 8 + fmtSize);
                os.write(tagBytes("data"));
                os.write(le32(len));
                os.write(bytes, dataOffset + from, len);
                // RIFF chunks are word-aligned, so an odd data length gets a trailing zero byte
                // that the data size itself does not count.
                if ((len & 1) != 0) {
                    os.write(0);
                }
            } else {
                for (long[] frame : frames) {
                    // A frame goes in when its start time lies in [start, end). Frames are written
                    // whole, so the cut snaps to frame boundaries (about 26 ms at 44.1 kHz MPEG
                    // 1), and no ID3 tag is copied.
                    if (frame[2] >= start && frame[2] < end) {
                        os.write(bytes, (int) frame[0], (int) frame[1]);
                    }
                }
            }
        } finally {
            os.close();
        }
    }

    private void readWav() {
        // Chunks start after the 12-byte RIFF header; each is a 4-byte id, a 4-byte little-endian
        // size and the body.
        int pos = 12;
        while (pos + 8 <= bytes.length) {
            String id = tag(pos);
            int size = (int) le(pos + 4, 4);
            if (id.equals("fmt ")) {
                fmtOffset = pos;
                fmtSize = size;
                // Within fmt, the byte rate sits 16 bytes after the chunk id and the block align
                // at 20, after the format, channel count and sample rate.
                byteRate = (int) le(pos + 16, 4);
                blockAlign = (int) le(pos + 20, 2);
            } else if (id.equals("data")) {
                dataOffset = pos + 8;
                // The size is clamped to what the file holds, so later reads stay inside the
                // array; the scan stops here and ignores any chunk after data.
                dataSize = Math.min(size, bytes.length - dataOffset);
                break;
            }
            // Bodies are padded to an even length, so an odd size skips one extra byte.
            pos += 8 + size + (size & 1);
        }
        // Without a fmt chunk byteRate stays 0, duration stays 0 and the constructor throws.
        // Example: 1764000 data bytes at 176400 bytes/s give 10000 ms.
        if (byteRate > 0) {
            duration = dataSize * 1000L / byteRate;
        }
    }

    private void readMp3() {
        int pos = 0;
        if (bytes.length >= 10 && tag(0).startsWith("ID3")) {
            // ID3v2: 10-byte header, syncsafe size, a footer when flagged
            pos = 10 + ((bytes[6] & 0x7f) << 21 | (bytes[7] & 0x7f) << 14 | (bytes[8] & 0x7f) << 7 | bytes[9] & 0x7f)
                    + ((bytes[5] & 0x10) != 0 ? 10 : 0);
        }
        // Kept as a double so the fractional frame time (1152000/44100 ≈ 26.12 ms) does not drift
        // over many frames; each frame's own start is truncated to whole ms.
        double time = 0;
        while (pos + 4 <= bytes.length) {
            // The 32-bit frame header, read big-endian.
            int h = (bytes[pos] & 0xff) << 24 | (bytes[pos + 1] & 0xff) << 16 | (bytes[pos + 2] & 0xff) << 8 | bytes[pos + 3] & 0xff;
            int version = (h >>> 19) & 3; // 0 = MPEG 2.5, 1 reserved, 2 = MPEG 2, 3 = MPEG 1
            int bitrate = (h >>> 12) & 15;
            int rate = (h >>> 10) & 3;
            // frame sync, Layer III, valid bit rate and sample rate
            if ((h >>> 21) != 0x7ff || version == 1 || ((h >>> 17) & 3) != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
                // A position that fails the checks is skipped one byte at a time, so junk between
                // frames is stepped over until the next sync.
                pos++;
                continue;
            }
            // For example, rate index 0 gives 44100 for MPEG 1, 22050 for MPEG 2 and 11025 for
            // MPEG 2.5.
            int sampleRate = SAMPLE_RATES[rate] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = version == 3 ? 1152 : 576;
            // The Layer III frame size is samples/8 × bit rate / sample rate plus the padding bit;
            // MPEG 1 at 128 kbit/s and 44100 Hz gives 144*128*1000/44100 = 417 bytes, or 418 when
            // padded.
            int length = samples / 8 * BITRATES[version == 3 ? 0 : 1][bitrate] * 1000 / sampleRate + ((h >>> 9) & 1);
            // A frame cut short by the end of the file ends the scan and is not indexed.
            if (pos + length > bytes.length) {
                break;
            }
            frames.add(new long[]{pos, length, (long) time});
            time += samples * 1000.0 / sampleRate;
            pos += length;
        }
        duration = (long) time;
    }

    private String tag(int pos) {
        return new String(bytes, pos, 4, StandardCharsets.US_ASCII);
    }

    /**
     * Little-endian: the n bytes at pos are folded in from the most significant one down, so 44 AC
     * 00 00 becomes 0xAC44 = 44100.
     */
    private long le(int pos, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = v << 8 | (bytes[pos + i] & 0xff);
        }
        return v;
    }

    private static byte[] tagBytes(String tag) {
        return tag.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] le32(int v) {
        // Low byte first, as RIFF stores its sizes.
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }
}
