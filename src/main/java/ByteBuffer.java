// Binarni buffer s pozici pro cteni a zapis
public class ByteBuffer {

	public byte[] buffer; // Binarni data
	public int capacity; // Velikost bufferu
	public int growStep; // Krok zvetsovani
	/**
	 * The furthest byte ever written. position can sit below it after setPosition.
	 */
	public int limit; // Konec dat v bufferu
	public int position; // Aktualni pozice

	public ByteBuffer(int capacity) {
		buffer = new byte[capacity];
		this.capacity = capacity;
		growStep = capacity;
		limit = 0;
		position = 0;
	}
	
	// Vyprazdni buffer
	public void reset() {
		limit = 0;
		position = 0;
	}

	// Posune se na danou pozici v bufferu
	public void setPosition(int position) {
		this.position = position;
	}
	
	// Posune se dopredu
	public void skip(int offset) {
		position += offset;
	}

	// Zapise dany byte a posune se dopredu
	public void writeByte(int b) {
		ensureCapacity(1);
		buffer[position++] = (byte) b;
	}

	// Zapise dany integer
	public void writeInt(int i) {
		ensureCapacity(4);
		buffer[position++] = (byte) ((i >>> 24) & 0xFF);
		buffer[position++] = (byte) ((i >>> 16) & 0xFF);
		buffer[position++] = (byte) ((i >>> 8) & 0xFF);
		buffer[position++] = (byte) ((i >>> 0) & 0xFF);
	}

	// Vraci byte na aktualni pozici a posune se dopredu
	public byte readByte() {
		// Reads check neither limit nor capacity; only writes grow the array.
		return buffer[position++];
	}

	// Vraci byte jako unsigned (v rozsahu 0..255)
	public int readUnsignedByte() {
		return buffer[position++] & 0xFF;
	}

	// Vraci integer z bufferu
	public int readInt() {
		// Big-endian, the same byte order writeInt uses.
		return ((buffer[position++] & 0xFF) << 24) + 
		((buffer[position++] & 0xFF) << 16)	+ 
		((buffer[position++] & 0xFF) << 8) + 
		( buffer[position++] & 0xFF);
	}

	// Zajisti, ze je v bufferu misto pro dana data
	private void ensureCapacity(int size) {

		// Zvetsi pole, pokud data za aktualni pozici nevejdou
		if (position + size > capacity) {
			// Grows by growStep, or by the request if larger. Example: capacity 16, position 14,
			// writeInt needs 18, so capacity becomes 32.
			capacity += Math.max(growStep, size);
			byte[] newBuffer = new byte[capacity];
			// Only bytes up to limit are copied, since nothing beyond it was written.
			System.arraycopy(buffer, 0, newBuffer, 0, limit);
			buffer = newBuffer;
		}

		// Posune konec dat
		limit = Math.max(position + size, limit);
	}
}
