package app.drive.client;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Provides access to data streams.
 */
public interface StreamSource {
    /**
     * Opens a stream.
     */
    InputStream open() throws FileNotFoundException;
}
