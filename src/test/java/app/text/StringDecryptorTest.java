/*
 * Tests StringDecryptor by building encoded input with a local encoder that mirrors the decoding
 * layers, then checking decodeString's output. The encoder spreads text over 1024-byte blocks of
 * 1000 text bytes and 24 padding bytes, then applies the table XOR, an in-block shuffle and the
 * primary XOR. Both tests fill the decryptor's key arrays directly before decoding.
 */
package app.text;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class StringDecryptorTest {
    /** Test encoder: 1000 text bytes and 24 padding bytes a block, inner XOR, shuffle, outer XOR. */
    private static byte[] encode(StringDecryptor keys, byte[] text) {
        // Rounds up to whole blocks, so 2500 text bytes give 3 blocks and 2572 encoded bytes.
        int blocks = (text.length + 999) / 1000;
        byte[] data = new byte[text.length + blocks * 24];
        for (int i = 0; i < text.length; i++) {
            // Text byte 1500 lands in block 1 at 1024 + 500 = 1524.
            data[i / 1000 * 1024 + i % 1000] = text[i];
        }
        for (int i = 0; i < data.length; i++) {
            // Key index is offset by one, so byte 0 uses entry 1 and byte 1023 uses entry 0.
            data[i] ^= keys.xorKeyTable[(i + 1) % 1024];
        }
        for (int offset = 0; offset < data.length; offset += 1024) {
            int length = Math.min(1024, data.length - offset);
            int position = 0;
            for (int target : keys.shuffleIndices) {
                // The last block can be shorter, so out-of-range targets are skipped and position
                // advances only on a swap.
                if (target < length) {
                    byte swapped = data[offset + position];
                    data[offset + position] = data[offset + target];
                    data[offset + target] = swapped;
                    position++;
                }
            }
        }
        for (int i = 0; i < data.length; i++) {
            data[i] ^= keys.xorKeyPrimary[(i + 1) % 1024];
        }
        return data;
    }

    @Test
    public void decodesTextOfSeveralBlocks() {
        StringDecryptor decryptor = new StringDecryptor();
        for (int i = 0; i < 1024; i++) {
            decryptor.xorKeyTable[i] = (byte) (i * 7 + 3);
            decryptor.xorKeyPrimary[i] = (byte) (i * 13 + 5);
            // 337 is odd, so this maps 0..1023 onto itself as a permutation.
            decryptor.shuffleIndices[i] = (i * 337 + 11) % 1024;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            text.append("Grüße, 世界 ").append(i).append('\n');
        }
        byte[] plain = text.toString().getBytes(StandardCharsets.UTF_8);
        byte[] encoded = encode(decryptor, plain);
        // Three blocks each add 24 padding bytes.
        assertEquals(3 * 24, encoded.length - plain.length);
        assertEquals(text.toString(), decryptor.decodeString(encoded));
    }

    @Test
    public void byteZeroUsesEntryOneOfEachXorTable() {
        StringDecryptor decryptor = new StringDecryptor();
        for (int i = 0; i < 1024; i++) {
            // With identity indices every swap is a byte with itself, so the shuffle does nothing.
            decryptor.shuffleIndices[i] = i;
        }
        decryptor.xorKeyPrimary[0] = 0x10;
        decryptor.xorKeyPrimary[1] = 0x01;
        decryptor.xorKeyTable[0] = 0x20;
        decryptor.xorKeyTable[1] = 0x02;
        // 'A' is 0x41 = 0x42 ^ 0x01 ^ 0x02; the 24 bytes after it are dropped.
        byte[] input = new byte[25];
        input[0] = 0x42;
        assertEquals("A", decryptor.decodeString(input));
    }
}
