/*
 * Tests of storage detection. VolumeId tells whether files share a file system, and
 * getStorageLocations builds locations from a mounts file that each test sets through the
 * package-visible static StorageUtils.mounts.
 */
package com.nortara.bluristic.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

	@Test
	public void volumeIdsAreEqualOnOneFileSystemOnly() throws Exception {
		// Two temp files share a file system and /proc/self does not. Two missing paths never
		// compare equal, not even to each other.
		File one = File.createTempFile("one", null), two = File.createTempFile("two", null);
		assertEquals(VolumeId.of(one), VolumeId.of(two));
		assertNotEquals(VolumeId.of(one), VolumeId.of(new File("/proc/self")));
		assertNotEquals(VolumeId.of(new File("/no/such/a")), VolumeId.of(new File("/no/such/b")));
	}

	@Test
	public void mountsAreTakenUnderTheMountFoldersAndNotBelowThePrimaryStorage() throws Exception {
		File mounts = File.createTempFile("mounts", null);
		Files.write(mounts.toPath(), "/dev/root / ext4 rw 0 0\nproc /proc proc rw 0 0\ncard /mnt vfat rw 0 0\n".getBytes());
		StorageUtils.mounts = mounts;

		// With these mounts and all flags on there are three locations: a non-removable one, the
		// default location, and /mnt, which is removable and readable.
		StorageLocation[] found = StorageUtils.getStorageLocations(null, true, true, true);
		assertEquals(3, found.length);
		assertFalse(found[0].isRemovable());
		assertEquals(StorageUtils.getDefaultLocation().getPath(), found[1].getPath());
		assertEquals("/mnt", found[2].getPath());
		assertTrue(found[2].isRemovable() && found[2].isReadable());

		// Once /mnt is the primary external storage, the first location found with these flags is
		// not readable.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt"));
		assertFalse(StorageUtils.getStorageLocations(null, false, false, true)[0].isReadable());

		// A mounts file that cannot be read leaves a single location.
		StorageUtils.mounts = new File("/no/such/mounts");
		assertEquals(1, StorageUtils.getStorageLocations(null, false, true, true).length);
	}
}
