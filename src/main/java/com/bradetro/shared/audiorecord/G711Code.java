package com.bradetro.shared.audiorecord;

/**
 * G.711 A-law codec (ITU-T G.711): one byte a sample, 16-bit linear PCM on the other side. The
 * voice messages are 8 kHz mono A-law files.
 */
public class G711Code {

    /** Upper end of each of the eight A-law segments, on 13-bit magnitudes. */
    private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    private static byte linearToALaw(short sample) {
        int pcm = sample >> 3; // 13-bit value
        int mask;
        if (pcm >= 0) {
            mask = 0xD5; // sign bit set, even bits inverted
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        while (seg < 8 && pcm > SEG_END[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask); // clip to the largest code
        }
        int aval = seg << 4;
        if (seg < 2) {
            aval |= (pcm >> 1) & 0x0F;
        } else {
            aval |= (pcm >> seg) & 0x0F;
        }
        return (byte) (aval ^ mask);
    }

    private static short aLawToLinear(byte code) {
        int aval = (code & 0xFF) ^ 0x55;
        int t = (aval & 0x0F) << 4;
        int seg = (aval & 0x70) >> 4;
        switch (seg) {
            case 0:
                t += 8;
                break;
            case 1:
                t += 0x108;
                break;
            default:
                t += 0x108;
                t <<= seg - 1;
                break;
        }
        return (short) ((aval & 0x80) != 0 ? t : -t);
    }

    /** Encodes the first len samples of pcm into A-law bytes in code. */
    public static void G711aEncoder(short[] pcm, byte[] code, int len) {
        for (int i = 0; i < len; i++) {
            code[i] = linearToALaw(pcm[i]);
        }
    }

    /** Decodes the first len A-law bytes of code into 16-bit samples in pcm. */
    public static void G711aDecoder(short[] pcm, byte[] code, int len) {
        for (int i = 0; i < len; i++) {
            pcm[i] = aLawToLinear(code[i]);
        }
    }
}
