import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ResourceReaderTest {

	@Test
	public void theIndexFindsTheDefaultItemsAndNothingForAMissingKey() {
		ResourceReader.loadIndex();
		ResourceReader items = new ResourceReader(0, 0);
		assertEquals(78, items.getLength());
		for (int i = 0; i < MainTest.DEFAULTS.length; i++) {
			assertEquals(MainTest.DEFAULTS[i], new String(items.readUtf16Line()));
		}
		// Two entries, so that a walk past the last one would read beyond the index.
		byte[] entry = ResourceReader.infoBytes;
		byte[] twoEntries = new byte[12];
		System.arraycopy(entry, 0, twoEntries, 0, 6);
		System.arraycopy(entry, 0, twoEntries, 6, 6);
		ResourceReader.infoBytes = twoEntries;
		ResourceReader.infoLength = 12;
		assertEquals(0, new ResourceReader(5, 5).getLength());
		ResourceReader.loadIndex();
	}

	@Test
	public void lineReadersSkipTheirLineEnds() {
		ResourceReader reader = new ResourceReader();
		reader.bytesRes = new byte[] {'a', 0x0d, 'b', 'c', 0x0d, 0x0a, 0x41, 0x00, 0x3a, 0x04, 0x0d, 0x00, 0x0a, 0x00, 0x42, 0x00};
		reader.sizeRes = reader.bytesRes.length;
		assertArrayEquals(new byte[] {'a'}, reader.readLine());
		assertArrayEquals(new byte[] {'b', 'c'}, reader.readTerminatedLine());
		assertEquals("A\u043a", new String(reader.readUtf16Line()));
		assertEquals("B", new String(reader.readUtf16Line()));
	}
}
