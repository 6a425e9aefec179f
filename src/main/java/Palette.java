// Rozmery a barvy pro kresleni krizovatky
public class Palette {

	// Sirka a vyska obrazku
	public int width = 111;
	/**
	 * The canvas is 111 by 111; SignPainter fills exactly this size with its own fixed 111
	 * rectangles.
	 */
	public int height = 111;

	public int[] carXOffsets = { 5, 11, 5, 8 };
	public int[] carYOffsets = { 10, 4, 7, 4 };
	public int[] tramXOffsets = { 4, 19, 4, 10 };
	public int[] tramYOffsets = { 18, 3, 9, 3 };
	
	public int digitWidth = 5;
	public int digitHeight = 7;
	public int turnWidth = 9;
	public int turnHeight = 9;

	public int[] railsX = { 49, 55, 45, 39 };
	public int[] railsY = { 55, 45, 39, 49 };
	
	// Barvy
	public int roadColor = 0x939598; 
	/**
	 * lineColor draws the one-pixel road edges and doubleLineColor the double lines in
	 * SignPainter.
	 */
	public int lineColor = 0x333333;
	public int fillColor = 0x2B812B;
	public int doubleLineColor = 0x666666;
	
}
