package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: it creates the controller once and opens the map.
 */
public final class GameMIDlet extends MIDlet
{
	public GameController controller = null;

	public final void startApp()
	{
		if (controller == null)
		{
			controller = new GameController(Display.getDisplay(this));
			controller.openScreen(0);
		}
	}

	public final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
	}
}
