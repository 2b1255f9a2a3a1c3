/*
 * Starts the headless emulator so record stores work, then checks that saving under a missing id
 * adds a record and returns its new id, while saving under an existing id overwrites it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.app.Headless;

public class RecordStoreWrapperTest {

	@Test
	public void savingAddsAMissingRecordAndOverwritesAnExistingOne() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "Main"});
		RecordStoreWrapper store = new RecordStoreWrapper("rules");
		assertNull(store.loadRecord(1));
		// Id 7 does not exist, so the store adds the record as 1 and id 7 stays empty.
		assertEquals(1, store.saveRecord(7, new byte[] {1}));
		assertNull(store.loadRecord(7));
		assertEquals(1, store.saveRecord(1, new byte[] {2, 3}));
		assertArrayEquals(new byte[] {2, 3}, store.loadRecord(1));
	}
}
