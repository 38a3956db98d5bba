/*
 * Fills StorageLocation's path and volume from the platform's external storage directory, and
 * answers removability from Environment and readability from getFile().
 */
package com.nortara.bluristic.storage;

import android.os.Environment;

import java.io.File;

/**
 * A storage location for the primary external storage.
 */
class PrimaryStorage extends StorageLocation {

    PrimaryStorage() {
        super();
        File file = Environment.getExternalStorageDirectory();
        path = file.getAbsolutePath();
        // If the file store can't be read, VolumeId names the volume by this path instead.
        volume = VolumeId.of(file);
    }
    @Override
    public String getLabel() {
        return "primary";
    }
    @Override
    public boolean isRemovable() {
        return Environment.isExternalStorageRemovable();
    }
    @Override
    public boolean isReadable() {
        return getFile().canRead();
    }
}
