/*
 * Loads each shared picture once, when the class initialises, through loadImage; a resource that
 * cannot be read becomes a RuntimeException.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Pictures shared by the screens.
 */
public final class Assets
{
	public static Image cursor = loadImage("/cursor.png");
	public static Image buttonOk = loadImage("/button_ok.png");
	public static Image buttonCancel = loadImage("/button_cancel.png");
	public static Image rosterBackground = loadImage("/roster.png");

	public static Image loadImage(String path)
	{
		try
		{
			return Image.createImage(path);
		}
		catch (IOException e)
		{
			// The exception's message is just the path, and the IOException's own detail is
			// dropped.
			throw new RuntimeException(path);
		}
	}
}
