import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Database of crossroads layouts used for game level generation.
 *
 */
public class CrossroadsDatabase {

// ------------------------------------------------------------------------
// Variables
// ------------------------------------------------------------------------

	/**
	 * Total number of crossroads layouts in the database.
	 */
	private int count;

	/**
	 * The junction data area offset of each layout.
	 */
	private int[] offsets;

	/**
	 * The in-memory database contents.
	 */
	private byte[] data;

	/**
	 * Utility class for crossroads decoding.
	 */
	private BitReader bitReader;

	/**
	 * CrossroadsDatabase singleton instance.
	 */
	private static CrossroadsDatabase instance;

// ------------------------------------------------------------------------
// Methods
// ------------------------------------------------------------------------

	/**
	 * Private constructor.
	 * Loads the whole database file into heap.
	 *
	 * @throws GameException in case of loading problem
	 */
	private CrossroadsDatabase () throws GameException {

// open stream

		InputStream data = this.getClass ().getResourceAsStream ("/data/crossroads.dat");

		// getResourceAsStream returns null when the resource is absent.
		if (data == null)
			throw new GameException ("Cannot open crossroads database");

		DataInputStream stream = new DataInputStream (data);

// load file contents

		try {

			// The header is a version byte (must be 1), the total file size as an unsigned short,
			// the layout count as an unsigned byte, then one unsigned short offset per layout.
			if (stream.readUnsignedByte () != 1 /* version */)
				throw new GameException ("Invalid crossroads database version");

			int size = stream.readUnsignedShort ();
			this.count = stream.readUnsignedByte ();
			this.offsets = new int[count];

			// The header is 4 bytes plus 2 per layout. Stored offsets count from the file start,
			// so subtracting the header size makes them indexes into data. With 10 layouts the
			// header is 24 bytes, and a stored offset of 24 becomes 0.
			int offset = 4 + count * 2 /* sizeof header */;

			for (int index = 0; index < count; index++)
				this.offsets[index] = stream.readUnsignedShort () - offset;

// load whole database

			this.data = new byte[size - offset];
			// Throws EOFException if the file is shorter than size, which is reported as a
			// GameException.
			stream.readFully (this.data);
			stream.close ();

		} catch (IOException e) {

			throw new GameException ("Cannot read from crossroads database");
		}

		this.bitReader = new BitReader ();
	}


	/**
	 * Returns the CrossroadsDatabase singleton instance.
	 * If the instance is called for the first time, its database is fully loaded.
	 *
	 * @return CrossroadsDatabase singleton instance
	 * @throws GameException in case of loading problem
	 */
	public static CrossroadsDatabase getInstance () throws GameException {

		if (instance == null)
			instance = new CrossroadsDatabase ();

		return instance;
	}


	/**
	 * Decodes the data of crossroads layout.
	 *
	 * @param index crossroad layout index
	 * @param layout output crossroads representation
	 */
	public void decodeCrossroad (int index, Layout layout) {

		// index must be below count, and layout needs at least 8 junctions and 4 signals.
		int offset = offsets[index];	// obtain target crossroads data area offset

// extract junctions status bitsets

		bitReader.setData (data[offset]);			// junction states info

		// A record holds one byte of active flags, two bytes of 2-bit junction directions, one byte
		// of signal flags (high four bits) and one byte of 2-bit signal directions. Then come 8
		// bytes per active junction and 2 per selected signal, so 3 active junctions and 2
		// selected signals make 5 + 24 + 4 = 33 bytes.
		for (byte bit = 0; bit < 8; bit++)
			layout.junctions[bit].active = (bitReader.readBit (bit) == 1);

		// offset is pre-incremented, so it always points at the last byte read.
		bitReader.setData (data[++offset]);

		for (byte bit = 0; bit < 4; bit++)
			layout.junctions[bit].direction = bitReader.readBits (bit * 2, 2);

		bitReader.setData (data[++offset]);

		for (byte bit = 0; bit < 4; bit++)
			layout.junctions[bit + 4].direction = bitReader.readBits (bit * 2, 2);

// extract signal states bitsets

		bitReader.setData (data[++offset]);			// signal states info

		for (byte bit = 0; bit < 4; bit++)
			layout.signs[bit].selected = (bitReader.readBit (bit) == 1);

		bitReader.setData (data[++offset]);

		for (byte bit = 0; bit < 4; bit++)
			layout.signs[bit].direction = bitReader.readBits (bit * 2, 2);

// extract junctions area coordinates

		for (byte junction = 0; junction < 8; junction++) {

			// Inactive junctions consume no bytes and keep the coordinates they had. Coordinates
			// are signed bytes, -128 to 127.
			if (layout.junctions[junction].active) {

				layout.junctions[junction].position.x = data[++offset];
				layout.junctions[junction].position.y = data[++offset];
				layout.junctions[junction].blinker1Area.x = data[++offset];
				layout.junctions[junction].blinker1Area.y = data[++offset];
				layout.junctions[junction].blinker2Area.x = data[++offset];
				layout.junctions[junction].blinker2Area.y = data[++offset];
				layout.junctions[junction].arrowArea.x = data[++offset];
				layout.junctions[junction].arrowArea.y = data[++offset];
			}
		}

// extract signal area coordinates

		for (byte signal = 0; signal < 4; signal++)

			if (layout.signs[signal].selected) {

				layout.signs[signal].area.x = data[++offset];
				layout.signs[signal].area.y = data[++offset];
			}
	}
}
