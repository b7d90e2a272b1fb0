package net.dalvavo.jomt.jutil;

import app.swing.PerfTimer;
import app.TextCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides Utility functions used to wrap xml String depending on situations.
 * 
 * Available Functions are:
 * compression,
 * encryption,
 * code conversion.
 */
@SuppressWarnings("restriction")
public class StringCodec {
    private static final Logger log = LoggerFactory.getLogger(StringCodec.class);
    private static final PerfTimer methodTracer = new PerfTimer(log);

    private StringCodec() {

    }

    /**
     * returns Encoded String created from xmlString.<br>
     * <br>
     * Char code is UTF-8.<br>
     * The string is zip-compressed and then encoded as text.<br>
     * <br>
     * NOTE : this method should be used as a counterpart of decode(String).
     * 
     * @param xmlString UML in xml format
     * @return xmlString encoded for sending to other jomt
     * 
     */
    public static String encode(String xmlString) {
        try {
            methodTracer.startMeasure("encodeToSend()");

            String encoded = TextCodec.encode(compress(xmlString));
            return encoded;
        } finally {
            methodTracer.endMeasure("encodeToSend()");
        }
    }

    /**
     * returns decoded String created from xmlString.
     * 
     * <br>
     * the text is decoded to bytes and then unzipped as UTF-8<br>
     * <br>
     * NOTE : this method should be used as a counterpart of encode(String)
     * 
     * @param xmlString UML in encoded xml format
     * @return xmlString String decoded for use in jomt
     * 
     */
    public static String decode(String xmlString) {
        try {
            methodTracer.startMeasure("decodeReceived()");

            byte[] uncompressed = TextCodec.decode(xmlString);
            xmlString = decompress(uncompressed);
            return xmlString;
        } finally {
            methodTracer.endMeasure("decodeReceived()");
        }
    }

    /**
     * returns a byte array holding the UTF-8 bytes of the string in a single zip entry.
     * 
     * @param xmlString UML in xml format
     * @return byte[] zip-compressed bytes, or null if an error occurred
     * 
     */
    private static byte[] compress(String xmlString) {
        methodTracer.startMeasure("doCompress()");

        int block = 0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] zipped = null;
        try {
            ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(baos));
            ZipEntry entry = new ZipEntry("entry");
            zos.putNextEntry(entry);

            byte[] bytes = xmlString.getBytes("UTF-8");
            block = bytes.length;
            zos.write(bytes, 0, block);

            zos.closeEntry();
            zos.flush();
            zos.close();

            zipped = baos.toByteArray();
            baos.close();

        } catch (IOException e) {
            log.error("error has occurred.", e);
        }

        methodTracer.endMeasure("doCompress()");
        return zipped;
    }

    /**
     * returns the UTF-8 string stored in the first entry of the zipped bytes.
     * 
     * @param zippedBytes zip-compressed bytes
     * @return decompressed string, or an empty string if an error occurred
     * 
     */
    private static String decompress(byte[] zippedBytes) {
        methodTracer.startMeasure("doUnCompress()");

        String decompressed = "";
        ByteArrayInputStream bais = new ByteArrayInputStream(zippedBytes);
        InputStream is = new BufferedInputStream(bais);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buf = new byte[32 * 1024]; // 32kb

        try {
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry entry = zis.getNextEntry();

            if (entry != null) {
                BufferedOutputStream os = new BufferedOutputStream(stream);
                int readBytes = -1;
                while ((readBytes = zis.read(buf, 0, buf.length)) != -1) {
                    os.write(buf, 0, readBytes);
                }
                zis.closeEntry();
                os.flush();
                os.close();
            }
            is.close();
            zis.close();

            is = null;
            decompressed = new String(stream.toByteArray(), "UTF-8");
            stream.close();
            stream = null;
        } catch (IOException e) {
            log.error("error has occurred.", e);
        }

        methodTracer.endMeasure("doUnCompress()");
        return decompressed;
    }

    /**
     * increase safety with password protection
     * 
     * @param xmlMetadata UML xml metadata to encrypt
     * @return encrypted metadata encoded as text
     */
    public static String encrypt(String xmlMetadata) {
        try {
            Cipher cipher = (Cipher)createCipher(Cipher.ENCRYPT_MODE);

            byte[] metadataBytes = xmlMetadata.getBytes("UTF-8");
            byte[] encryptedMetadata = cipher.doFinal(metadataBytes);

            String converted = TextCodec.encode(encryptedMetadata);

            return converted;
        } catch (Exception e) {
            log.error("error has occurred.", e);
            return "";
        }
    }

    /**
     * release metadata from encryption with password
     * 
     * @param encrypted UML xml metadata which is encrypted
     * @return decrypted metadata
     */
    public static String decrypt(String encrypted) {
        try {
            Cipher cipher = (Cipher)createCipher(Cipher.DECRYPT_MODE);

            byte[] encryptedMetadata = TextCodec.decode(encrypted);
            byte[] metadataBytes = cipher.doFinal(encryptedMetadata);

            String converted = new String(metadataBytes, "UTF-8");

            return converted;
        } catch (Exception e) {
            log.error("error has occurred.", e);
            return "";
        }
    }

    private static Object createCipher(int mode) throws Exception {
        byte[] salt = new byte[8];
        ByteBuffer bb_salt = ByteBuffer.wrap(salt);
        bb_salt.putLong(-9052164897629402803L);

        char[] key = Long.toHexString(3831842672256130023L).toCharArray();

        String keyster = "PBEWithMD5AndDES";
        SecretKeyFactory skf = SecretKeyFactory.getInstance(keyster);
        SecretKey sk = skf.generateSecret(new PBEKeySpec(key));

        Cipher cipher = Cipher.getInstance(keyster);
        cipher.init(mode, sk, new PBEParameterSpec(salt, 128));

        return cipher;

    }
}
