/*
 * Plays the game through the real MIDlet on MicroEmulator's headless device, with a reloaded world
 * and a restarted controller before every test. choose selects a list row and fires
 * SELECT_COMMAND, command selects a city and then a command, and fireAt walks the canvas cursor to
 * a row and presses FIRE. shown lets the display's queued screen change finish before reading the
 * current screen. The expected ids, names and troop figures come from the /world.txt the tests
 * load.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the game as a player would, on MicroEmulator's headless device: the real MIDlet, its
 * lists through commandAction and the general list and confirmation through keyPressed.
 */
public class GameTest
{
	/**
	 * Static because the emulator and its MIDlet start once per class.
	 */
	static GameMIDlet midlet;
	GameController game;
	ArmyDeployCanvas list;
	City seat, second, third, enemy;

	@BeforeClass
	public static void start()
	{
		// Loading the MIDlet with the system class loader makes it read the same
		// GameWorld.cityManager that freshWorld replaces.
		Headless.main(new String[] { "--appclassloader", "system", "unnamed.GameMIDlet" });
		midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
	}

	@Before
	public void freshWorld()
	{
		// A fresh world and a fresh start of the MIDlet for each test.
		GameWorld.cityManager = GameWorld.load();
		// startApp builds a controller only when none exists, so clearing it forces a new one over
		// the reloaded world.
		midlet.controller = null;
		midlet.startApp();
		game = midlet.controller;
		list = game.armyDeployCanvas;
		City[] cities = GameWorld.cityManager.cities;
		seat = cities[0];
		second = cities[1];
		third = cities[2];
		enemy = cities[3];
	}

	void choose(List screen, int index)
	{
		screen.setSelectedIndex(index, true);
		game.commandAction(List.SELECT_COMMAND, screen);
	}

	void command(int city, int command)
	{
		choose(game.mapList, city);
		choose(game.commandList, command);
	}

	void press(int action)
	{
		list.keyPressed(list.getKeyCode(action));
	}

	void confirm(int action)
	{
		game.cityInfoCanvas.keyPressed(game.cityInfoCanvas.getKeyCode(action));
	}

	/**
	 * The cursor moves one row per UP or DOWN until cursorRow equals the wanted row.
	 */
	void fireAt(int row)
	{
		while (list.cursorRow > row)
			press(Canvas.UP);
		while (list.cursorRow < row)
			press(Canvas.DOWN);
		press(Canvas.FIRE);
	}

	void pick(int... rows)
	{
		for (int row : rows)
			fireAt(row);
	}

	/**
	 * Command 0 is 移动, and target is a row of the list of the player's other cities. After the
	 * rows are marked, FIRE is pressed once more.
	 */
	void move(int city, int target, int... rows)
	{
		command(city, 0);
		choose(game.targetList, target);
		pick(rows);
		press(Canvas.FIRE);
	}

	/**
	 * Gives paint an off-screen Graphics the size of the screen.
	 */
	Graphics screen()
	{
		return Image.createImage(176, 208).getGraphics();
	}

	Displayable shown() throws InterruptedException
	{
		// setCurrent is queued on the display's event thread: wait until it has run.
		CountDownLatch done = new CountDownLatch(1);
		game.display.callSerially(done::countDown);
		// The wait's result is ignored, so after five seconds the screen is read anyway.
		done.await(5, TimeUnit.SECONDS);
		return game.display.getCurrent();
	}

	/**
	 * For example, generals with ids 1, 4, 5 and 6 give "1 4 5 6".
	 */
	String ids(General[] generals, int count)
	{
		String ids = "";
		for (int i = 0; i < count; ++i)
			ids += generals[i].id + " ";
		return ids.trim();
	}

	@Test
	public void startListsThePlayersCities() throws InterruptedException
	{
		assertSame(game.mapList, shown());
		assertEquals(3, game.mapList.size());
		assertEquals("刘备 糜竺", game.mapList.getString(1));
	}

	@Test
	public void moveChangesBothCitiesAndTheLeavingGovernorIsReplaced() throws InterruptedException
	{
		// From the seat, target row 1 is the third city, because the seat is left out of its own
		// target list. Generals 2 and 3 move, and the troop totals follow the moved soldiers.
		move(0, 1, 1, 2, 6);
		assertEquals("1 4 5 6", ids(seat.generals, seat.generalCount));
		assertEquals("16 17 2 3", ids(third.generals, third.generalCount));
		assertEquals(4800, seat.troops);
		assertEquals(5900, third.troops);
		assertSame(game.mapList, shown());

		// Moving the governor (id 1) away opens mode 100. Picking row 1 makes general 5 leader,
		// and refresh swaps him before 4, which gives "5 4 6".
		move(0, 1, 0, 4);
		assertSame(list, shown());
		assertEquals(100, list.mode);
		assertEquals("1 17 2 3 16", ids(third.generals, third.generalCount));
		assertEquals("刘备", third.governorName);
		pick(1, 3);
		assertEquals(5, seat.leaderId);
		assertEquals("诸葛亮", seat.governorName);
		assertEquals("5 4 6", ids(seat.generals, seat.generalCount));
		assertSame(game.mapList, shown());
	}

