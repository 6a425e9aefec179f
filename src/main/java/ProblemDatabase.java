import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

// Databaze scenaru nactena ze souboru /data/problem.dat
// Format: 1B verze, 2B celkova velikost, 2B pocet scenaru, 2B offset kazdeho scenaru, data scenaru
public class ProblemDatabase {
	
	/**
	 * Stored relative to data, not to the start of the file.
	 */
	private int[] offsets; // Offsety scenaru v datech
	private byte[] data; // Data vsech scenaru
	private BitReader bitReader; // Umoznuje cist bity z bytu v datech
	private RandomSelector randomizer; // Nahodny vyber obrazku aut

	public int problemCount; // Pocet vsech scenaru

	// Jedinacek databaze scenaru
	private static ProblemDatabase instance = null;
	/**
	 * The whole file is read on the first call. A failed load throws and leaves instance null, so
	 * the next call tries again.
	 */
	public static ProblemDatabase getInstance() throws GameException {
		if(instance == null) instance = new ProblemDatabase();
		return instance;
	}

	// Vytvori jedinacka databaze a nacte data scenaru
	private ProblemDatabase() throws GameException {
		
		// Otevre vstupni proud ze souboru s daty
		InputStream resourceStream = getClass().getResourceAsStream("/data/problem.dat");
		if (resourceStream == null)	throw new GameException("Cannot open problem database");
		DataInputStream dataStream = new DataInputStream(resourceStream);

		try { 
			// Kontrola verze formatu databaze
			if (dataStream.readByte() != 1) throw new GameException("Invalid problem database version");
			
			int totalSize = dataStream.readUnsignedShort(); // Celkova velikost souboru
			problemCount = dataStream.readUnsignedShort(); // Pocet vsech scenaru
			offsets = new int[problemCount];
			// Header is 5 bytes (version 1, size 2, count 2) plus 2 per offset. With 3 scenarios
			// this is 11, so file offset 11 becomes data index 0.
			int offsetsSize = 5 + problemCount * 2; // Velikost hlavicky a tabulky offsetu
			for (int i = 0; i < problemCount; i++) offsets[i] = dataStream.readUnsignedShort() - offsetsSize;
			
			// Nacte data vsech scenaru
			data = new byte[totalSize - offsetsSize]; 
			// totalSize includes the header, so data holds exactly the scenario bytes. A shorter
			// file makes readFully throw, which is reported as a read error.
			dataStream.readFully(data);			
			dataStream.close();
		} catch (IOException e) {
			throw new GameException("Cannot read from problem database");
		}
		
		bitReader = new BitReader();
		// carImage picks one of the car images.
		randomizer = new RandomSelector(Settings.CARS_COUNT);
	}

	// Vraci celkovy pocet vsech scenaru 
	public int getProblemCount() {
		return problemCount;
	}
	
	// Vraci n-ty scenar databaze
	public Problem getProblem(int i) throws GameException {
		Problem p = new Problem();
		loadProblem(i, p);
		return p;
	}

	// Nacte n-ty scenar do zadaneho objektu
	public void loadProblem(int i, Problem p) throws GameException {

		// Car images are drawn afresh for each load, so loading the same index twice can give
		// different car images.
		randomizer.resetCurrent();
		
		int o = offsets[i];
		
		// 1. bajt: typ krizovatky
		p.roadType = data[o++];
		
		// 2. bajt: bitova maska aktivnich vozidel
		bitReader.setData(data[o++]);
		// All eight flags are rewritten, so a reused Problem keeps no active vehicle from an
		// earlier load.
		for(byte v = 0; v < 8; v++) p.vehicles[v].active = bitReader.readBit(v)==1;

		// 3. bajt: pocet znacek (4b) a pocet tras (4b)
		bitReader.setData(data[o++]);
		// Each count has four bits, up to 15. Fifteen routes fit Problem.routes; the lane count
		// must stay within the 4 laneSlots.
		p.laneCount = bitReader.readBits(0, 4);	 
		p.routeCount = bitReader.readBits(4, 4);	 
		
		// Pro kazde aktivni vozidlo 1 bajt: pozice (3b), druh (1b), blinkr (2b)
		for(byte v = 0; v < 8; v++) {
			// Inactive vehicles have no byte in the data, so skipping them keeps o aligned.
			if(!p.vehicles[v].active) continue;
			bitReader.setData(data[o++]);
			p.vehicles[v].junction = bitReader.readBits(0, 3);
			p.vehicles[v].type = bitReader.readBits(3, 1);
			p.vehicles[v].blinker = bitReader.readBits(4, 2);
			p.vehicles[v].carImage = (byte)randomizer.nextIndex();
		}
		
		// Pro kazdou znacku 1 bajt: pozice (2b), znacka (6b)
		for(byte l = 0; l < p.laneCount; l++) {
			bitReader.setData(data[o++]);
			p.laneSlots[l].slot = bitReader.readBits(0, 2);
			p.laneSlots[l].roadsign = bitReader.readBits(2, 6);
		}
		
		// Trasy: kazdy bajt nese typ (2b) a jednu nebo dve polozky (3b); typ 2 znamena pokracovani
		for(byte r = 0; r < p.routeCount; r++) {
			// Reset here because Problem objects are reused across loads.
			p.routes[r].size = 0;
			byte type;
			// Type 0 or 1 gives one item and ends the route. Type 3 gives two items and ends it.
			// Type 2 gives two items and the next byte continues the same route.
			do {
				bitReader.setData(data[o++]);
				p.routes[r].items[p.routes[r].size++] = bitReader.readBits(2, 3);
				type = bitReader.readBits(0, 2);
				if(type >= 2) p.routes[r].items[p.routes[r].size++] = bitReader.readBits(5, 3);
			} while(type == 2);
		}
		
		// Layout positions are filled last and depend only on roadType.
		CrossroadsDatabase.getInstance().decodeCrossroad(p.roadType, p.layout);
				
	}

}
