import javax.microedition.lcdui.Font;

// Konstanty a uzivatelska nastaveni
public class Settings {
	// Nastaveni hry

	public int rightMargin = 1;
	public int bottomMargin = 1;
	public int soundLevel = 1;
	public int hintLevel = 1;
	
	public int crashFrames = 4;
	public int columnGap = 1;
	public int gameTimeLimitCut = 100;
	
	public int lastCrashFrame = 8;
	public int columnWidth = 4;
	
	// Velikosti vyrovnavacich pameti obrazku
	public static final int CARS_COUNT = 4; // Vzhledy aut (images/car/N.png)
	public static final int ROADSIGNS_COUNT = 2; // Dopravni znacky (images/roadsign/N.png)
	public static final int CROSSROADS_COUNT = 15; // Typy krizovatek 0..14
	
	// Barvy
	public int backgroundColor = 0xD01040;
	public int[] stateColors = {0x607080, 0xC0D0E0, 0xC0D0E0};
	public int whiteColor = 0xFFFFFF;
	public int blackColor = 0x000000;
	public int highlightColor = 0xCC0000;
	
	public int leftMargin = 0;
	public int topMargin = 4;
	
	public int titleHeight = 18;
	public int lineHeight = 15;
	public int testStageCount = 12;
	
	// Casove limity jednotlivych druhu hry
	public int gameTimeLimit = 15000; // Casovy limit v rezimu hry, v msec
	public int testTimeLimit = 50000; // Casovy limit v rezimu testu, v msec
	public int startTimeLimit = 2000;
	
	// Interni promenne

	public boolean cacheCars = false;
	public boolean cacheTram = false;
	public boolean cacheRoadsigns = false;
	
	public boolean cacheCrossroads = false;
	public boolean cacheRails = false;
	
	public Font smallFont, boldFont; // Fonty pro kresleni
	
	public Palette palette = new Palette(); // Rozmery a barvy krizovatky
	
	public Texts texts = new Texts(); // Seznam textu	
	
	/**
	 * Shared by both format methods. Results leave through toString, so each call can clear it,
	 * but calls must not overlap.
	 */
	private StringBuffer textBuffer = new StringBuffer(100); // Buffer pro formatovani
	
	// Jedinacek nastaveni
	private static Settings instance = null;
	public static Settings getInstance() {
		if(instance == null) instance = new Settings();
		return instance;
	}
	
	public Settings() {
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	}
	
	// Nahradi v retezci {0} zadanou hodnotou
	public String formatOne(String format, int value) {
		textBuffer.setLength(0);
		textBuffer.append(format);
		int i = format.indexOf("{0}");
		return textBuffer.delete(i, i + 3).insert(i, value).toString();
	}
	
	// Nahradi v retezci {0} a {1} zadanymi hodnotami
	public String formatTwo(String format, int value1, int value2) {
		textBuffer.setLength(0);
		textBuffer.append(format);
		int i1 = format.indexOf("{0}");
		int i2 = format.indexOf("{1}");
		// The later placeholder is replaced first so the earlier index still points at its own
		// placeholder. Example: "Správně: {0} z {1}" with 7 and 12 gives "Správně: 7 z 12".
		if(i1 < i2) textBuffer.delete(i2, i2 + 3).insert(i2, value2).delete(i1, i1 + 3).insert(i1, value1);
		else textBuffer.delete(i1, i1 + 3).insert(i1, value1).delete(i2, i2 + 3).insert(i2, value2);
		return textBuffer.toString();
	}
}
