package com.nortara.bluristic.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the places where pictures can be stored.
 */
public final class StorageUtils {

    /**
     * The system's table of mounts: a line each, the device and then its mount point.
     */
    static File mounts = new File("/proc/mounts");

    private StorageUtils() {
    }

    /**
     * Returns, as the flags ask, the internal storage, the primary external storage and a location
     * for each mount under /storage or /mnt. A mount table that can't be read gives no mounts.
     */
    public static StorageLocation[] getStorageLocations(Context context, boolean internal,
            boolean primary, boolean mounted) {
        List<StorageLocation> locations = new ArrayList<StorageLocation>();
        StorageLocation primaryLocation = getDefaultLocation();

        if (internal)
            locations.add(new InternalStorage());
        if (primary)
            locations.add(primaryLocation);
        if (mounted) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(mounts));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] fields = line.split(" ");
                        if (fields.length > 1 && (fields[1].startsWith("/storage") || fields[1].startsWith("/mnt"))) {
                            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(' ');
                            splitter.setString(line);
                            locations.add(new MountStorage(splitter));
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return locations.toArray(new StorageLocation[locations.size()]);
    }

    /**
     * Returns the primary external storage, where pictures go by default.
     */
    public static StorageLocation getDefaultLocation() {
        StorageLocations.primary = new PrimaryStorage();
        return StorageLocations.primary;
    }
}
