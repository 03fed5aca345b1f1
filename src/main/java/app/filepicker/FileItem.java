/*
 * Holds one mutable File reference for a single picker row.
 */
package app.filepicker;

import java.io.File;

public class FileItem {
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
