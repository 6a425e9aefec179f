/*
 * Builds the application's main menu as an implicit List whose entries and title come from the
 * shared Settings texts. Choosing an entry is dispatched by comparing the selected entry's text
 * with those labels, so it either starts a game mode on the GameCanvas, shows a help or about
 * form, or exits through the midlet. showMenu can insert a Continue entry at the top once. The
 * help and about forms reuse this object as their listener and share one Back command that returns
 * to this list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

// Hlavni menu aplikace
public class MenuScreen extends List implements CommandListener {
	
	private DrivingSchoolMidlet midlet; // Odkaz na midlet pro exit
	private GameCanvas game; // Odkaz na hru pro start a pokracovani
	private Settings settings; // Nastaveni s texty
	private Command backCommand; // Prikaz k navratu do menu
	/**
	 * Makes sure Continue is inserted only once, even if showMenu(true) is called again; once
	 * added, it stays when showMenu(false) is called later.
	 */
	private boolean continueAdded = false;

	// Sestavi nabidku
	public MenuScreen(DrivingSchoolMidlet midlet, GameCanvas game) {
		super(Settings.getInstance().texts.appTitle, List.IMPLICIT);
		this.midlet = midlet;
		this.game = game;
		settings = Settings.getInstance();
		backCommand = new Command(settings.texts.backLabel, Command.BACK, 1);
				
		setCommandListener(this);
		append(settings.texts.gameLabel, null);
		append(settings.texts.testLabel, null);
		append(settings.texts.tutorialLabel, null);
		append(settings.texts.helpLabel, null);
		append(settings.texts.aboutLabel, null);
		append(settings.texts.exitLabel, null);
	}
	
	// Zobrazi menu (pripadne i s polozkou Pokracovat)
	public void showMenu(boolean cont) {
		
		if(cont) {
			if(!continueAdded) {
				continueAdded = true;
				insert(0, settings.texts.continueLabel, null);
			}
			// Selects Continue at index 0 so that resuming is the default choice.
			setSelectedIndex(0, true);
		}
		
		Display.getDisplay(midlet).setCurrent(this);
	}
	
	// Vybrana polozka
	public void commandAction(Command command, Displayable d) {
		
		// Navrat zpet
		if(command == backCommand) {
			// Back comes only from the help or about forms, so it brings this list back to the
			// screen.
			Display.getDisplay(midlet).setCurrent(this);
		}
		
		// Vyber polozky
		else if(command == SELECT_COMMAND) {
			// Dispatch goes by label text, not by index, so inserting Continue at index 0 does not
			// shift the other actions; this relies on every label being distinct.
			String s = getString(getSelectedIndex());
			// Continue shows the existing game canvas again without starting a new game.
			if(s.equals(settings.texts.continueLabel)) Display.getDisplay(midlet).setCurrent(game);
			else if(s.equals(settings.texts.gameLabel)) game.startGame();
			else if(s.equals(settings.texts.testLabel)) game.startTest();
			else if(s.equals(settings.texts.tutorialLabel)) game.startTutorial();
			
			else if(s.equals(settings.texts.helpLabel)) showHelp();
			else if(s.equals(settings.texts.aboutLabel)) showAbout();
			else if(s.equals(settings.texts.exitLabel)) midlet.exitApp();
		}
	}
	
	// Zobrazi napovedu
	private void showHelp() {
		Form helpForm = new Form(settings.texts.helpLabel);
		for(int i=0; i < settings.texts.helpTexts.length; i++) {
			helpForm.append(settings.texts.helpTexts[i]);
			// Separators go between texts, not after the last one: five help texts get four
			// blank-line gaps.
			if(i < settings.texts.helpTexts.length -1) helpForm.append("\n\n");
		}
		helpForm.setCommandListener(this);
		helpForm.addCommand(backCommand);
		Display.getDisplay(midlet).setCurrent(helpForm);
	}
	
	// Zobrazi obrazovku o aplikaci
	private void showAbout() {
		Form aboutForm = new Form(settings.texts.aboutLabel);
		for(int i=0; i < settings.texts.aboutTexts.length; i++) {
			aboutForm.append(settings.texts.aboutTexts[i]);
			if(i < settings.texts.aboutTexts.length -1) aboutForm.append("\n\n");
		}
		aboutForm.setCommandListener(this);
		aboutForm.addCommand(backCommand);
		Display.getDisplay(midlet).setCurrent(aboutForm);
	}
	
}
