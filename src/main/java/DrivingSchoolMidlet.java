import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class DrivingSchoolMidlet extends MIDlet implements CommandListener {

	private GameCanvas game;
	private Command exitCommand;
	private boolean errorShown;
	
	public void startApp() {
		// startApp is called again on every resume, so the canvas is built and started only on the
		// first call and then reused.
		if(game == null) { // Inicializace pouze jednou
			game = new GameCanvas(this);
			game.begin();
		}
		
		// Locked together with showError so a resume cannot replace the error form with the
		// canvas. errorShown is never cleared, so only Exit leaves the error form.
		synchronized(this) { 
			// Pouze pokud neni zobrazena hlaska o chybe
			if(!errorShown) Display.getDisplay(this).setCurrent(game);
		}
	}
	
	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) { }

	// Ukonci aplikaci
	public void exitApp() { 
		destroyApp(false);
		notifyDestroyed();
	}
	
	public void commandAction(Command command, Displayable d) { 
		if(command == exitCommand) exitApp(); // Konec po zobrazeni chybove hlasky
	}
	
	// Zobrazi hlasku o chybe s moznosti ukonceni
	public synchronized void showError(Exception e) {
		// exitCommand stays null until an error is shown, so commandAction ignores every command
		// before then.
		exitCommand = new Command("Exit", Command.EXIT, 0);
		
		Form f = new Form("Application error");
		f.append(e.getMessage() != null ? e.getMessage() : e.toString()); // append(null) hazi vyjimku
		f.addCommand(exitCommand);
		f.setCommandListener(this);		
		Display.getDisplay(this).setCurrent(f);		
		errorShown = true;
	}
	
}
