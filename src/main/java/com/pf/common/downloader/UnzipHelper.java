/*
 * Reads the zip as a stream and copies each entry into a file under the folder, with one buffer
 * for all entries. Before it writes an entry, it checks that the entry's canonical path lies
 * inside the folder.
 */
package com.pf.common.downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded zip file into a folder; an entry that would land outside the folder is refused.
 */
public final class UnzipHelper {
    private UnzipHelper() {
    }

    public static void unzip(File zipFile, File folder) throws IOException {
        // The trailing separator keeps a sibling such as /data/out2 from passing the prefix check
        // meant for /data/out.
        final String root = folder.getCanonicalPath() + File.separator;
        final byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                final File target = new File(folder, entry.getName());
                // Canonical paths resolve ".." and symbolic links, so an entry named "../x" fails
                // here before it is written; entries already written stay.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come before its folder's entry, or without one, so its parent
                // folders are made here.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // ZipInputStream returns -1 at the end of each entry, so copy stops there; the
                    // inner try closes only the output file.
                    copy(zip, out, buffer);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
