/*
 * Plays Hra across two starts of the MIDlet to check the time limit, scoring and the best score
 * kept in the record store named score. A right answer shortens the limit and adds points. A wrong
 * answer, or a limit that runs out, ends the game, and a new best is written as an int in record
 * 1. The restart keeps the emulator's record store, so the second start must load that best score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HraTest {

	@Test
	public void hraScoresRightAnswersAndKeepsTheBestScoreForTheNextStart() throws Exception {
		Player.start();
		Player.waitForMenu();
		Player.choose("Hra");
		Player.waitForPhase(Player.PHASE_RUNNING);
		assertEquals(15000L, ((Long) Player.field(Player.game(), "timeLimit")).longValue());
		Player.type(Player.scene().routes[0]);
		Player.press(Player.KEY_POUND);
		// elapsed is read right after the answer so the expected points can be computed as the
		// game computes them.
		long elapsed = ((Long) Player.field(Player.game(), "elapsed")).longValue();
		// Limit se zkrati o 100 ms, body: 5 + 1 za kazdych celych 500 ms, ktere zbyvaly
		assertEquals(14900L, ((Long) Player.field(Player.game(), "timeLimit")).longValue());
		// For example, an answer after 3200 ms gives 5 + 11800 / 500 = 5 + 23 = 28 points.
		int points = 5 + (int) ((15000L - elapsed) / 500L);
		Player.waitForPhase(Player.PHASE_RUNNING);
		assertEquals(points, Player.number("score"));
		Player.type(Player.wrongOrder(Player.scene()));
		Player.press(Player.KEY_POUND);
		assertEquals(Player.PHASE_OVER, Player.number("phase"));
		assertTrue(((Boolean) Player.field(Player.game(), "newBest")).booleanValue());
		RecordStore store = RecordStore.openRecordStore("score", false);
		assertEquals(points, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();

		Player.restart();
		Player.waitForMenu();
		assertEquals(points, Player.number("bestScore"));
		Player.choose("Hra");
		Player.waitForPhase(Player.PHASE_RUNNING);
		// Confirming with nothing entered counts as wrong and ends the game; a score of 0 does not
		// beat the stored best.
		Player.press(Player.KEY_POUND);
		assertEquals(Player.PHASE_OVER, Player.number("phase"));
		assertFalse(((Boolean) Player.field(Player.game(), "newBest")).booleanValue());
		assertEquals(points, Player.number("bestScore"));

		// Limit dojde po spravne odpovedi: i tak se ulozi nove nejlepsi skore
		Settings.getInstance().gameTimeLimit = Settings.getInstance().gameTimeLimitCut = 20000;
		Player.press(Player.SOFT_KEY);
		Player.waitForMenu();
		Player.choose("Hra");
		Player.waitForPhase(Player.PHASE_RUNNING);
		Player.type(Player.scene().routes[0]);
		Player.press(Player.KEY_POUND);
		Player.waitForPhase(Player.PHASE_OVER);
		assertTrue(((Boolean) Player.field(Player.game(), "newBest")).booleanValue());
		assertTrue(Player.number("score") > points);
		store = RecordStore.openRecordStore("score", false);
		assertEquals(Player.number("score"), new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();
	}
}
