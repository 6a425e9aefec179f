import javax.microedition.lcdui.Graphics;

/**
 * Sprite built from a buffer of color and fill rectangle commands, rotatable by multiples of 90 degrees.
 *
 */
public class CarSprite {

// ------------------------------------------------------------------------
// Variables
// ------------------------------------------------------------------------

	/**
	 * Value identifying a set color operation.
	 */
	private final byte colorOp = 1;

	/**
	 * Value identifying a set fill rectangle operation.
	 */
	private final byte rectOp = 2;

	/**
	 * The sprite width.
	 */
	private int width;

	/**
	 * The sprite height.
	 */
	private int height;

	/**
	 * The sprite commands buffer.
	 */
	private ByteBuffer commands;

// ------------------------------------------------------------------------
// Methods
// ------------------------------------------------------------------------

	/**
	 * Constructor.
	 * Initializes the sprite with specified size.
	 * Also initializes a byte buffer for various commands-related operations.
	 *
	 * @param width sprite width
	 * @param height sprite height
	 * @param capacity the capacity of the underlying buffer
	 */
	public CarSprite (int width, int height, int capacity) {

		this.width = width;
		this.height = height;

		commands = new ByteBuffer (capacity);
	}


	/**
	 * Clears the content of commands buffer.
	 */
	public void clear () {

		commands.reset ();
	}


	/**
	 * Adds a command which sets the graphics context color for subsequent rect add operations.
	 * This function does not take any action on error.
	 *
	 * @param color RGB value of the color
	 */
	public void setColor (int color) {

		// A color command takes 5 bytes: the opcode plus a 4-byte int.
		commands.writeByte (colorOp);
		commands.writeInt (color);
	}


	/**
	 * Adds a command which fills specified rectangle with the current color of graphics context.
	 * This function does not take any action on error.
	 *
	 * @param x x-axis coordinate of the rectangle upper-left corner
	 * @param y y-axis coordinate of the rectangle upper-left corner
	 * @param width rectangle width
	 * @param height rectangle height
	 */
	public void addRect (int x, int y, int width, int height) {

		// A rect command takes 5 bytes. render reads the values back unsigned, so coordinates and
		// sizes span 0 to 255.
		commands.writeByte (rectOp);
		commands.writeByte (x);
		commands.writeByte (y);
		commands.writeByte (width);
		commands.writeByte (height);
	}


	/**
	 * Rotates a single rect command.
	 * Does not update reference buffer dimensions.
	 *
	 * @param angle rotation degree
	 */
	private void rotateRect (int angle) {

		// Called with the position just past a rect opcode. It reads the four values, steps back
		// and overwrites them, leaving the position after the command.
		int position = commands.position;
		int x = commands.readUnsignedByte ();
		int y = commands.readUnsignedByte ();
		int width = commands.readUnsignedByte ();
		int height = commands.readUnsignedByte ();

		commands.setPosition (position);

		switch (angle) {

		case 0:	// identity
			commands.writeByte (x);
			commands.writeByte (y);
			commands.writeByte (width);
			commands.writeByte (height);
			break;

		// Uses the dimensions from before the rotation. In a 40 by 30 sprite, rect (5, 2, 10, 4)
		// becomes (2, 25, 4, 10) in the resulting 30 by 40 sprite.
		case 90:
			commands.writeByte (y);
			commands.writeByte (this.width - x - width);
			commands.writeByte (height);
			commands.writeByte (width);
			break;

		case 180:
			commands.writeByte (this.width - x - width);
			commands.writeByte (this.height - y - height);
			commands.writeByte (width);
			commands.writeByte (height);
			break;

		case 270:
			commands.writeByte (this.height - y - height);
			commands.writeByte (x);
			commands.writeByte (height);
			commands.writeByte (width);
			break;
		}
	}


	/**
	 * Rotates the whole sprite and updates reference buffer dimensions.
	 *
	 * @param angle rotation degree
	 */
	public void rotate (int angle) {

		// Integer division truncates to a multiple of 90: 450 gives 90, 100 gives 90, and -100
		// gives -90, which becomes 270.
		angle = (angle % 360 / 90) * 90;	// round to 90

		if (angle < 0)
			angle += 360;

		// The position is saved and restored so later commands keep appending after the existing
		// ones.
		int position = commands.position;

		commands.setPosition (0);

		// Unknown opcodes consume only their own byte.
		while (commands.position < commands.limit)
			switch (commands.readByte ()) {

			case colorOp:
				commands.skip (4);	// sizeof command data
				break;

			case rectOp:
				rotateRect (angle);	// rewrites rect data in place
				break;
			}

		// Swapped only after all rects are rewritten, because rotateRect reads width and height as
		// they were before the turn.
		if (angle == 90 || angle == 270) {	// swap dimensions

			int temp = width;

			width = height;
			height = temp;
		}

		commands.setPosition (position);
	}


	/**
	 * Renders all commands from the buffer to the given graphics context.
	 *
	 * @param graphics graphics context reference
	 */
	public void render (Graphics graphics) {

		int position = commands.position;

		commands.setPosition (0);

		while (commands.position < commands.limit)

			switch (commands.readByte ()) {

			case colorOp:
				graphics.setColor (commands.readInt ());
				break;

			// Java evaluates arguments left to right, so the four reads yield x, y, width and
			// height in stored order.
			case rectOp:
				graphics.fillRect (commands.readUnsignedByte (), commands.readUnsignedByte (),
						commands.readUnsignedByte (), commands.readUnsignedByte ());
				break;
			}

		commands.setPosition (position);
	}
}
