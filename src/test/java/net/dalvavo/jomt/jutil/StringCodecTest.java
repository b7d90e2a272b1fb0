/*
 * Checks that StringCodec's two reversible transforms, encode/decode and encrypt/decrypt, each
 * change a small XML string and then restore it exactly.
 */
package net.dalvavo.jomt.jutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class StringCodecTest {

    /**
     * The non-ASCII é checks that both round trips keep characters beyond ASCII intact.
     */
    private static final String XML = "<model name=\"é\"><class id=\"1\"/></model>";

    @Test
    void encodeAndEncryptRoundTrip() {
        String encoded = StringCodec.encode(XML);
        assertNotEquals(XML, encoded);
        assertEquals(XML, StringCodec.decode(encoded));
        String encrypted = StringCodec.encrypt(XML);
        assertNotEquals(XML, encrypted);
        assertEquals(XML, StringCodec.decrypt(encrypted));
    }
}
