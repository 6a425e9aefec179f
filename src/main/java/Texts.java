/**
 * Holds every user-facing Czech string in one place. MenuScreen uses the labels both as list
 * entries and as keys for its dispatch, and Settings.formatOne and formatTwo fill the {0} and {1}
 * placeholders in the format strings.
 */
public class Texts {

	// Hlavni nabidka a menu
	public String appTitle = "AŠ Křižovatky";
	/**
	 * MenuScreen compares the selected entry to these labels by text, so no two of them may be
	 * equal.
	 */
	public String continueLabel = "Pokračovat";
	public String gameLabel = "Hra";
	public String testLabel = "Test";
	public String tutorialLabel = "Výuka";
	public String helpLabel = "Nápověda";
	public String aboutLabel = "O aplikaci";
	public String exitLabel = "Konec";
	public String backLabel = "Zpět";
	
	// Stranka s napovedou
	public String[] helpTexts = {
			"V každém z režimů autoškoly se k zadání pořadí průjezdu vozidel používají " +
			"číslice odpovídající číslům na vozidlech. Tlačítko \"*\" smaže poslední volbu, " +
			"\"#\" slouží jako OK.",
			"Pokud je správných řešení dané situace více, jsou povoleny všechny varianty.",
			"\"Výuka\" slouží k procvičování řešení dopravních situací. " +
			"Pro zobrazení/skrytí správné odpovědi slouží tlačítko \"0\".",
			"\"Test\" předloží s časovým limitem 12 dopravních situací k řešení. " +
			"Překročení času je bráno jako špatná odpověď.",
			"\"Hra\" předkládá k řešení dopravní situace s neustále se zkracujícím " +
			"časovým limitem. Úspěšné vyřešení přidá body v závislosti na zbývajícím " +
			"čase, neúspěšná odpověď končí hru."
	};
	
	// Stranka s informacemi o aplikaci
	public String[] aboutTexts = {
			"Autoškola do kapsy 1.1\nKŘIŽOVATKY\n(c)2004 Example Studio, s.r.o.",
			"www.vendor.example\nwww.studio.example",
			"Děkujeme, že používáte naši aplikaci. Budeme rádi, když nám veškeré " +
			"dotazy, připomínky nebo náměty zašlete na adresu " +
			"info@vendor.example, do předmětu mailu prosím napište " +
			"\"Autoškola do kapsy\". Děkujeme."
	};
	
	// Dalsi typy zprav
	public String[] loadingTexts = { "Nahrávám data,", "počkejte, prosím." };
	public String correctAnswerText = "Správná odpověď";
	public String wrongAnswerText = "Špatná odpověď";
	public String timeExpiredText = "Čas vypršel";
	public String testSuccessText = "Úspěšnost testu";
	/**
	 * formatTwo replaces the later placeholder first, so {0} and {1} may appear in either order;
	 * formatOne searches for {0}, so every one-value format must contain it.
	 */
	public String[] scoreFormats = { "{0} %", "Správně: {0} z {1}" };
	public String gameOverText = "Konec hry";
	public String scoreFormat = "Skóre: {0}";
	public String recordText = "Gratuluji, rekord!";
	public String recordFormat = "Rekord je {0}";
	public String runningScoreTitle = "Průběžné skóre";
}
