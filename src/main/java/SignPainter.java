/**
 * Draws the backdrop for a crossroad type as coloured rectangles on a CarSprite. The sprite is
 * cleared first; a first switch adds the grass, the one-pixel road edges and the carriageways, and
 * a second switch adds the double lines. Types not listed are left cleared.
 */
public class SignPainter {
	
	// Nakresli podklad krizovatky daneho typu; nastavi pri tom barvy a rozmery
	public static void drawSign(CarSprite cs, int type) {
		cs.clear();
		Settings s = Settings.getInstance();
		switch(type) {
		case 3: 
		case 11:
			// Pozadi a okraje silnic
			cs.setColor(s.palette.fillColor);
			cs.addRect(0,0, 111,111);
			cs.setColor(s.palette.lineColor);
			// The edges lie at 34 and 76, just outside the 41-pixel road that spans 35 to 75.
			cs.addRect(76,34, 35,1);
			cs.addRect(76,76, 35,1);
			cs.addRect(34,0, 1,111);
			cs.addRect(76,0, 1,35);
			cs.addRect(76,76, 1,35);
			// Silnice
			cs.setColor(s.palette.roadColor);
			cs.addRect(35,0, 41,111);
			cs.addRect(76,35, 35,41);
			break;
		case 4:
		case 14:
			// Pozadi a okraje silnic
			cs.setColor(s.palette.fillColor);
			cs.addRect(0,0, 111,111);
			cs.setColor(s.palette.lineColor);
			cs.addRect(0,34, 35,1);
			cs.addRect(76,34, 35,1);
			cs.addRect(0,76, 35,1);
			cs.addRect(76,76, 35,1);
			cs.addRect(34,0, 1,35);
			cs.addRect(34,76, 1,35);
			cs.addRect(76,0, 1,35);
			cs.addRect(76,76, 1,35);
			// Silnice
			cs.setColor(s.palette.roadColor);
			cs.addRect(0,35, 111,41);
			cs.addRect(35,0, 41,111);
			break;
		}
		// Double lines depend on a different grouping of types (4 and 11) than the road shape, so
		// they need their own switch.
		switch(type) {
		case 4: 
		case 11:
			// Dvojite cary
			cs.setColor(s.palette.doubleLineColor);
			cs.addRect(66,55, 45,1);
			cs.addRect(66,61, 45,1);
			cs.addRect(49,72, 1,39);
			cs.addRect(55,72, 1,39);
			break;
		}
	}
	
}
