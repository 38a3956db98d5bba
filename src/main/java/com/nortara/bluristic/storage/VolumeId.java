package com.nortara.bluristic.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Names the file system that holds a file: two files on one volume give equal ids.
 */
final class VolumeId {

    private final Object store;

    private VolumeId(Object store) {
        this.store = store;
    }

    /**
     * A file whose file system can't be read is a volume of its own, named by its path.
     */
    static VolumeId of(File file) {
        try {
            return new VolumeId(Files.getFileStore(file.toPath()));
        } catch (IOException e) {
            return new VolumeId(file.getAbsolutePath());
        }
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof VolumeId) && store.equals(((VolumeId) o).store);
    }

    @Override
    public int hashCode() {
        return store.hashCode();
    }
}
