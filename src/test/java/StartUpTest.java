/*
 * Starts the MIDlet and checks that the splash image and the logo each stay up at least
 * startTimeLimit before the main menu appears with its six entries and its title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartUpTest {

	@Test
	public void startUpShowsSplashAndLogoThenTheMainMenu() throws Exception {
		long start = System.currentTimeMillis();
		Player.start();
		Player.shown(GameCanvas.class);
		Player.waitForMenu();
		// Uvodni obrazek a logo, kazde po startTimeLimit
		assertTrue(System.currentTimeMillis() - start >= 2 * Settings.getInstance().startTimeLimit);
		MenuScreen menu = Player.menu();
		String[] labels = { "Hra", "Test", "Výuka", "Nápověda", "O aplikaci", "Konec" };
		// The size is checked first, so an extra or missing entry fails before the labels are
		// compared.
		assertEquals(labels.length, menu.size());
		for (int i = 0; i < labels.length; i++) assertEquals(labels[i], menu.getString(i));
		assertEquals("AŠ Křižovatky", menu.getTitle());
	}
}
