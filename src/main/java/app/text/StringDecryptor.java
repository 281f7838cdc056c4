/*
 * Decodes a byte array into text: every byte is XORed with xorKeyPrimary, the bytes of each
 * 1024-byte block are permuted using shuffleIndices, every byte is XORed with xorKeyTable, and
 * then the last 24 bytes of each block are dropped before UTF-8 decoding. The steps must run in
 * this order, and they overwrite the caller's array.
 */
package app.text;

import java.io.UnsupportedEncodingException;

public class StringDecryptor {
    byte[] xorKeyTable = new byte[1024]; // placeholder key
    int[] shuffleIndices = new int[1024]; // placeholder key
    byte[] paddingKey = new byte[24]; // placeholder key
    byte[] xorKeyPrimary = new byte[1024]; // placeholder key
    public String decodeString(byte[] input) {
        int sizeOfInput = input.length;
        int index = 1;
        int tmpKey;
        int[] randomNewIndex = new int[1024];
        // Outer XOR
        while(index <=sizeOfInput){
            // The table index is the 1-based position modulo 1024, so the byte at 0-based position
            // 1023 uses entry 0.
            tmpKey = index;
            while(tmpKey>=1024){
                tmpKey -= 1024;
            }
            input[index-1] = (byte) ((int) input[index - 1] ^ xorKeyPrimary[tmpKey]);
            index = index + 1;
        }
        // shuffle in-place
        int blockOffset = 0;
        int numberOfRemainingOffsets;
        int swappedByte, currentOffset;
        while(blockOffset < sizeOfInput){
            numberOfRemainingOffsets = sizeOfInput - blockOffset;
            if(numberOfRemainingOffsets > 1024 ){
                numberOfRemainingOffsets = 1024;
            }
            int targetCount = 0;
            // This keeps only the indices that fall inside the current block, in table order. If
            // the table is a permutation of 0 to 1023, a 10-byte final block keeps exactly the
            // entries 0 to 9.
            for (int i = 0; i <= 1023; i++) {
                if (shuffleIndices[i] < numberOfRemainingOffsets) {
                    randomNewIndex[targetCount] = shuffleIndices[i];
                    targetCount++;
                }
            }
            // The swaps run from the last position down to 0; running them in another order gives
            // a different permutation.
            while(--numberOfRemainingOffsets >= 0){
                swappedByte = input[numberOfRemainingOffsets+blockOffset];
                currentOffset = randomNewIndex[numberOfRemainingOffsets];
                input[numberOfRemainingOffsets+blockOffset] = input[currentOffset + blockOffset];
                input[currentOffset + blockOffset] = (byte) swappedByte;
            }
            blockOffset+=1024;
        }
        // Inner XOR
        index = 1;
        while(index <=sizeOfInput){
            tmpKey = index;
            while(tmpKey>=1024){
                tmpKey -= 1024;
            }
            input[index - 1] = (byte) ((int) input[index - 1] ^ xorKeyTable[tmpKey]);
            index = index + 1;
        }
        int k = 0;
        // Each block that has started loses 24 bytes, so 1500 input bytes give 1500 - 48 = 1452.
        // Input shorter than 24 bytes, including empty input, gives a negative size and throws.
        byte[] output = new byte[sizeOfInput-((sizeOfInput-1)/ 1024 * 24 + 24)];
        int i = 0;
        while(i<sizeOfInput){
            blockOffset = i / 1024 * 1024;
            numberOfRemainingOffsets = sizeOfInput - blockOffset;
            if(numberOfRemainingOffsets > 1024 ){
                numberOfRemainingOffsets = 1024;
            }
            // In the 476-byte second block of a 1500-byte input, this keeps positions 1024 to
            // 1475.
            if(i < blockOffset + numberOfRemainingOffsets - 24 ){
                output[k] = input[i];
                k++;
            }
            i++;
        }

        // Every Java platform must support UTF-8, so this fallback is not expected to be returned.
        String outputString = "error while decoding";
        try {
            outputString = new String(output, "UTF-8");
        }catch (UnsupportedEncodingException ignored) {  }

        return outputString;
    }
}
