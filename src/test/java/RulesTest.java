/*
 * Checks the rules the game rests on without playing through menus: Route ordering, decoding of
 * problem and crossroads bytes, rendering order, car sprite rotation, ByteBuffer growth,
 * RandomSelector and text formatting. The emulator is started once so image and display classes
 * work. Database objects are built through their no-argument constructor and given a byte array as
 * data and a single offset of 0, so record 0 decodes exactly the bytes in the test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

// Pravidla, na kterych stoji hra: poradi, dekodovani dat, otaceni, buffer, nahodny vyber, texty
public class RulesTest {

	@BeforeClass
	public static void startEmulator() {
		Player.start();
	}

	static Route route(int... items) {
		Route r = new Route();
		for (int i = 0; i < items.length; i++) r.add(items[i]);
		return r;
	}

	// Nova instance databaze s danymi daty v miste souboru
	static Object withData(Class<?> type, byte[] data) throws Exception {
		// getDeclaredConstructor with setAccessible reaches the constructor whatever its access,
		// and data and offsets are then set in place of file contents.
		Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		Object db = c.newInstance();
		set(db, "data", data);
		set(db, "offsets", new int[] { 0 });
		return db;
	}

	static void set(Object object, String name, Object value) throws Exception {
		Field f = object.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(object, value);
	}

	@Test
	public void routeKeepsOrderRefusesRepeatsAndHoldsEight() {
		assertTrue(route(1, 2, 3).equals(route(1, 2, 3)));
		assertFalse(route(1, 2, 3).equals(route(2, 1, 3)));
		assertFalse(route(1, 2).equals(route(1, 2, 3)));
		Route r = route(4, 5);
		assertFalse(r.add(4));
		assertEquals(2, r.size);
		r.removeLast();
		assertTrue(r.equals(route(4)));
		Route full = route(0, 1, 2, 3, 4, 5, 6, 7);
		assertFalse(full.add(0));
		assertEquals(8, full.size);
		full.clear();
		assertFalse(full.removeLast());
	}

	@Test
	public void problemDecodesVehiclesSignsAndAllRouteTypes() throws Exception {
		byte[] data = {
				14, 0x42, 0x24, // krizovatka 14, vozidla 2 a 7, 2 znacky, 4 trasy
				(byte) 0xB8, 0x64, // pozice 5 tramvaj blinkr 2; pozice 3 auto blinkr 1
				(byte) 0xE1, 0x01, // znacka 33 na pozici 3; znacka 1 na pozici 0
				0x30, // typ 0: [6]
				0x4F, // typ 1: [1], druha polozka se necte
				(byte) 0xCE, // typ 3: [1, 6]
				(byte) 0xB1, (byte) 0x93, 0x28 }; // typ 2, 2, 0: [6, 1, 2, 3, 5]
		ProblemDatabase db = (ProblemDatabase) withData(ProblemDatabase.class, data);
		Problem p = db.getProblem(0);
		assertEquals(14, p.roadType);
		for (int v = 0; v < 8; v++) assertEquals(v == 1 || v == 6, p.vehicles[v].active);
		assertEquals(5, p.vehicles[1].junction);
		assertEquals(1, p.vehicles[1].type);
		assertEquals(2, p.vehicles[1].blinker);
		assertEquals(3, p.vehicles[6].junction);
		assertEquals(0, p.vehicles[6].type);
		assertEquals(1, p.vehicles[6].blinker);
		// Only the range of carImage is checked, from 0 to CARS_COUNT - 1.
		assertTrue(p.vehicles[6].carImage >= 0 && p.vehicles[6].carImage < Settings.CARS_COUNT);
		assertEquals(2, p.laneCount);
		assertEquals(3, p.laneSlots[0].slot);
		assertEquals(33, p.laneSlots[0].roadsign);
		assertEquals(0, p.laneSlots[1].slot);
		assertEquals(1, p.laneSlots[1].roadsign);
		assertEquals(4, p.routeCount);
		assertTrue(p.routes[0].equals(route(6)));
		assertTrue(p.routes[1].equals(route(1)));
		assertTrue(p.routes[2].equals(route(1, 6)));
		assertTrue(p.routes[3].equals(route(6, 1, 2, 3, 5)));
		assertTrue(p.containsRoute(route(1, 6)));
		assertFalse(p.containsRoute(route(6, 1)));
		// Rozlozeni podle typu krizovatky
		assertTrue(p.layout.junctions[0].active);
	}

	@Test
	public void crossroadsDecodesActivePositionsAndSelectedSigns() throws Exception {
		byte[] data = {
				(byte) 0x81, (byte) 0xC0, 0x02, // pozice 0 a 7; stav 3 a 2
				0x40, 0x30, // znacka 1, otoceni 3
				10, -5, 1, 2, 3, 4, 5, 6, // pozice 0
				100, 120, 7, 8, 9, 10, 11, 12, // pozice 7
				-20, 30 }; // znacka 1
		CrossroadsDatabase db = (CrossroadsDatabase) withData(CrossroadsDatabase.class, data);
		Layout layout = new Layout();
		// x is preset on junction 3, which is not active, to check that decoding leaves inactive
		// junctions untouched.
		layout.junctions[3].position.x = 99;
		db.decodeCrossroad(0, layout);
		for (int j = 0; j < 8; j++) assertEquals(j == 0 || j == 7, layout.junctions[j].active);
		assertEquals(99, layout.junctions[3].position.x);
		assertEquals(3, layout.junctions[0].direction);
		assertEquals(2, layout.junctions[7].direction);
		Junction first = layout.junctions[0];
		assertEquals(10, first.position.x);
		assertEquals(-5, first.position.y);
		assertEquals(1, first.blinker1Area.x);
		assertEquals(4, first.blinker2Area.y);
		assertEquals(6, first.arrowArea.y);
		assertEquals(100, layout.junctions[7].position.x);
		assertEquals(12, layout.junctions[7].arrowArea.y);
		for (int s = 0; s < 4; s++) assertEquals(s == 1, layout.signs[s].selected);
		assertEquals(3, layout.signs[1].direction);
		assertEquals(-20, layout.signs[1].area.x);
		assertEquals(30, layout.signs[1].area.y);
	}

	@Test
	public void rendererDrawsOnceACacheIsOnAndBlinkersAfterACar() throws Exception {
		CrossroadsRenderer renderer = CrossroadsRenderer.getInstance();
		Image image = Image.createImage(111, 111);
		Graphics graphics = image.getGraphics();
		// finally turns the cache off again even if drawing throws, so later drawing in this run
		// is uncached.
		Settings.getInstance().cacheCrossroads = true; // zapnuto az po vytvoreni rendereru
		try {
			renderer.drawJunction(graphics, 12);
		} finally {
			Settings.getInstance().cacheCrossroads = false;
		}
		assertEquals(0x939598, rgb(image, 50, 50));
		// The blinker is drawn after the car, and its colour must be the one found at (101, 101).
		renderer.drawCar(graphics, 0, 0, 0, 0, 0);
		renderer.drawBlinker(graphics, 100, 100);
		assertEquals(0xFFA000, rgb(image, 101, 101));
	}

	static int rgb(Image image, int x, int y) {
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// The mask drops the alpha byte, so only RGB is compared.
		return pixel[0] & 0xFFFFFF;
	}

	static boolean lit(Image image, int x, int y) {
		// A pixel counts as lit only if it has exactly the sprite colour set in rotated.
		return rgb(image, x, y) == 0xFF0000;
	}

	// Obdelnik (5, 2, 10, 4) ve spritu 40 x 30
	static Image rotated(int angle) {
		CarSprite sprite = new CarSprite(40, 30, 4);
		sprite.setColor(0xFF0000);
		sprite.addRect(5, 2, 10, 4);
		sprite.rotate(angle);
		// A 40 x 40 image fits both the 40 x 30 sprite and its 30 x 40 turned form.
		Image image = Image.createImage(40, 40);
		sprite.render(image.getGraphics());
		return image;
	}

	@Test
	public void carSpriteTurnsCounterClockwise() {
		// A counter-clockwise quarter turn maps (x, y) in the 40 x 30 sprite to (y, 39 - x). So x
		// 5..14 and y 2..5 become x 2..5 and y 25..34: (2, 25) and (5, 34) are lit, while (6, 25)
		// and (2, 35) lie just outside.
		Image turned = rotated(90); // (2, 25, 4, 10) ve spritu 30 x 40
		assertTrue(lit(turned, 2, 25));
		assertTrue(lit(turned, 5, 34));
		assertFalse(lit(turned, 6, 25));
		assertFalse(lit(turned, 2, 35));
		// A half turn maps (x, y) to (39 - x, 29 - y), so x 5..14 and y 2..5 become x 25..34 and y
		// 24..27.
		Image half = rotated(180); // (25, 24, 10, 4)
		assertTrue(lit(half, 25, 24));
		assertTrue(lit(half, 34, 27));
		assertFalse(lit(half, 5, 2));
		// rotate(-100) must act as 270 degrees, mapping (x, y) to (29 - y, x); y 2..5 and x 5..14
		// become x 24..27 and y 5..14.
		Image back = rotated(-100); // -90 = 270: (24, 5, 4, 10)
		assertTrue(lit(back, 24, 5));
		assertTrue(lit(back, 27, 14));
		assertFalse(lit(back, 2, 25));
	}

	@Test
	public void byteBufferGrowsAndKeepsWrittenBytes() {
		ByteBuffer buffer = new ByteBuffer(16);
		// Fourteen bytes plus a 4-byte int make 18, past the starting capacity of 16; the test
		// expects capacity 32 and limit 18.
		for (int i = 0; i < 14; i++) buffer.writeByte(i);
		buffer.writeInt(0x12345678);
		assertEquals(32, buffer.capacity);
		assertEquals(18, buffer.limit);
		buffer.setPosition(13);
		assertEquals(13, buffer.readByte());
		assertEquals(0x12345678, buffer.readInt());
		// One int written into a 2-byte buffer must leave capacity 6 and read back as -2.
		ByteBuffer small = new ByteBuffer(2);
		small.writeInt(-2);
		assertEquals(6, small.capacity);
		small.setPosition(0);
		assertEquals(-2, small.readInt());
	}

	@Test
	public void randomSelectorGivesAllBeforeRepeatingAndNeverTwiceInARow() {
		// Every run of four calls must give each index once, and the last index of one run must
		// not start the next; with one item, 0 repeats because it is the only choice.
		RandomSelector selector = new RandomSelector(4);
		int last = -1;
		for (int cycle = 0; cycle < 50; cycle++) {
			boolean[] seen = new boolean[4];
			for (int i = 0; i < 4; i++) {
				int index = selector.nextIndex();
				assertFalse(seen[index]);
				assertTrue(index != last);
				seen[index] = true;
				last = index;
			}
		}
		RandomSelector single = new RandomSelector(1);
		assertEquals(0, single.nextIndex());
		assertEquals(0, single.nextIndex());
	}

	@Test
	public void formatFillsPlaceholdersInEitherOrder() {
		Settings settings = Settings.getInstance();
		assertEquals("Správně: 7 z 12", settings.formatTwo(settings.texts.scoreFormats[1], 7, 12));
		// formatTwo fills {0} and {1} wherever they appear, so "{1} / {0}" with 3 and 40 gives "40
		// / 3".
		assertEquals("40 / 3", settings.formatTwo("{1} / {0}", 3, 40));
		assertEquals("Skóre: 35", settings.formatOne(settings.texts.scoreFormat, 35));
	}
}
