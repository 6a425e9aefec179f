// Chyba pri nacitani dat nebo obrazku; zprava se zobrazi ve formulari s chybou
public class GameException extends Exception {

	/**
	 * Passes the message unchanged to Exception, so getMessage returns it as given.
	 */
	public GameException(String message) {
		super(message);
	}
}