	@Test
	public void movingEveryGeneralAbandonsTheCityOnlyAfterYes() throws InterruptedException
	{
		// Moving all three of the third city's generals raises confirmDialog. RIGHT then FIRE
		// leaves both counts unchanged, and the second attempt empties the city, clears its lord
		// and drops it from the map.
		move(2, 0, 0, 1, 2);
		assertTrue(list.confirmDialog);
		list.paint(screen());
		press(Canvas.RIGHT);
		press(Canvas.FIRE);
		assertFalse(list.confirmDialog);
		assertEquals(2, third.generalCount);
		assertEquals(6, seat.generalCount);

		pick(2);
		press(Canvas.FIRE);
		press(Canvas.FIRE);
		assertEquals(8, seat.generalCount);
		assertEquals(0, third.lordId);
		assertEquals("", third.lordName);
		assertEquals(0, third.leaderId);
		assertEquals("", third.governorName);
		assertSame(seat, game.currentCity);
		assertEquals(2, game.mapList.size());
	}

	@Test
	public void moveIntoAFullCityIsRefusedPastTen() throws InterruptedException
	{
		// The second city has seven generals, so it grows to nine and then to ten.
		move(0, 0, 1, 2, 6);
		assertEquals(6, seat.generalCount);
		assertEquals(9, second.generalCount);

		move(0, 0, 1, 6);
		assertEquals(5, seat.generalCount);
		assertEquals(10, second.generalCount);
	}

	@Test
	public void expeditionNeedsACommanderOrANewGovernor() throws InterruptedException
	{
		// A march without the governor asks for a commander, whose id leads the roster. A march
		// with the governor opens the appointment in mode 100.
		command(0, 1);
		pick(1, 2, 6);
		press(Canvas.FIRE);
		assertTrue(list.assignCommander);
		list.paint(screen());
		pick(1, 2);
		press(Canvas.FIRE);
		assertEquals("3 2", ids(list.roster, 2));
		assertSame(game.mapList, shown());

		command(0, 1);
		pick(0, 1, 6);
		press(Canvas.FIRE);
		assertEquals(100, list.mode);
		assertSame(list, shown());
	}

	@Test
	public void singlePickOpensTheConfirmation() throws InterruptedException
	{
		CityInfoCanvas confirmation = game.cityInfoCanvas;
		command(0, 2);
		pick(3, 6);
		press(Canvas.FIRE);
		assertSame(confirmation, shown());
		assertEquals("赵云", confirmation.general.name);
		assertSame(seat, confirmation.city);
		assertEquals(100, confirmation.cost);
		assertEquals(0, confirmation.category);
		confirm(Canvas.FIRE);
		assertSame(game.mapList, shown());

		command(0, 2);
		pick(3, 6);
		press(Canvas.FIRE);
		confirm(Canvas.RIGHT);
		confirm(Canvas.FIRE);
		assertSame(game.commandList, shown());

		command(0, 2);
		list.keyPressed(-7);
		assertSame(game.commandList, shown());
	}

	@Test
	public void decideWithNothingMarkedChangesNothing() throws InterruptedException
	{
		command(0, 2);
		pick(6);
		assertFalse(list.confirmMode);
		assertSame(list, shown());
	}

	@Test
	public void listsFilterTheirGenerals() throws InterruptedException
	{
		// General 1's loyalty is lowered first. The assertions pin the ids that each mode's filter
		// yields, and 离间 and 招降 aimed at target row 0 list the foreign city's generals.
		seat.generals[0].loyalty = 50;
		command(0, 5);
		assertEquals("4 5", ids(list.candidates, list.candidateCount));
		command(0, 9);
		assertEquals("1 2 3 4 6", ids(list.candidates, list.candidateCount));
		command(0, 10);
		assertEquals("2 4", ids(list.candidates, list.candidateCount));
		for (int command = 11; command <= 12; ++command)
		{
			command(0, command);
			choose(game.targetList, 0);
			assertEquals("31 32 33", ids(list.candidates, list.candidateCount));
		}
		command(0, 4);
		pick(1, 2);
		press(Canvas.FIRE);
		assertEquals("伊籍", game.cityInfoCanvas.general.name);
	}

	@Test
	public void confirmationPaintsEveryCategory() throws InterruptedException
	{
		// Every category code from 10 to 14 is painted, and the test passes if no paint throws.
		for (byte code = 10; code <= 14; ++code)
		{
			game.cityInfoCanvas.setCategory(code);
			game.cityInfoCanvas.setContext((short)50, seat.generals[1], seat);
			game.cityInfoCanvas.paint(screen());
		}
	}
}
