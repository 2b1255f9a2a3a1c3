/*
 * Before each test, Main starts in a fresh headless emulator and the test waits until the canvas
 * is shown with items loaded. Keys and the OK command go through the emulator's display access,
 * each followed by a wait until it is handled. The tests then check the canvas's items, mark and
 * form. await polls every 5 ms and fails after 10 s.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Runs the real Main in MicroEmulator's headless mode and drives its canvas and form. */
public class MainTest {
	/**
	 * The lines expected in pack 0; ResourceReaderTest also checks against them.
	 */
	static final String[] DEFAULTS = {"Buy milk", "Call Anna", "Water the plants"};

	private Main main;
	private MainCanvas canvas;

	@Before
	public void startEmulator() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "Main"});
		awaitStart();
	}

	private void awaitStart() {
		// Requiring a Main other than the current one makes the wait after a restart skip the old
		// instance.
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof Main && MIDletBridge.getCurrentMIDlet() != main);
		main = (Main) MIDletBridge.getCurrentMIDlet();
		canvas = main.screen;
		// Any items mean run has finished loading.
		await(() -> canvas.items.length > 0 && canvas.isShown());
	}

	private static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			LockSupport.parkNanos(5000000);
		}
	}

	private DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(main).getDisplayAccess();
	}

	private void press(int gameAction) {
		// The canvas maps the game action to a key code for this device.
		display().keyPressed(canvas.getKeyCode(gameAction));
		// The key goes through the event queue; a call queued behind it runs once the key is handled.
		AtomicBoolean handled = new AtomicBoolean();
		display().getDisplay().callSerially(() -> handled.set(true));
		await(handled::get);
	}

	private void open() {
		press(Canvas.FIRE);
		await(() -> canvas.form.isShown());
	}

	private void confirm(String typed) {
		canvas.textBox.setString(typed);
		// Sends OK straight to the emulator's command dispatch, as if the user had chosen it.
		display().commandAction(canvas.okCommand, canvas.form);
		await(canvas::isShown);
	}

	@Test
	public void startListsTheDefaultItemsWithTheFirstMarked() {
		assertArrayEquals(DEFAULTS, canvas.items);
		assertEquals(0, canvas.selectedIndex);
	}

	@Test
	public void upAndDownMoveTheMarkWithinTheList() {
		press(Canvas.UP);
		// UP on the first row leaves the mark at 0, and the third DOWN stops at 2 for three items.
		assertEquals(0, canvas.selectedIndex);
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		assertEquals(2, canvas.selectedIndex);
		press(Canvas.UP);
		assertEquals(1, canvas.selectedIndex);
	}

	@Test
	public void selectOpensTheItemAndOkStoresItAsOneTrimmedLine() {
		press(Canvas.DOWN);
		open();
		assertEquals("Call Anna", canvas.textBox.getString());
		// Expects the outer spaces dropped and the newline turned into one space.
		confirm("  Call\nBob ");
		assertArrayEquals(new String[] {"Buy milk", "Call Bob", "Water the plants"}, canvas.items);
		open();
		// An empty entry is expected to stay as an empty item, not be removed.
		confirm("");
		assertEquals("", canvas.items[1]);
	}

	@Test
	public void editsAreReadBackByAFreshlyStartedMain() {
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		open();
		confirm("Water the roses");
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		awaitStart();
		assertArrayEquals(new String[] {"Buy milk", "Call Anna", "Water the roses"}, canvas.items);
	}
}
