/*
 * Plays Výuka, Test, help, about and the in-game soft-key menu within one start of the emulator,
 * which all tests share. Before each test, a game canvas still on screen is left with the soft
 * key, so every test begins at the main menu. Game state such as phase, outcome, scene and the
 * entered route is read through Player's reflection helpers. Where the game moves on by itself
 * after a delay, the tests poll for the next phase rather than asserting at once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Vyuka, Test, napoveda a menu behem hry v jednom spusteni aplikace
public class GameJobsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		Player.start();
		Player.waitForMenu();
	}

	@Before
	public void backToMenu() throws Exception {
		// Test order is not fixed, and a test that ends inside a round leaves the canvas up; the
		// soft key brings the menu back.
		if (Player.current() == Player.game()) Player.press(Player.SOFT_KEY);
		Player.waitForMenu();
	}

	@Test
	public void vyukaPassesOnAListedOrderAndReplaysAWrongOne() throws Exception {
		Player.choose("Výuka");
		Player.waitForPhase(Player.PHASE_RUNNING);
		Problem first = Player.scene();
		Route wrong = Player.wrongOrder(first);
		Player.type(wrong);
		long crash = System.currentTimeMillis();
		// Confirming a wrong order moves at once to the result phase with a failed outcome, before
		// the crash animation runs.
		Player.press(Player.KEY_POUND);
		assertEquals(Player.PHASE_RESULT, Player.number("phase"));
		assertEquals(Player.OUTCOME_FAIL, Player.number("outcome"));
		Player.waitForPhase(Player.PHASE_RUNNING);
		// Animace srazky: 8 snimku po 100 ms
		assertTrue(System.currentTimeMillis() - crash >= 700);
		// Stejna situace, zadane poradi zustava
		assertSame(first, Player.scene());
		assertEquals(wrong, Player.player());
		// Star removes the last vehicle from the entered order.
		Player.press(Player.KEY_STAR);
		assertEquals(wrong.size - 1, Player.player().size);
		// Key 0 pauses the game, and the number key pressed during the pause must not be added to
		// the order.
		Player.press(Player.KEY_NUM0);
		assertTrue(((Boolean) Player.field(Player.game(), "paused")).booleanValue());
		Player.press(Player.KEY_NUM1 + wrong.items[wrong.size - 1]);
		assertEquals(wrong.size - 1, Player.player().size);
		// A second 0 resumes the game before the order is cleared and a right one is typed.
		Player.press(Player.KEY_NUM0);
		while (Player.player().size > 0) Player.press(Player.KEY_STAR);
		Player.type(first.routes[0]);
		Player.press(Player.KEY_POUND);
		assertEquals(Player.OUTCOME_PASS, Player.number("outcome"));
		Player.waitForPhase(Player.PHASE_RUNNING);
		assertNotSame(first, Player.scene());
		assertEquals(0, Player.player().size);
	}

	@Test
	public void testCountsRightAnswersOverTwelveSituations() throws Exception {
		// A 1.5 s limit lets round 12, where nothing is typed, time out quickly.
		Settings.getInstance().testTimeLimit = 1500;
		Player.choose("Test");
		for (int round = 1; round <= 12; round++) {
			Player.waitForPhase(Player.PHASE_RUNNING);
			if (round == 11) {
				Player.type(Player.wrongOrder(Player.scene()));
				Player.press(Player.KEY_POUND);
			} else if (round < 11) {
				// Kazde ze spravnych poradi plati
				Player.type(Player.scene().routes[round % Player.scene().routeCount]);
				Player.press(Player.KEY_POUND);
			}
			// Kolo 12: cas vyprsi
			Player.waitForPhase(Player.PHASE_RESULT);
		}
		Player.waitForPhase(Player.PHASE_OVER);
		// outcomeCounts holds one count per outcome: ten passes, the wrong order of round 11 as a
		// fail, and the timeout of round 12 in the third slot.
		int[] counts = (int[]) Player.field(Player.game(), "outcomeCounts");
		assertEquals(10, counts[0]);
		assertEquals(1, counts[1]);
		assertEquals(1, counts[2]);
		assertEquals(12, Player.number("stagesDone"));
		Settings.getInstance().testTimeLimit = 50000;
	}

	@Test
	public void helpAndAboutReturnToTheMenuWithBack() throws Exception {
		MenuScreen menu = Player.menu();
		Command back = (Command) Player.field(menu, "backCommand");
		Player.choose("Nápověda");
		Form help = (Form) Player.shown(Form.class);
		assertEquals("Nápověda", help.getTitle());
		assertEquals(9, help.size());
		// The back command is handed directly to the menu's handler with the form, which must
		// bring the main menu back.
		menu.commandAction(back, help);
		Player.waitForMenu();
		Player.choose("O aplikaci");
		Form about = (Form) Player.shown(Form.class);
		assertEquals("O aplikaci", about.getTitle());
		assertEquals(5, about.size());
		menu.commandAction(back, about);
		Player.waitForMenu();
	}

	@Test
	public void softKeyMenuContinuesTheSameRound() throws Exception {
		Player.choose("Výuka");
		Player.waitForPhase(Player.PHASE_RUNNING);
		Problem problem = Player.scene();
		// One vehicle is typed, so the check after resuming can see that the entered order was
		// kept.
		Player.press(Player.KEY_NUM1 + problem.routes[0].items[0]);
		Player.press(Player.SOFT_KEY);
		MenuScreen menu = (MenuScreen) Player.shown(MenuScreen.class);
		assertEquals("Pokračovat", menu.getString(menu.getSelectedIndex()));
		Player.choose("Pokračovat");
		Player.shown(GameCanvas.class);
		assertEquals(Player.PHASE_RUNNING, Player.number("phase"));
		assertSame(problem, Player.scene());
		assertEquals(1, Player.player().size);
		// Key code -7 must end the round and return to the main menu, where Pokračovat is then no
		// longer at index 1.
		Player.press(-7);
		Player.waitForMenu();
		assertFalse(menu.getString(1).equals("Pokračovat"));
	}
}
