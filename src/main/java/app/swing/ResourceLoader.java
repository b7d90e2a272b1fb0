package app.swing;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.common.util.URI;

/**
 * Stores and loads resource data; handed in by the caller (see IconResources).
 */
public interface ResourceLoader {

    /**
     * Reads an object from the data at a URI.
     */
    @FunctionalInterface
    public interface Reader {
        Object read(URIConverter resources, URI uri) throws IOException;
    }

    /**
     * Stores the data and returns the URI where it can be read again.
     */
    URI storeData(byte[] data) throws IOException;

    /**
     * Loads the object of the given type at the URI, reading it with the reader.
     */
    Object loadObject(URI uri, Class<?> type, Reader reader) throws IOException;

    /**
     * Reads all the bytes at the URI.
     */
    static byte[] readData(URIConverter resources, URI uri) throws IOException {
        try (InputStream in = resources.createInputStream(uri)) {
            return in.readAllBytes();
        }
    }
}
