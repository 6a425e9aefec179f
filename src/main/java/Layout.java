// Rozlozeni krizovatky: pozice vozidel a znacek
public class Layout {
	Junction[] junctions; // Pozice vozidel na krizovatce
	Signal[] signs; // Dopravni znacky
		
	public Layout() {
		// Eight vehicle positions match the 3-bit position index; four sign slots match the 2-bit
		// one.
		junctions = new Junction[8];
		for(byte j = 0; j < 8; j++) junctions[j] = new Junction();
		signs = new Signal[4];
		for(byte s = 0; s < 4; s++) signs[s] = new Signal();
	}
}
