/*
 * Reads a whole input stream into one byte array by filling 4096-byte chunks kept in a linked list
 * that runs from the newest chunk back to the oldest. readFrom fills chunks until end of stream,
 * and toByteArray copies each chunk to its recorded offset in one array of exact size.
 */
package app.drive.client;

import java.io.IOException;
import java.io.InputStream;

public final class ByteStreamReader {

    /**
     * The opened stream is closed even when reading throws; if open itself throws, there is
     * nothing to close.
     */
    public static byte[] readBytes(StreamSource source) throws IOException {
        InputStream stream = source.open();
        try {
            return readStreamBytes(stream);
        } finally {
            stream.close();
        }
    }

    public static byte[] readStreamBytes(InputStream stream) throws IOException {
        ByteStreamReader copier = new ByteStreamReader();
        copier.readFrom(stream);
        return copier.toByteArray();
    }

    private static class Chunk {
        final byte[] data;
        final Chunk next;
        final int depth;
        final int offset;
        int used;

        Chunk(Chunk next) {
            data = new byte[4096];
            this.next = next;
            // A chunk is only appended once its predecessor is full, so offsets run 0, 4096, 8192
            // and so on; a 5000-byte stream ends with a head at offset 4096 holding 904 bytes.
            this.offset = next == null ? 0 : next.offset + next.used;
            this.depth = next != null ? next.depth + 1 : 1;
        }

        int remaining() {
            return 4096 - used;
        }
    }

    private Chunk head;

    private Chunk tailChunk() {
        return head == null || head.used == 4096 ? appendChunk()
                : head;
    }

    private Chunk appendChunk() {
        head = new Chunk(head);
        return head;
    }

    public byte[] toByteArray() {
        // size() is the total number of bytes read, e.g. 4096 + 100 = 4196 for two chunks. An
        // empty stream yields an empty array.
        byte[] result = new byte[size()];
        for (Chunk chunk = head; chunk != null; chunk = chunk.next) {
            System.arraycopy(chunk.data, 0, result, chunk.offset, chunk.used);
        }
        return result;
    }

    public int size() {
        return head == null ? 0 : head.offset + head.used;
    }

    public ByteStreamReader readFrom(InputStream inputStream) throws IOException {
        int numRead;
        while (true) {
            Chunk chunk = tailChunk();
            numRead = inputStream.read(chunk.data, chunk.used, chunk.remaining());
            if (numRead == -1) {
                break;
            }
            chunk.used += numRead;
        }
        return this;
    }
}
