// Dopravni znacka na krizovatce
class Signal {
	/**
	 * Drawing position of the sign in this slot; direction goes to drawRoadsign.
	 */
	public Point area = new Point(); // Pozice znacky
	public boolean selected;
	public byte direction;
}
