/*
 * Confirmation screen for a city action that costs gold. It shows a general's portrait and name,
 * two city values for the category, the cost, and OK/Cancel buttons. setContext must supply
 * general, city and cost before the first paint, because drawContent reads them. FIRE asks the
 * controller to open screen 0 for OK or screen 1 for Cancel.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CityInfoCanvas extends GameCanvas
{
	public GameController controller;
	public City city = null;
	public short cost = 0;
	public byte category = 0;
	public byte selectedButton = 0;
	public General general;

	public Image background;

	public CityInfoCanvas(GameController controller)
	{
		super(false);
		setFullScreenMode(true);
		this.controller = controller;
		background = Assets.loadImage("/nzback.png");
	}

	public final void paint(Graphics g)
	{
		drawContent(g);
	}

	public final void keyPressed(int keyCode)
	{
		switch (getGameAction(keyCode))
		{
			case Canvas.LEFT:
			case Canvas.RIGHT:
				// Flips between OK (0) and Cancel (1).
				selectedButton ^= 1;
				break;
			case Canvas.FIRE:
				if (selectedButton == 0)
					controller.openScreen(0);
				else
					controller.openScreen(1);
				break;
		}
		repaint();
	}

	public final void setCategory(byte category)
	{
		// Categories arrive offset by 10, so 11 becomes 1 and shows gold and industry; 2, or any
		// value outside 0–4, shows no value lines.
		this.category = (byte)(category - 10);
	}

	public final void setContext(short cost, General general, City city)
	{
		this.cost = cost;
		this.general = general;
		this.city = city;
	}

	public final void drawContent(Graphics g)
	{
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		// The portrait path is built from the general's id and loaded on every paint.
		g.drawImage(Assets.loadImage("/avatar/" + general.id + ".png"), 117, 42, Graphics.TOP | Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0xFFFFFF);
		g.drawString(general.name, 83, 46, Graphics.TOP | Graphics.HCENTER);
		HudRenderer.drawHud(g, (byte)2, category);
		switch (category)
		{
			case 0:
				g.drawString("粮食: " + city.food, 50, 66, Graphics.TOP | Graphics.LEFT);
				g.drawString("农业: " + city.agriculture, 50, 82, Graphics.TOP | Graphics.LEFT);
				break;
			case 1:
				g.drawString("金子: " + city.gold, 50, 66, Graphics.TOP | Graphics.LEFT);
				g.drawString("工业: " + city.industry, 50, 82, Graphics.TOP | Graphics.LEFT);
				break;
			case 3:
				g.drawString("统治: " + city.governance, 50, 66, Graphics.TOP | Graphics.LEFT);
				g.drawString("防灾: " + city.disasterPrevention, 50, 82, Graphics.TOP | Graphics.LEFT);
				break;
			case 4:
				g.drawString("统治: " + city.governance, 50, 66, Graphics.TOP | Graphics.LEFT);
				g.drawString("人口: " + city.population, 50, 82, Graphics.TOP | Graphics.LEFT);
				break;
		}

		HudRenderer.drawText(g, "将消耗金子" + cost);
		drawButtons(g);
	}

	public final void drawButtons(Graphics g)
	{
		// The cursor goes to x 47 beside OK or x 92 beside Cancel.
		g.drawImage(Assets.cursor, 47 + 45 * selectedButton, 171, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Assets.buttonOk, 55, 166, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Assets.buttonCancel, 100, 166, Graphics.TOP | Graphics.LEFT);
	}
}
