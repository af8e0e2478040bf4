/*
 * Full-screen picker for a city's generals. The UP and DOWN keys move a cursor down a list that
 * ends in a 决定 (decide) row, and FIRE marks generals. A confirm step with OK and Cancel buttons
 * then passes the result to the controller through deploy or selectGeneral. The mode chosen with
 * setMode picks the list: modes 1 and 3 let several of the city's generals be marked, mode 7 uses
 * the city's candidate list, modes 8 and 18–21 use a filtered copy, and the other modes use the
 * city's generals with a single mark. filterCandidates reads city and targetCity and appends after
 * candidateCount, so reset and setCities need to come before setMode for the filtered modes.
 * Moving generals updates both cities' rosters and troops, and a city left empty is removed from
 * the controller's registry.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class ArmyDeployCanvas extends GameCanvas
{
	public GameController controller;
	public City city = null;
	public City targetCity = null;

	/**
	 * 0 selects OK and 1 selects Cancel in the confirm row; it is flipped with XOR.
	 */
	public byte buttonIndex = 0;
	/**
	 * Ranges from 0 to the shown list's length; the value equal to the length is the decide row.
	 */
	public byte cursorRow = 0;
	/**
	 * True while the OK/Cancel buttons show; UP and DOWN are ignored then.
	 */
	public boolean confirmMode = false;
	/**
	 * Set by setMode for modes 1 and 3 only; it sends FIRE to the multi-mark path in
	 * toggleSelection.
	 */
	public boolean pickingMode = false;

	/**
	 * Filled with the marked generals in city order when a multi-mark is confirmed; in commander
	 * mode it is the list shown. It has 10 slots.
	 */
	public General[] roster = new General[10];
	public byte selectedCount = 0;
	/**
	 * Becomes 1 once handleSelection marks a row; the decide row moves on to confirmation only
	 * when it is set.
	 */
	public byte selectionFlag = 0;

	public General[] candidates = new General[10];
	public byte candidateCount = 0;
	/**
	 * The general handed to controller.selectGeneral; it starts as a blank General so the soft-key
	 * path never passes null.
	 */
	public General chosenGeneral = new General();

	/**
	 * Set when the city's leader is among those sent off, or when general 0 leaves in mode 3; it
	 * picks the deploy code.
	 */
	public boolean governorLeaves = false;
	public byte mode = 0;
	/**
	 * Set in mode 3 when two or more generals leave without general 0; FIRE then chooses their
	 * commander from roster.
	 */
	public boolean assignCommander = false;
	public boolean confirmDialog = false;
	/**
	 * 0 is OK and 1 is Cancel in the abandon-city dialog.
	 */
	public byte confirmCursor = 0;
	/**
	 * Set when the target's lord arrives, so the target city is refreshed.
	 */
	public boolean cityUpdated = false;
	/**
	 * Set by filterCandidates; it makes DOWN use candidateCount as its bound.
	 */
	public boolean filtered = false;

	public ArmyDeployCanvas(GameController controller)
	{
		super(false);
		setFullScreenMode(true);
		this.controller = controller;
	}

	public final void paint(Graphics g)
	{
		drawScreen(g);
		// The dialog is drawn over the list, so both show at once.
		if (confirmDialog)
		{
			drawConfirmDialog(g);
		}
	}

	public final void keyPressed(int keyCode)
	{
		switch (getGameAction(keyCode))
		{
			// Keys with no game action land here; only code -7 reacts, making the same call as
			// Cancel in handleSelection.
			case 0:
				// right soft key
				if (keyCode == -7)
					controller.selectGeneral(chosenGeneral, 1);
				break;
			// In the confirm row this flips OK and Cancel; with the dialog open it flips the
			// dialog cursor instead and leaves buttonIndex at 0.
			case Canvas.LEFT:
			case Canvas.RIGHT:
				if (confirmMode && !confirmDialog)
					buttonIndex ^= 1;
				if (confirmDialog)
					confirmCursor ^= 1;
				break;
			case Canvas.UP:
				if (!confirmMode && !confirmDialog && cursorRow > 0)
					--cursorRow;
				break;
			case Canvas.DOWN:
				// The bound is the shown list's length, so the cursor can go one past the last
				// general to the decide row; for example, 4 generals allow rows 0–4.
				int count = 0;
				if (assignCommander)
					count = selectedCount;
				else if (filtered)
					count = candidateCount;
				else
				{
					if (mode == 7)
						count = city.candidateCount;
					else
						count = city.generalCount;
				}
				if (!confirmMode && !confirmDialog && cursorRow < count)
					++cursorRow;
				break;
			case Canvas.FIRE:
				confirmChoice();
				break;
		}
		repaint();
	}

	/**
	 * Clears selection state between uses. candidateCount must be zeroed here because
	 * filterCandidates appends; pickingMode and mode are left for setMode.
	 */
	public final void reset()
	{
		buttonIndex = 0;
		cursorRow = 0;
		confirmMode = false;
		candidateCount = 0;
		governorLeaves = false;
		selectedCount = 0;
		assignCommander = false;
		filtered = false;
	}

	/**
	 * Sends FIRE to the handler for the list that drawScreen shows in the same state.
	 */
	public final void confirmChoice()
	{
		if (pickingMode)
			toggleSelection();
		else if (mode == 7)
			handleSelection(city.candidates, city.candidateCount);
		else if (mode == 8 || mode == 18 || mode == 19 || mode == 20 || mode == 21)
			handleSelection(candidates, candidateCount);
		else
		{
			if (assignCommander)
				handleSelection(roster, selectedCount);
			else
				handleSelection(city.generals, city.generalCount);
		}
	}

	public final void setMode(byte mode)
	{
		this.mode = mode;
		// The filtered modes fill candidates and then fall through to clear pickingMode; modes not
		// listed leave pickingMode as it was.
		switch (mode)
		{
			case 1:
			case 3:
				pickingMode = true;
				break;
			case 8:
			case 18:
			case 19:
			case 20:
			case 21:
				filterCandidates();
			case 5:
			case 6:
			case 7:
			case 9:
			case 10:
			case 16:
			case 100:
				pickingMode = false;
				break;
		}
	}

	public final void setCities(City city, City target)
	{
		this.city = city;
		targetCity = target;
	}

	/**
	 * Asks whether to abandon the city; the cursor sits at x 35 under OK or at x 80 under Cancel.
	 * The alert image is loaded on every paint.
	 */
	public final void drawConfirmDialog(Graphics g)
	{
		g.drawImage(Assets.loadImage("/alert.png"), 88, 50, Graphics.TOP | Graphics.HCENTER);
		g.setColor(0xFFFFFF);
		g.drawString("是否放弃此城市？", 88, 70, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(Assets.buttonOk, 55, 100, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(Assets.buttonCancel, 100, 100, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(Assets.cursor, 35 + 45 * confirmCursor, 104, Graphics.TOP | Graphics.HCENTER);
	}

	public final void drawScreen(Graphics g)
	{
		// city is reread from the controller on every paint, replacing what setCities stored;
		// targetCity is kept.
		city = controller.currentCity;
		g.setColor(0xFFFFFF);
		g.drawImage(Assets.rosterBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (assignCommander)
		{
			drawRoster(g, selectedCount, roster);
			// The cursor's y is 4 px below its text row; for example, row 2 has text at y 46 and
			// the cursor at y 50.
			g.drawImage(Assets.cursor, 8, 26 + 12 * cursorRow, Graphics.TOP | Graphics.LEFT);
			HudRenderer.drawText(g, "请任命主将");
		}
		else if (mode == 7)
		{
			drawRoster(g, city.candidateCount, city.candidates);
			g.drawImage(Assets.cursor, 8, 26 + 12 * cursorRow, Graphics.TOP | Graphics.LEFT);
			HudRenderer.drawText(g, "请选择武将");
		}
		else if (mode == 8 || mode == 18 || mode == 19 || mode == 20 || mode == 21)
		{
			drawRoster(g, candidateCount, candidates);
			g.drawImage(Assets.cursor, 8, 26 + 12 * cursorRow, Graphics.TOP | Graphics.LEFT);
			HudRenderer.drawText(g, "请选择武将");
		}
		else
		{
			drawRoster(g, city.generalCount, city.generals);
			g.drawImage(Assets.cursor, 8, 26 + 12 * cursorRow, Graphics.TOP | Graphics.LEFT);
			if (mode == 100)
				HudRenderer.drawText(g, "请任命新太守");
			else
				HudRenderer.drawText(g, "请选择武将");
		}
		if (confirmMode)
			drawButtons(g);
	}

	/**
	 * The cursor goes to x 47 beside OK or x 92 beside Cancel.
	 */
	public final void drawButtons(Graphics g)
	{
		g.drawImage(Assets.cursor, 47 + 45 * buttonIndex, 171, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Assets.buttonOk, 55, 166, Graphics.TOP | Graphics.LEFT);
		g.drawImage(Assets.buttonCancel, 100, 166, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws one row per general, with hp, attack, intellect, defense and loyalty in columns;
	 * marked generals use the highlight colour. The decide row sits at index count, so count 3
	 * puts it at y 58, and the colour is reset to white afterwards.
	 */
	public final void drawRoster(Graphics g, byte count, General[] roster)
	{
		for (byte i = 0; i < count; ++i)
		{
			if (roster[i].selected)
				g.setColor(0xD37460);
			else
				g.setColor(0xFFFFFF);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			g.drawString(roster[i].name, 15, 22 + 12 * i, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(roster[i].hp), 68, 22 + 12 * i, Graphics.TOP | Graphics.HCENTER);
			g.drawString(String.valueOf(roster[i].attack), 91, 22 + 12 * i, Graphics.TOP | Graphics.HCENTER);
			g.drawString(String.valueOf(roster[i].intellect), 114, 22 + 12 * i, Graphics.TOP | Graphics.HCENTER);
			g.drawString(String.valueOf(roster[i].defense), 137, 22 + 12 * i, Graphics.TOP | Graphics.HCENTER);
			g.drawString(String.valueOf(roster[i].loyalty), 160, 22 + 12 * i, Graphics.TOP | Graphics.HCENTER);
		}
		if (cursorRow == count)
			g.setColor(0xD37460);
		else
			g.setColor(0xFFFFFF);
		g.drawString("决定", 15, 22 + 12 * count, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
	}

	public final void toggleSelection()
	{
		// Before confirmation, FIRE on a general row flips its mark and keeps selectedCount equal
		// to the number marked.
		if (!confirmMode && cursorRow < city.generalCount)
		{
			if (!city.generals[cursorRow].selected)
			{
				city.generals[cursorRow].selected = true;
				++selectedCount;
			}
			else
			{
				city.generals[cursorRow].selected = false;
				--selectedCount;
			}
		}
		else if (confirmMode)
		{
			// roster is rebuilt from the marks on each confirm, so the count restarts at 0; the
			// Cancel path reports 0 generals.
			selectedCount = 0;
			if (buttonIndex != 0)
			{
				controller.deploy(roster, selectedCount, 1, city);
			}
			else
			{
				for (byte i = 0; i < city.generalCount; ++i)
					if (city.generals[i].selected)
						roster[selectedCount++] = city.generals[i];
				if (mode == 1)
				{
					// The dialog keeps confirmMode set, so the next FIRE returns here. OK moves
					// everyone and abandons the city; Cancel closes the dialog and goes back to
					// marking.
					if (confirmDialog)
					{
						if (confirmCursor == 0)
							transferToCity();
						else
						{
							confirmDialog = false;
							confirmMode = false;
							confirmCursor = 0;
						}
					}
					else if (selectedCount + targetCity.generalCount > 10)
						controller.deploy(roster, selectedCount, 2, city);
					else if (selectedCount == city.generalCount)
					{
						confirmDialog = true;
						repaint();
					}
					else
						sendOff();
				}
				else if (mode == 3)
				{
					// All leaving gives code 0, general 0 among them gives code 3 and sets
					// governorLeaves, and a single general gives code 0.
					if (selectedCount == city.generalCount)
						controller.deploy(roster, selectedCount, 0, city);
					else if (city.generals[0].selected)
					{
						governorLeaves = true;
						controller.deploy(roster, selectedCount, 3, city);
					}
					else if (!city.generals[0].selected)
					{
						if (selectedCount <= 1)
							controller.deploy(roster, selectedCount, 0, city);
						else
						{
							// Two or more generals without general 0 switch to choosing a
							// commander, and their marks are cleared so single selection starts
							// fresh.
							assignCommander = true;
							buttonIndex = 0;
							cursorRow = 0;
							confirmMode = false;
							pickingMode = false;
							for (byte i = 0; i < selectedCount; ++i)
								roster[i].selected = false;
						}
					}
				}
			}
		}
		else if (cursorRow == city.generalCount && selectedCount > 0)
			confirmMode = true;
	}

	public final void handleSelection(General[] list, byte length)
	{
		if (!confirmMode)
		{
			// Single selection: FIRE marks the cursor's row and clears every other mark in list.
			// An empty list runs no loop, so nothing happens.
			for (int i = 0; i < length; ++i)
			{
				// The decide row is caught on the first pass. Once a row is marked, mode 100 sends
				// the first marked general to the controller at once and other modes show the
				// buttons; with no mark, the loop clears every mark.
				if (cursorRow == length && selectionFlag > 0)
				{
					if (mode == 100)
					{
						for (byte j = 0; j < length; ++j)
						{
							if (list[j].selected)
							{
								chosenGeneral = list[j];
								break;
							}
						}
						controller.selectGeneral(chosenGeneral, 0);
						return;
					}
					confirmMode = true;
					selectionFlag = 0;
					return;
				}
				if (i == cursorRow)
				{
					list[i].selected = true;
					selectionFlag = 1;
				}
				else
					list[i].selected = false;
			}
		}
		else
		{
			// Cancel gives chosenGeneral back with code 1; OK takes the first marked general in
			// list order.
			if (buttonIndex != 0)
				controller.selectGeneral(chosenGeneral, 1);
			else
			{
				byte selectedIndex;
				for (selectedIndex = 0; selectedIndex < length; ++selectedIndex)
				{
					if (list[selectedIndex].selected)
					{
						chosenGeneral = list[selectedIndex];
						break;
					}
				}
				// With assignCommander set, the list passed in is roster, so selectedIndex is
				// valid for the swap.
				if (assignCommander)
				{
					// the chosen commander moves to the front of the roster
					if (selectedIndex > 0)
					{
						General temp = roster[0];
						roster[0] = roster[selectedIndex];
						roster[selectedIndex] = temp;
					}
					assignCommander = false;
					// roster still holds the selectedCount generals from toggleSelection, now with
					// the commander at index 0.
					controller.deploy(roster, selectedCount, 0, city);
				}
				else
					controller.selectGeneral(chosenGeneral, 0);
			}
		}
	}

	/**
	 * Appends matches after candidateCount: mode 8 takes non-lords with loyalty under 90, mode 19
	 * the wounded, mode 18 intellect under 80, and modes 20 and 21 every general of targetCity
	 * except its lord.
	 */
	public final void filterCandidates()
	{
		filtered = true;
		if (mode == 8)
		{
			for (byte i = 0; i < city.generalCount; ++i)
				if (city.generals[i].id != city.lordId && city.generals[i].loyalty < 90)
					candidates[candidateCount++] = city.generals[i];
		}
		else if (mode == 19)
		{
			for (byte i = 0; i < city.generalCount; ++i)
				if (city.generals[i].hp < city.generals[i].maxHp)
					candidates[candidateCount++] = city.generals[i];
		}
		else if (mode == 18)
		{
			for (byte i = 0; i < city.generalCount; ++i)
				if (city.generals[i].intellect < 80)
					candidates[candidateCount++] = city.generals[i];
		}
		else if (mode == 20 || mode == 21)
		{
			for (byte i = 0; i < targetCity.generalCount; ++i)
				if (targetCity.generals[i].id != targetCity.lordId)
					candidates[candidateCount++] = targetCity.generals[i];
		}
	}

	/**
	 * Moves every roster general and his soldiers to targetCity, then empties the source city and
	 * drops it from the registry.
	 */
	public final void transferToCity()
	{
		for (byte i = 0; i < selectedCount; ++i)
		{
			targetCity.generals[targetCity.generalCount] = roster[i];
			++targetCity.generalCount;
			targetCity.troops += roster[i].soldiers;
			city.troops -= roster[i].soldiers;
			// When the target's lord arrives, its leader and governor are set from the lord,
			// and the city manager refreshes the target below.
			if (roster[i].id == targetCity.lordId)
			{
				targetCity.leaderId = targetCity.lordId;
				targetCity.governorName = targetCity.lordName;
				cityUpdated = true;
			}
		}
		city.lordId = 0;
		city.lordName = "";
		city.leaderId = 0;
		city.governorName = "";
		city.generalCount = 0;
		// The count drops and the last entry fills the city's slot; for example, with 5 cities and
		// this one at index 1, index 4 is copied to 1. If the city was last, the loop stops at the
		// new count and the copy changes nothing.
		--controller.cityRegistry.cityCount;
		byte cityIndex;
		for (cityIndex = 0; cityIndex < controller.cityRegistry.cityCount; ++cityIndex)
			if (controller.cityRegistry.cities[cityIndex] == city)
				break;
		controller.cityRegistry.cities[cityIndex] = controller.cityRegistry.cities[controller.cityRegistry.cityCount];
		if (cityUpdated)
			GameWorld.cityManager.refresh(targetCity);
		confirmDialog = false;
		// The target becomes the city passed to deploy.
		city = targetCity;
		controller.deploy(roster, selectedCount, 0, city);
	}

	public final void sendOff()
	{
		// This runs before the move: it sets governorLeaves when the city's governor leaves, which
		// selects deploy code 2 below.
		removeSelected();
		// The source list is already compacted; each general's soldiers move with him.
		for (byte i = 0; i < selectedCount; ++i)
		{
			targetCity.generals[targetCity.generalCount] = roster[i];
			++targetCity.generalCount;
			targetCity.troops += roster[i].soldiers;
			city.troops -= roster[i].soldiers;
			if (roster[i].id == targetCity.lordId)
			{
				targetCity.leaderId = targetCity.lordId;
				targetCity.governorName = targetCity.lordName;
				cityUpdated = true;
			}
		}
		// Clears the slot after the last general when the array isn't full.
		if (targetCity.generalCount < 10)
			targetCity.generals[targetCity.generalCount] = null;
		if (cityUpdated)
			GameWorld.cityManager.refresh(targetCity);
		if (governorLeaves)
			controller.deploy(roster, selectedCount, 2, city);
		else
			controller.deploy(roster, selectedCount, 0, city);
	}

	/**
	 * Builds a new 10-slot array holding the unmarked generals in their old order and swaps it in;
	 * a marked leader sets governorLeaves.
	 */
	public final void removeSelected()
	{
		byte count = 0;
		General[] remaining = new General[10];
		for (byte i = 0; i < city.generalCount; ++i)
		{
			if (!city.generals[i].selected)
			{
				remaining[count++] = city.generals[i];
				continue;
			}
			if (city.generals[i].id == city.leaderId)
				governorLeaves = true;
		}
		city.generalCount = count;
		city.generals = remaining;
	}
}
