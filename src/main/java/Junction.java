// Pozice vozidla na krizovatce
class Junction {
	public Point position = new Point(); // Pozice vozidla
	public boolean active;
	/**
	 * Passed unchanged to drawCar and drawTram.
	 */
	public byte direction; // Parametr vykresleni vozidla
	public Point blinker2Area = new Point(); // Pozice blinkru 2
	public Point blinker1Area = new Point(); // Pozice blinkru 1
	public Point arrowArea = new Point(); // Pozice poradi v trase
	
	public Junction() {
	}
}
