// Cte bitove sekvence z jednoho bytu
public class BitReader {

	private byte data;

	// Cte zadany pocet bitu od zadane pozice (MSB, zleva doprava)
	public byte readBits(int offset, int length) {
		// Example: data 10110100, readBits(2, 3) shifts by 3 to 10110, and the mask 111 leaves 6.
		// The mask also drops sign bits of negative bytes.
		return (byte)((data >> (8 - offset - length)) & (255 >> (8 - length))); 
	}
	
	// Cte jeden bit na zadane pozici (MSB, zleva doprava)
	public byte readBit(int offset) {
		return (byte)((data >> (7 - offset)) & 1); 
	}
	
	// Nastavi byte ke cteni
	public void setData(byte data) {
		this.data = data;
	}
		
}
