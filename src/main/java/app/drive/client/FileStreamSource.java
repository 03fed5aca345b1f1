/*
 * Opens a new FileInputStream on the given file for each call; the caller closes it, and a missing
 * file throws FileNotFoundException.
 */
package app.drive.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class FileStreamSource implements StreamSource {
    private final File file;

    public FileStreamSource(File file) {
        this.file = file;
    }

    @Override
    public InputStream open() throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
