/*
 * Runs the Drive operations that store a backup as Base64 text in the app's hidden appDataFolder.
 * Each Drive request runs on one single-thread executor, so requests execute one at a time in the
 * order submitted. Upload lists the folder, finds the file by name or creates an empty one, then
 * replaces its content; download lists, finds the file and decodes its content into the local
 * file. A failed earlier step makes the next step's getResult throw, so errors reach the final
 * Task's failure listeners.
 */
package app.drive.tasks;

import android.util.Base64;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.drive.client.ByteStreamReader;
import app.drive.client.FileStreamSource;

public class DriveTasks {
    private final Drive drive;
    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * @param drive The authenticated Drive service.
     */
    public DriveTasks(Drive drive) {
        this.drive = drive;
    }

    private Task<Void> downloadToFile(final java.io.File file, final String fileId) {
        return Tasks.call(executor, () -> {
            InputStream inputStream = drive.files().get(fileId).executeMediaAsInputStream();
            // Base64.DEFAULT output contains line breaks; reading line by line and joining without
            // separators removes them before decoding.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                String base64 = stringBuilder.toString();
                byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
                // FileOutputStream truncates the target, so the local file is fully replaced; the
                // whole backup is held in memory first.
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    outputStream.write(decodedBytes);
                }
            }
            return null;
        });
    }

    private Task<String> createFile(String fileName) {
        return Tasks.call(executor, () -> {
            // Only metadata is sent, creating an empty file inside appDataFolder; its content is
            // written later by updateFile.
            File metadata = buildMetadata(fileName)
                    .setParents(Collections.singletonList("appDataFolder"));
            File file = drive.files().create(metadata).execute();
            if (file == null) {
                throw new IOException("Null result when requesting file creation.");
            }
            return file.getId();
        });
    }

    private Task<String> findOrCreateFileId(String fileName) {
        return listFiles().continueWithTask(executor,
                (Continuation<FileList, Task<String>>) task -> {
                    String fileId = null;
                    FileList fileList = task.getResult();
                    if (fileList != null) {
                        // Takes the first file whose name matches exactly; if none match, or the
                        // list is null, a new file is created, so repeated uploads reuse one file.
                        for (File file : fileList.getFiles()) {
                            if (file.getName().equals(fileName)) {
                                fileId = file.getId();
                                break;
                            }
                        }
                    }
                    if (fileId == null) {
                        return createFile(fileName);
                    }
                    // Tasks.call without an executor runs on the main thread; it only wraps the
                    // already known id in a Task.
                    return Tasks.call(new StringCallable(fileId));
                });
    }

    private File buildMetadata(String fileName) {
        // Every create or update stamps the current device time as the modified time, along with a
        // fixed MIME type and description.
        return new File().setMimeType("text/plain")
                .setName(fileName)
                .setDescription("Alex")
                .setModifiedTime(new DateTime(System.currentTimeMillis()));
    }

    public Task<Void> uploadBackup(final java.io.File localFile, String fileName) {
        return findOrCreateFileId(fileName).continueWithTask(executor,
                (Continuation<String, Task<Void>>) task -> {
                    String fileId = task.getResult();
                    if (fileId == null) {
                        throw new IOException("Null file id when requesting file upload.");
                    }
                    return updateFile(localFile, fileId, fileName);
                });
    }

    public Task<Void> downloadBackup(final java.io.File localFile, String fileName) {
        return listFiles().continueWithTask(executor,
                (Continuation<FileList, Task<Void>>) task -> {
                    FileList fileList = task.getResult();
                    if (fileList == null) {
                        // A null list and a missing name fail with the same message, so the text
                        // does not tell them apart.
                        throw new IOException("Not found any backup file on cloud.");
                    }
                    File fileMetadata = null;
                    for (File file : fileList.getFiles()) {
                        if (file.getName().equals(fileName)) {
                            fileMetadata = file;
                            break;
                        }
                    }
                    if (fileMetadata == null) {
                        throw new IOException("Not found any backup file on cloud.");
                    }
                    return downloadToFile(localFile, fileMetadata.getId());
                });
    }

    public Task<File> getFileByName(String fileName) {
        return listFiles().continueWithTask(executor,
                (Continuation<FileList, Task<File>>) task -> {
                    FileList fileList = task.getResult();
                    if (fileList == null) {
                        throw new IOException("Null file list when requesting file download.");
                    }
                    File fileResult = null;
                    for (File file : fileList.getFiles()) {
                        if (file.getName().equals(fileName)) {
                            fileResult = file;
                            break;
                        }
                    }
                    if (fileResult == null) {
                        throw new IOException("File not found when requesting file download.");
                    }
                    // The File holds only the fields listFiles requests, such as id, name, times,
                    // version and size; size is that of the stored Base64 text, about 4/3 of the
                    // raw backup plus line breaks.
                    return Tasks.call(executor, new FileCallable(fileResult));
                });
    }

    public Task<FileList> listFiles() {
        // A single list request limited to appDataFolder; only files in this response are searched
        // by name.
        return Tasks.call(executor, () -> drive.files().list()
                .setFields("nextPageToken, files(createdTime,id,name,modifiedTime,version,size)")
                .setSpaces("appDataFolder")
                .execute());
    }

    private Task<Void> updateFile(final java.io.File localFile,
                                  String fileId,
                                  String fileName) {
        return Tasks.call(executor, () -> {
            File metadata = buildMetadata(fileName);
            // Reads the entire local file into memory and Base64-encodes it, e.g. a 3000-byte
            // database becomes 4000 characters plus line breaks.
            String newBase64 = Base64.encodeToString(ByteStreamReader.readBytes(new FileStreamSource(localFile)), Base64.DEFAULT);
            ByteArrayContent contentStream = ByteArrayContent.fromString("text/plain", newBase64);
            // Replaces the file's content and rewrites its name, MIME type, description and
            // modified time.
            drive.files().update(fileId, metadata, contentStream).execute();
            return null;
        });
    }
}
