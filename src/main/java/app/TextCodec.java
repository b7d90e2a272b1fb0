package app;

import java.util.Base64;

/**
 * Encodes binary data as text and back (Base64).
 */
public class TextCodec {

    private TextCodec() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
