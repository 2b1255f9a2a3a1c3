/*
 * A scrollable list of text lines, one per row, with a highlighted mark moved by up and down, and
 * an edit form opened by fire. run fills items from a stored UTF-8 record split on newlines or,
 * when no record exists, from UTF-16 lines in resource pack 0, then repaints. save joins items
 * back with newlines into the record. The form's OK command goes to a listener holding this
 * canvas.
 */
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public class MainCanvas extends Canvas implements Runnable
{
	private Main owner;
	private RecordStoreWrapper store = new RecordStoreWrapper("items");
	/**
	 * Starts at 1 and is replaced by the id saveRecord returns, so later loads and saves use the
	 * stored record.
	 */
	private int recordId = 1;
	Display display;
	Form form;
	Command okCommand;
	TextField textBox;
	/**
	 * Empty until run replaces it, so paint draws no rows before loading ends.
	 */
	String[] items = new String[0];
	/**
	 * keyPressed keeps this between 0 and items.length - 1 once items are loaded.
	 */
	int selectedIndex;

	public MainCanvas(Main owner, Display display) {
		this.owner = owner;
		this.display = display;
		form = new Form("Edit");
		textBox = new TextField("Item", "", 256, TextField.ANY);
		form.append(textBox);
		okCommand = new Command("OK", Command.OK, 1);
		form.addCommand(okCommand);
		form.setCommandListener(new InputCommandListener(this));
	}

	static Main owner(MainCanvas canvas) {
		return canvas.owner;
	}

	/**
	 * Loads the saved items, or the default ones from the pack when none are saved.
	 */
	public void run() {
		Vector lines = new Vector();
		byte[] saved = store.loadRecord(recordId);
		if (saved != null) {
			String text = utf8(saved);
			int start = 0, end;
			// Text after the last newline is always added, so "a\nb" gives "a" and "b", and "a\n"
			// gives "a" and "".
			while ((end = text.indexOf('\n', start)) >= 0) {
				lines.addElement(text.substring(start, end));
				start = end + 1;
			}
			lines.addElement(text.substring(start));
		} else {
			ResourceReader.loadIndex();
			ResourceReader reader = new ResourceReader(0, 0);
			// Each line takes two bytes a char and four for its CR LF.
			for (int read = 0; read < reader.getLength(); ) {
				char[] line = reader.readUtf16Line();
				lines.addElement(new String(line));
				// For the three default lines of 8, 9 and 16 chars this adds 20, 22 and 36,
				// reaching the pack length of 78.
				read += (line.length << 1) + 4;
			}
		}
		String[] loaded = new String[lines.size()];
		lines.copyInto(loaded);
		// The array is swapped in only when full, so paint never sees a partly filled list.
		items = loaded;
		repaint();
	}

	/**
	 * Saves the items as one UTF-8 record, one line each.
	 */
	void save() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) text.append('\n');
			text.append(items[i]);
		}
		try {
			recordId = store.saveRecord(recordId, text.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {}
	}

	private static String utf8(byte[] bytes) {
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform's default encoding.
			return new String(bytes);
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Row i is drawn at y = i * lineHeight, so with a 16-pixel font row 2 starts at 32.
		int lineHeight = g.getFont().getHeight();
		for (int i = 0; i < items.length; i++) {
			g.setColor(0x000000);
			if (i == selectedIndex) {
				// The selected row becomes a black bar with white text.
				g.fillRect(0, i * lineHeight, getWidth(), lineHeight);
				g.setColor(0xffffff);
			}
			g.drawString(items[i], 2, i * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);
		// The mark stops at the first and last rows instead of wrapping.
		if (action == UP && selectedIndex > 0) {
			selectedIndex--;
		} else if (action == DOWN && selectedIndex < items.length - 1) {
			selectedIndex++;
		} else if (action == FIRE) {
			// The form shows the selected text; its OK listener handles the edit and the return to
			// this canvas.
			textBox.setString(items[selectedIndex]);
			display.setCurrent(form);
		}
		repaint();
	}
}
