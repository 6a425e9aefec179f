// Poradi prujezdu vozidel
public class Route {
	public int size; // Pocet polozek
	public int[] items; // Cisla vozidel v poradi
	
	public Route() {
		// Eight slots, one per vehicle; add refuses a ninth.
		items = new int[8];
	}
	
	// Porovna dve poradi
	public boolean equals(Object o) {
		// Order matters, and only the first size items are compared, so stale items beyond size
		// are ignored.
		Route r = (Route)o;
		if(r == null || r.size != size) return false;
		for(byte i = 0; i < size; i++) if(r.items[i] != items[i]) return false; 
		return true;
	}
	
	// Prida do poradi dalsi vozidlo
	public boolean add(int item) {
		if(size >= 8) return false; // Poradi je plne
		for(byte i = 0; i < size; i++) if(items[i] == item) return false; // Vozidlo uz v poradi je
		items[size++] = item;
		return true;
	}
	
	// Odstrani posledni polozku
	public boolean removeLast() {
		if(size == 0) return false;
		size--;
		return true;
	}
	
	// Vyprazdni poradi
	public void clear() {
		size = 0;
	}
	
}
