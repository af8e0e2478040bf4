/*
 * Builds the player's set of cities at construction and then runs every list screen from
 * commandAction. The player is the lord of the world's first city, and every city with that lord
 * is copied into cityRegistry in world order. A command's list index indexes four parallel tables.
 * Modes 1, 20 and 21 pass through openTargets before openList, and the rest go straight to
 * openList. selectGeneral and deploy then open the confirmation, appoint a governor in mode 100,
 * or return to a list. currentCity and command carry the choice between these steps.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Screen 0 lists the player's cities, screen 1 the commands of the current city. A command opens
 * the general list in its mode, after a target list where it needs another city, and takes what
 * the list and the confirmation hand on.
 */
public final class GameController implements CommandListener
{
	/**
	 * Row i of each of the four tables describes command i, so all four must keep the same length
	 * and order. For example, index 2 (开垦) gives mode 5, category 10 and cost 100.
	 */
	public static final String[] COMMAND_LABELS = { "移动", "出征", "开垦", "商业", "登用", "赏赐", "治水", "巡查", "征兵", "学习", "治疗", "离间", "招降" };
	public static final byte[] COMMAND_MODES = { 1, 3, 5, 6, 7, 8, 9, 10, 16, 18, 19, 20, 21 };
	public static final byte[] COMMAND_CATEGORIES = { 0, 0, 10, 11, 12, 12, 13, 14, 12, 12, 12, 12, 12 };
	public static final short[] COMMAND_COSTS = { 0, 0, 100, 100, 50, 50, 100, 50, 200, 50, 50, 100, 100 };

	public Display display;
	public CityRegistry cityRegistry;
	public City currentCity;
	public int playerId;
	public byte command = 0;

	public ArmyDeployCanvas armyDeployCanvas;
	public CityInfoCanvas cityInfoCanvas;
	public List mapList = new List("地图", List.IMPLICIT);
	public List commandList = new List("命令", List.IMPLICIT, COMMAND_LABELS, null);
	public List targetList = new List("目标", List.IMPLICIT);
	public City[] targets;
	public Command backCommand = new Command("返回", Command.BACK, 1);

	public GameController(Display display)
	{
		this.display = display;
		CityRegistry world = GameWorld.cityManager;
		// An empty world makes this index throw.
		playerId = world.cities[0].lordId;
		cityRegistry = new CityRegistry(world.cityCount);
		// Sized to the whole world, because a target list never holds more than every city.
		targets = new City[world.cityCount];
		for (byte i = 0; i < world.cityCount; ++i)
			if (world.cities[i].lordId == playerId)
				cityRegistry.cities[cityRegistry.cityCount++] = world.cities[i];
		// world.cities[0] always passes the lord test above, so it is always the first entry here
		// and the player starts in it.
		currentCity = cityRegistry.cities[0];
		armyDeployCanvas = new ArmyDeployCanvas(this);
		cityInfoCanvas = new CityInfoCanvas(this);
		mapList.setCommandListener(this);
		commandList.addCommand(backCommand);
		commandList.setCommandListener(this);
		targetList.addCommand(backCommand);
		targetList.setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable d)
	{
		// Only commandList and targetList carry backCommand. Back from targets returns to the
		// commands, and back from the commands returns to the map.
		if (c == backCommand)
			openScreen(d == targetList ? 1 : 0);
		else if (d == mapList)
		{
			// mapList rows are appended in registry order by openScreen(0), so the row index is
			// the registry index.
			currentCity = cityRegistry.cities[mapList.getSelectedIndex()];
			openScreen(1);
		}
		else if (d == targetList)
			openList(COMMAND_MODES[command], targets[targetList.getSelectedIndex()]);
		else
		{
			// The index is kept because a later target selection reopens the list with the mode of
			// this same command.
			command = (byte)commandList.getSelectedIndex();
			byte mode = COMMAND_MODES[command];
			// Mode 1 (移动) asks for another city of the player's, while modes 20 and 21 ask for a
			// foreign city.
			if (mode == 1 || mode == 20 || mode == 21)
				openTargets(mode == 1);
			else
				openList(mode, null);
		}
	}

	public final void openTargets(boolean own)
	{
		// A move goes to another city of the player's; 离间 and 招降 aim at other lords' cities.
		targetList.deleteAll();
		byte count = 0;
		CityRegistry world = GameWorld.cityManager;
		for (byte i = 0; i < world.cityCount; ++i)
		{
			City target = world.cities[i];
			// A lordId of 0 marks a city without a lord, so such a city is never offered as a
			// foreign target.
			if (own ? target.lordId == playerId && target != currentCity : target.lordId != playerId && target.lordId != 0)
			{
				// targets[k] matches row k of targetList, which commandAction relies on when it
				// reads the selected index.
				targets[count++] = target;
				targetList.append(target.lordName + " " + target.governorName, null);
			}
		}
		display.setCurrent(targetList);
	}

	public final void openList(byte mode, City target)
	{
		// setMode comes last: its filters read the cities and append after the count reset() clears.
		armyDeployCanvas.reset();
		// Marks left from an earlier list are cleared on both cities before the new list shows
		// them.
		clearMarks(currentCity);
		if (target != null)
			clearMarks(target);
		armyDeployCanvas.selectionFlag = 0;
		armyDeployCanvas.setCities(currentCity, target);
		armyDeployCanvas.setMode(mode);
		display.setCurrent(armyDeployCanvas);
	}

	public final void clearMarks(City city)
	{
		for (byte i = 0; i < city.generalCount; ++i)
			city.generals[i].selected = false;
		for (byte i = 0; i < city.candidateCount; ++i)
			city.candidates[i].selected = false;
	}

	public final void openScreen(int screen)
	{
		// The map is rebuilt on each visit, so cities gained or abandoned since the last visit
		// appear correctly. Any screen value other than 0 shows the commands.
		if (screen == 0)
		{
			mapList.deleteAll();
			for (byte i = 0; i < cityRegistry.cityCount; ++i)
				mapList.append(cityRegistry.cities[i].lordName + " " + cityRegistry.cities[i].governorName, null);
			display.setCurrent(mapList);
		}
		else
			display.setCurrent(commandList);
	}

	public final void selectGeneral(General general, int button)
	{
		// Button 1 returns to the command screen without acting.
		if (button == 1)
			openScreen(1);
		else if (armyDeployCanvas.mode == 100)
		{
			currentCity.leaderId = general.id;
			currentCity.governorName = general.name;
			// refresh reads only its argument, so calling it on the world registry works for any
			// city.
			GameWorld.cityManager.refresh(currentCity);
			openScreen(0);
		}
		else
		{
			// For example, command 2 sends category 10 and cost 100 to the confirmation.
			cityInfoCanvas.setCategory(COMMAND_CATEGORIES[command]);
			cityInfoCanvas.setContext(COMMAND_COSTS[command], general, currentCity);
			display.setCurrent(cityInfoCanvas);
		}
	}

	public final void deploy(General[] roster, byte count, int code, City city)
	{
		// governorLeaves means the governor left (code 2) or marches out (code 3): appoint a new one.
		currentCity = city;
		// When no new governor is needed, code 1 returns to the commands and any other code
		// returns to the map.
		if (armyDeployCanvas.governorLeaves)
			openList((byte)100, null);
		else
			openScreen(code == 1 ? 1 : 0);
	}
}
