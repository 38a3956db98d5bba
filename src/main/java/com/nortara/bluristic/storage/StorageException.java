package com.nortara.bluristic.storage;

import java.io.IOException;

/**
 * Thrown to indicate that an error related to storage manipulation has
 * occurred.
 */
public class StorageException extends IOException {

}
