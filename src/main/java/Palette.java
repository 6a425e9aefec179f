// Rozmery a barvy pro kresleni krizovatky
public class Palette {

	// Sirka a vyska obrazku
	public int width = 111;
	/**
	 * Drawing fits a 111 by 111 image, and SignPainter uses this size directly.
	 */
	public int height = 111;

	public int[] xOffsets = { 5, 11, 5, 8 };
	public int[] yOffsets = { 10, 4, 7, 4 };
	public int[] widths = { 4, 19, 4, 10 };
	public int[] heights = { 18, 3, 9, 3 };
	
	public int lineWidth = 5;
	public int markSize = 7;
	public int dashSize = 9;
	public int gapSize = 9;

	public int[] arrowX = { 49, 55, 45, 39 };
	public int[] arrowY = { 55, 45, 39, 49 };
	
	// Barvy
	public int roadColor = 0x939598; 
	public int lineColor = 0x333333;
	public int fillColor = 0x2B812B;
	public int arrowColor = 0x666666;
	
}
