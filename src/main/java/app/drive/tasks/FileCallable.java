/*
 * Wraps an already fetched Drive File so Tasks.call can complete a Task with it unchanged.
 */
package app.drive.tasks;

import com.google.api.services.drive.model.File;

import java.util.concurrent.Callable;

public final class FileCallable implements Callable<File> {

    private final File file;

    public FileCallable(File file) {
        this.file = file;
    }

    @Override
    public File call() throws Exception {
        return file;
    }

}
