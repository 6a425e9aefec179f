/**
 * Representation of two-dimensional point.
 *
 */
public class Point {

	/**
	 * X coordinate.
	 */
	public int x;

	/**
	 * Y coordinate.
	 */
	public int y;
}
