/*
 * Runs the MIDlet headless in MicroEmulator and plays it as a user would, by picking menu entries
 * and sending key codes to the game canvas. State is read from private fields by reflection, so
 * the names used here (game, menu, scene, player, phase) must match the game classes. Screen and
 * phase changes appear only after the call that causes them, so callers poll with shown and
 * waitForPhase, which fail after 10 s. start and restart set midlet, and every other helper reads
 * it.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Spusti hru v MicroEmulatoru bez okna a hraje ji jako hrac: vyber z menu a klavesy
public class Player {

	/**
	 * These must equal the game's own phase and outcome values, because they are compared with
	 * fields read from the canvas.
	 */
	static final int PHASE_RUNNING = 4, PHASE_RESULT = 5, PHASE_OVER = 6;
	static final int OUTCOME_PASS = 0, OUTCOME_FAIL = 1;
	/**
	 * Number keys use MIDP codes equal to their ASCII characters, so KEY_NUM1 + n is the key for
	 * vehicle n.
	 */
	static final int SOFT_KEY = -6, KEY_POUND = 35, KEY_STAR = 42, KEY_NUM0 = 48, KEY_NUM1 = 49;

	static MIDlet midlet;

	// Spusti MIDlet tak, jak ho spousti README
	static void start() {
		Headless.main(new String[] { "--appclassloader", "system", "DrivingSchoolMidlet" });
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	// Dalsi spusteni ve stejnem telefonu (RecordStore zustava)
	static void restart() throws Exception {
		// getInstance and startMidlet are reached through getDeclaredMethod and setAccessible,
		// which works whatever their access.
		Method instance = Common.class.getDeclaredMethod("getInstance");
		instance.setAccessible(true);
		Method startMidlet = Common.class.getDeclaredMethod("startMidlet", Class.class, MIDletAccess.class);
		startMidlet.setAccessible(true);
		startMidlet.invoke(instance.invoke(null), DrivingSchoolMidlet.class, MIDletBridge.getMIDletAccess(midlet));
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	static GameCanvas game() {
		return (GameCanvas) field(midlet, "game");
	}

	static MenuScreen menu() {
		return (MenuScreen) field(game(), "menu");
	}

	static void waitForMenu() throws Exception {
		shown(MenuScreen.class);
	}

	// Display.setCurrent se projevi az pozdeji: pocka na obrazovku daneho druhu
	static Displayable shown(final Class<?> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(current());
			}
		}, 10000);
		return current();
	}

	// Vybere polozku menu podle textu
	static void choose(String label) {
		MenuScreen menu = menu();
		for (int i = 0; i < menu.size(); i++) {
			// There is no break, so if two entries share a label the last one is selected; an
			// unknown label leaves the selection as it was.
			if (menu.getString(i).equals(label)) menu.setSelectedIndex(i, true);
		}
		// SELECT_COMMAND acts as pressing select on the entry now selected.
		menu.commandAction(List.SELECT_COMMAND, menu);
	}

	static void press(int keyCode) {
		game().keyPressed(keyCode);
	}

	// Zada poradi vozidel klavesami 1 az 8
	static void type(Route route) {
		// Route items are vehicle indexes from 0 to 7, so item 0 is sent as key 1.
		for (int i = 0; i < route.size; i++) press(KEY_NUM1 + route.items[i]);
	}

	static Problem scene() {
		return (Problem) field(game(), "scene");
	}

	static Route player() {
		return (Route) field(game(), "player");
	}

	// Prvni spravne poradi pozpatku: ve hre neni mezi spravnymi
	static Route wrongOrder(Problem problem) {
		Route wrong = new Route();
		// The reverse is wrong only if routes[0] has at least two vehicles; a single vehicle
		// reversed is the same order.
		for (int i = problem.routes[0].size - 1; i >= 0; i--) wrong.add(problem.routes[0].items[i]);
		return wrong;
	}

	static int number(String name) {
		return ((Number) field(game(), name)).intValue();
	}

	static void waitForPhase(final int phase) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return number("phase") == phase;
			}
		}, 10000);
	}

	static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.call()) {
			// The condition is checked before each 20 ms sleep, so a condition already true
			// returns at once; past the deadline an AssertionError fails the test.
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	static Object field(Object object, String name) {
		try {
			// getDeclaredField looks only in the object's own class, not in its superclasses, and
			// any reflection failure is rethrown unchecked.
			Field f = object.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(object);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
