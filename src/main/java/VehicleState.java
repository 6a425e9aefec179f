// Stav vozidla v dopravni situaci
public class VehicleState {
	public boolean active; // Vozidlo je v situaci

	/**
	 * Three bits, 0..7, indexing Layout.junctions.
	 */
	public byte junction; // Index pozice vozidla v rozlozeni
	public byte type; // 0 - auto, 1 - tramvaj
	/**
	 * Two bits in the data; only 1 and 2 draw a blinker.
	 */
	public byte blinker; // Blinkr (1, 2)
	
	public byte carImage; // Nahodna hodnota pro vykresleni auta
}
