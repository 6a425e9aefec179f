// Stav vozidla v dopravni situaci
public class VehicleState {
	public boolean active; // Vozidlo je v situaci

	/**
	 * Three bits, 0..7, indexing Layout.junctions.
	 */
	public byte signType; // Index pozice vozidla v rozlozeni
	public byte direction; // 0 - auto, 1 - tramvaj
	/**
	 * Two bits in the data; only 1 and 2 draw a blinker.
	 */
	public byte laneIndex; // Blinkr (1, 2)
	
	public byte turnPhase; // Nahodna hodnota pro vykresleni auta
}
