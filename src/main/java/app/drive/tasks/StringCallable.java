/*
 * Wraps a known file id so Tasks.call can complete a Task with that string unchanged.
 */
package app.drive.tasks;

import java.util.concurrent.Callable;

public final class StringCallable implements Callable<String> {

    private final String fileId;

    public StringCallable(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String call() throws Exception {
        return fileId;
    }

}
