package com.nortara.bluristic.storage;

import android.os.Environment;

import java.io.File;

/**
 * A storage location for the internal data directory.
 */
class InternalStorage extends StorageLocation {


    /**
     * Creates a storage location that refers to the internal data directory.
     */
    InternalStorage() {
        super();
        // Path and volume come from the system data directory.
        File file = Environment.getDataDirectory();
        path = file.getAbsolutePath();
        volume = VolumeId.of(file);
    }
    @Override
    public String getLabel() {
        return "intern";
    }
    @Override
    public boolean isRemovable() {
        return false;
    }
    @Override
    public boolean isReadable() {
        // Always true. The directory is not checked.
        return true;
    }
}
