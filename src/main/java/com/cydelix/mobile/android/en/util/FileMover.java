/*
 * Moves SQLite files from one directory to another by copying and then deleting each one.
 * moveSqliteFiles lists the source directory and passes each entry whose name contains "sqlite" to
 * move. move copies the file in 1 KB chunks and removes the source only after the copy is written
 * and closed. Both directory strings are joined to file names by plain concatenation, so they need
 * a trailing separator.
 */
package com.cydelix.mobile.android.en.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.reporting.analytics.ErrorReporter;

public final class
FileMover {
    public static void
    moveSqliteFiles(String source, String dest) {
        File files[] = new File(source).listFiles();

        // listFiles returns null when source is not a readable directory, and then nothing is
        // moved.
        if (files != null) {
            for (File file : files) {
                String name = file.getName();

                // The match is a plain substring test, so a name like data.sqlite-journal is moved
                // too.
                if (name.contains("sqlite")) {
                    new StringBuilder("move file: ").append(name);
                    move(source, name, dest);
                } else {
                    new StringBuilder("don't move file:").append(name);
                }
            }
        }
    }

    private static void
    move(String source, String fileName, String dest) {
        InputStream input = null;
        OutputStream output = null;
        try {
            File directory = new File(dest);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            input = new FileInputStream(source + fileName);
            output = new FileOutputStream(dest + fileName);
            byte buffer[] = new byte[1024];
            int read = 0;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }

            input.close();
            output.flush();
            output.close();

            // Reached only when the copy finished without an exception; on a failure the error is
            // reported and the source file stays in place.
            new File(source + fileName).delete();
        } catch (FileNotFoundException e) {
            e.getMessage();
            ErrorReporter.report(e);
        } catch (Exception e) {
            e.getMessage();
            ErrorReporter.report(e);
        } finally {
            // After a successful copy both streams are already closed, and closing a closed stream
            // has no effect, so these calls only matter when an exception skipped the explicit
            // closes.
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    /** Closes the stream if there is one, ignoring any error on close. */
    static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
