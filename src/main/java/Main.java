/*
 * Builds the canvas once at construction; each startApp makes it current and runs it on a new
 * thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet
{
	private Display display;
	public MainCanvas screen;
	private Thread t;
	
	public Main() {
		display = Display.getDisplay(this);
		screen = new MainCanvas(this, display);
	}
	
	protected void startApp(){
		t = new Thread(screen);
		display.setCurrent(screen);
		t.start();
	}
	
	protected void pauseApp(){}
	
	/**
	 * Tells the platform the MIDlet has ended.
	 */
	protected void destroyApp(boolean unconditional){ notifyDestroyed(); }
}
