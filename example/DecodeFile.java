/*
 * Reads the encoded bytes from the file named by the first argument and prints their decoded text.
 */
import app.text.StringDecryptor;

import java.nio.file.Files;
import java.nio.file.Paths;

public class DecodeFile {
    public static void main(String[] args) throws Exception {
        byte[] encoded = Files.readAllBytes(Paths.get(args[0]));
        System.out.println(new StringDecryptor().decodeString(encoded));
    }
}
