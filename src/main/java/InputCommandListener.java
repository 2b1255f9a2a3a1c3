/*
 * Handles the OK command on the app's form: writes the edited text into the selected item, saves,
 * then returns the display to the owner's screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

class InputCommandListener implements CommandListener {

    private final MainCanvas app;

    InputCommandListener(MainCanvas app) {
        this.app = app;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (displayable == app.form && command == app.okCommand) {
            // Newlines become spaces and the ends are trimmed.
            app.items[app.selectedIndex] = app.textBox.getString().replace('\n', ' ').trim();
            app.save();
            app.display.setCurrent(MainCanvas.owner(app).screen);
        }
    }
}
