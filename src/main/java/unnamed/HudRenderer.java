package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The message bar at the foot of the 176x208 screen and the HUD pictures.
 */
public final class HudRenderer
{
	public static void drawText(Graphics g, String text)
	{
		g.drawString(text, 88, 190, Graphics.TOP | Graphics.HCENTER);
	}

	public static void drawHud(Graphics g, byte kind, byte index)
	{
		g.drawImage(Assets.loadImage("/hud/" + kind + "_" + index + ".png"), 20, 66, Graphics.TOP | Graphics.LEFT);
	}
}
