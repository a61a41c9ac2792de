// Stand-in written for this project for the Google Play APK Expansion zip library
// (com.android.vending.expansion.zipfile), with only the members the app calls.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

/**
 * Index of the stored (uncompressed) entries of one or more zip files, read once when each file
 * is added. Entries of a later file replace those of the same name from an earlier one.
 */
public class ZipResourceFile {

    /** Where an entry's bytes lie inside its zip file. */
    private static final class Entry {
        final File file;
        final long offset;
        final long size;

        Entry(File file, long offset, long size) {
            this.file = file;
            this.offset = offset;
            this.size = size;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    ZipResourceFile() {
    }

    void addFile(File file) throws IOException {
        try (ZipFile zip = ZipFile.builder().setFile(file).get()) {
            Enumeration<ZipArchiveEntry> all = zip.getEntries();
            while (all.hasMoreElements()) {
                ZipArchiveEntry entry = all.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                long offset = entry.getDataOffset();
                if (entry.getMethod() == ZipEntry.STORED && offset >= 0) {
                    entries.put(entry.getName(), new Entry(file, offset, entry.getSize()));
                } else {
                    // A compressed entry cannot be read in place; it also hides an earlier one.
                    entries.remove(entry.getName());
                }
            }
        }
    }

    /**
     * Returns a descriptor over the bytes of a stored entry, or null if the zip lacks the name or
     * holds it compressed. The caller closes the descriptor.
     */
    public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
        Entry entry = entries.get(assetPath);
        if (entry == null) {
            return null;
        }
        try {
            ParcelFileDescriptor pfd =
                    ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, entry.offset, entry.size);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
