// Prirazeni znacky k pozici na krizovatce
public class LaneSlot {
	/**
	 * Two bits in the data, 0..3, indexing Layout.signs.
	 */
	public byte slot; // Index pozice znacky v rozlozeni
	/**
	 * Six bits, 0..63, passed to drawRoadsign.
	 */
	public byte roadsign; 	
}
