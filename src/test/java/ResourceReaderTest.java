/*
 * Tests ResourceReader's lookup of pack entries in its static index, its three line readers on a
 * hand-built buffer, and reading at an entry's offset through streams whose skip moves one byte at
 * a time. The last test uses a separately loaded copy of the class, so its static index and
 * streams do not touch the shared one.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ResourceReaderTest {

	@Test
	public void theIndexFindsTheDefaultItemsAndNothingForAMissingKey() {
		ResourceReader.loadIndex();
		ResourceReader items = new ResourceReader(0, 0);
		// 78 = (8 + 9 + 16) chars at two bytes each, plus four bytes of CR LF for each of the
		// three lines.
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
		// The index is static, so reloading restores the real one for later tests.
		ResourceReader.loadIndex();
	}

	@Test
	public void lineReadersSkipTheirLineEnds() {
		ResourceReader reader = new ResourceReader();
		// A CR-ended line, a CR LF-ended line, then UTF-16LE text with two-byte CR and LF ends and
		// a final line with no end.
		reader.bytesRes = new byte[] {'a', 0x0d, 'b', 'c', 0x0d, 0x0a, 0x41, 0x00, 0x3a, 0x04, 0x0d, 0x00, 0x0a, 0x00, 0x42, 0x00};
		reader.sizeRes = reader.bytesRes.length;
		assertArrayEquals(new byte[] {'a'}, reader.readLine());
		assertArrayEquals(new byte[] {'b', 'c'}, reader.readTerminatedLine());
		assertEquals("A\u043a", new String(reader.readUtf16Line()));
		// The last line is read to the end of the buffer.
		assertEquals("B", new String(reader.readUtf16Line()));
	}

	@Test
	public void aResourceIsReadAtItsOffsetWhenSkipMovesLessThanAsked() throws Exception {
		// A copy of ResourceReader whose resource streams skip at most one byte a call.
		ClassLoader shortSkips = new ClassLoader(getClass().getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Only ResourceReader is defined here; every other class comes from the parent, so
				// the copy has its own static fields.
				if (!name.equals("ResourceReader")) return super.loadClass(name, resolve);
				try {
					byte[] code = Files.readAllBytes(Paths.get(getResource("ResourceReader.class").toURI()));
					return defineClass(name, code, 0, code.length);
				} catch (Exception e) {
					throw new ClassNotFoundException(name, e);
				}
			}

			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(super.getResourceAsStream(name)) {
					public long skip(long n) throws IOException {
						// Skipping at most one byte per call means a single skip call could not
						// reach the offset.
						return super.skip(Math.min(n, 1));
					}
				};
			}
		};
		Class<?> reader = shortSkips.loadClass("ResourceReader");
		// Pack 0 as two entries: the first line (19 bytes, plus one), then the second line at 20.
		reader.getField("infoBytes").set(null, new byte[] {0, 0, 0, 0, 19, 0, 0, 0, 0, 1, 18, 0});
		reader.getField("infoLength").set(null, 12);
		// Entry 1 starts at byte 20, after "Buy milk" (16 bytes plus CR LF), so reaching it needs
		// twenty one-byte skips.
		Object second = reader.getConstructor(int.class, int.class).newInstance(1, 0);
		assertEquals(MainTest.DEFAULTS[1], new String((char[]) reader.getMethod("readUtf16Line").invoke(second)));
	}
}
