import javax.microedition.lcdui.Graphics;

// Dopravni situace
public class Problem {
	
	public byte roadType; // Typ krizovatky
	public VehicleState[] vehicles; // Vozidla v dopravni situaci
	public LaneSlot[] laneSlots; // Dopravni znacky
	public Route[] routes; // Spravna poradi prujezdu
	public byte laneCount; // Pocet znacek
	public byte routeCount; // Pocet spravnych poradi
	public Layout layout; // Rozlozeni krizovatky
	
	/**
	 * Arrays are sized once for the largest scenario so loadProblem can refill the same object: 8
	 * vehicles, 4 signs, 15 routes.
	 */
	public Problem() {
		vehicles = new VehicleState[8];
		for(byte v = 0; v < 8; v++) vehicles[v] = new VehicleState();
		laneSlots = new LaneSlot[4];
		for(byte l = 0; l < 4; l++) laneSlots[l] = new LaneSlot();
		routes = new Route[15];
		for(byte r = 0; r < 15; r++) routes[r] = new Route();
		layout = new Layout();
	}
	
	// Overi, zda je dane poradi mezi spravnymi
	public boolean containsRoute(Route r) {
		// Any listed correct order is accepted; orders are compared item by item, and their order
		// matters.
		for(byte i = 0; i < routeCount; i++) if(routes[i].equals(r)) return true;
		return false;
	}
		
	// Vykresli krizovatku, znacky a vozidla
	public void drawScene(Graphics g) throws GameException {	
		
		// Vykresli krizovatku
		CrossroadsRenderer cr = CrossroadsRenderer.getInstance();
		cr.drawJunction(g, roadType);

		// Vykresli vsechny znacky
		for(byte i = 0; i < laneCount; i++) {
			// slot selects the layout slot, and roadsign chooses the sign drawn there.
			Signal s = layout.signs[laneSlots[i].slot];
			cr.drawRoadsign(g, s.area.x, s.area.y, laneSlots[i].roadsign, s.direction);
		}
				
		// Vykresli vsechna aktivni vozidla
		for(byte v = 0; v < 8; v++) {
			if(!vehicles[v].active) continue;
			// junction holds the vehicle's position in the layout.
			Junction j = layout.junctions[vehicles[v].junction];
			// Values other than 0 and 1 draw nothing.
			switch(vehicles[v].type) {
				case 0: cr.drawCar(g, j.position.x, j.position.y, v, vehicles[v].carImage, j.direction); break;
				case 1: cr.drawTram(g, j.position.x, j.position.y, v, j.direction); break;
			}	
		}
		
	}
	
	
	// Vykresli blinkry vozidel
	public void drawLights(Graphics g) throws GameException {
		CrossroadsRenderer cr = CrossroadsRenderer.getInstance();
		for(byte i = 0; i < 8; i++) {
			if(!vehicles[i].active) continue;
			Junction j = layout.junctions[vehicles[i].junction];
			// Blinker 1 uses blinker1Area and 2 uses blinker2Area; 0 and 3 draw no blinker.
			switch(vehicles[i].blinker) {
				case 1: cr.drawBlinker(g, j.blinker1Area.x, j.blinker1Area.y); break;
				case 2: cr.drawBlinker(g, j.blinker2Area.x, j.blinker2Area.y); break;
			}	
		}
	}
	
	
	// Vykresli poradi vozidel dane trasou
	public void drawRoute(Graphics g, Route r, int startTurn) throws GameException {
		CrossroadsRenderer cr = CrossroadsRenderer.getInstance();
		for(byte i = 0; i < r.size; i++) {
			Junction j = layout.junctions[vehicles[r.items[i]].junction];
			// i is the vehicle's place in the order; startTurn is passed through to drawTurn.
			cr.drawTurn(g, j.arrowArea.x, j.arrowArea.y, i, startTurn);
		}
	}

}
