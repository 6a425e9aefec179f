import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renders cars, trams, roadsigns, blinker, turn signs and junctions.
 *
 */
public class CrossroadsRenderer {

// ------------------------------------------------------------------------
// Variables
// ------------------------------------------------------------------------

	private Settings settings;

	/**
	 * One buffer is shared by all load methods. Each resets it with setLength(0) before building a
	 * path, so a built path is valid only until the next load call.
	 */
	private StringBuffer pathBuilder;	// for image filename construction
	/**
	 * Shared by every painted junction sign in drawJunction. Its commands are filled by drawSign
	 * and rotated in place on each call.
	 */
	private CarSprite carSprite;		// for junction sign rendering

	/**
	 * Blinker image.
	 */
	private Image blinkerImage;

	/**
	 * Image of drawable turn sign.
	 */
	private Image turnImage;

	/**
	 * Image of common 0-9 number.
	 */
	private Image numberImage;

	/**
	 * Car images, cached on demand if enabled.
	 */
	private Image[] carImages;

	/**
	 * Roadsign images, cached on demand if enabled.
	 */
	private Image[] roadsignImages;

	/**
	 * Crossroads images, cached on demand if enabled.
	 */
	private Image[] crossroadsImages;

	/**
	 * Tram image, cached on demand if enabled.
	 */
	private Image tramImage;

	/**
	 * Rails image, cached on demand if enabled.
	 */
	private Image railsImage;

	/**
	 * CrossroadsRenderer singleton instance.
	 */
	private static CrossroadsRenderer instance;

// ------------------------------------------------------------------------
// Methods
// ------------------------------------------------------------------------

	/**
	 * Returns the CrossroadsRenderer singleton instance.
	 *
	 * @return reference to newly or previously created CrossroadsRenderer singleton instance
	 * @throws GameException in case of image loading problem
	 */
	public static CrossroadsRenderer getInstance () throws GameException {

		// Created on the first call only. If the constructor throws, instance stays null and the
		// next call tries again.
		if (instance == null)
			instance = new CrossroadsRenderer ();

		return instance;
	}


	/**
	 * First and only constructor. Preload needed images. Create sign sprite.
	 *
	 * @throws GameException in case of image loading problem
	 */
	private CrossroadsRenderer () throws GameException {

		settings = Settings.getInstance ();

		pathBuilder = new StringBuffer (20);
		// The sprite covers the whole palette area; 100 is the byte capacity of its command
		// buffer.
		carSprite = new CarSprite (settings.palette.width, settings.palette.height, 100);

		// image caches, used by the getters while their flags are set

		carImages = new Image[settings.CARS_COUNT];

		// The flags may change after this, so each array is made whatever its flag is now.
		roadsignImages = new Image[settings.ROADSIGNS_COUNT];

		crossroadsImages = new Image[settings.CROSSROADS_COUNT];

		// early loading

		try {

			// These three images are loaded once and used by every draw call. Any missing file
			// makes construction fail with a GameException.
			blinkerImage = Image.createImage ("/images/blinker.png");
			turnImage = Image.createImage ("/images/turn.png");
			numberImage = Image.createImage ("/images/number.png");

		} catch (IOException e) {

			throw new GameException ("Cannot preload images: " + e.getMessage ());
		}
	}


	/**
	 * Loads the car image from file.
	 *
	 * @param car car index
	 * @throws GameException in case of loading error
	 */
	private Image loadCarImage (int car) throws GameException {

		// For car 7 this builds "/images/car/7.png".
		pathBuilder.setLength (0);
		pathBuilder.append ("/images/car/");
		pathBuilder.append (car);
		pathBuilder.append (".png");

		try {

			return Image.createImage (pathBuilder.toString ());

		} catch (IOException e) {

			throw new GameException ("Cannot load car image: " + e.getMessage ());
		}
	}


	/**
	 * Returns the car image.
	 * Lazy loads from file if the image was not previously loaded.
	 *
	 * @param car car index
	 * @return car image
	 * @throws GameException in case of loading error
	 */
	private Image getCarImage (int car) throws GameException {

		// Caching follows settings.cacheCars. With it off, every call decodes the file again.
		// When caching, car must be below settings.CARS_COUNT.
		if (settings.cacheCars) {

			if (carImages[car] == null)
				carImages[car] = loadCarImage (car);

			return carImages[car];
		}

		return loadCarImage (car);
	}


	/**
	 * Loads the tram image from file.
	 *
	 * @throws GameException in case of loading error
	 */
	private Image loadTramImage () throws GameException {

		try {

			return Image.createImage ("/images/tram.png");

		} catch (IOException e) {

			throw new GameException ("Cannot load tram image: " + e.getMessage ());
		}
	}


	/**
	 * Returns the tram image.
	 * Lazy loads from file if the image was not previously loaded.
	 *
	 * @return tram image
	 * @throws GameException in case of loading error
	 */
	private Image getTramImage () throws GameException {

		// Cached only while settings.cacheTram is set; otherwise the image is loaded on every call.
		if (settings.cacheTram) {

			if (tramImage == null)
				tramImage = loadTramImage ();

			return tramImage;
		}

		return loadTramImage ();
	}


	/**
	 * Loads the roadsign image from file.
	 *
	 * @param roadsign roadsign index
	 * @throws GameException in case of loading error
	 */
	private Image loadRoadsignImage (int roadsign) throws GameException {

		pathBuilder.setLength (0);
		pathBuilder.append ("/images/roadsign/");
		pathBuilder.append (roadsign);
		pathBuilder.append (".png");

		try {

			return Image.createImage (pathBuilder.toString ());

		} catch (IOException e) {

			throw new GameException ("Cannot load roadsign image: " + e.getMessage ());
		}
	}


	/**
	 * Returns the roadsign image.
	 * Lazy loads from file if the image was not previously loaded.
	 *
	 * @param roadsign roadsign index
	 * @return roadsign image
	 * @throws GameException in case of loading error
	 */
	private Image getRoadsignImage (int roadsign) throws GameException {

		// When settings.cacheRoadsigns is set, roadsign must be below settings.ROADSIGNS_COUNT.
		if (settings.cacheRoadsigns) {

			if (roadsignImages[roadsign] == null)
				roadsignImages[roadsign] = loadRoadsignImage (roadsign);

			return roadsignImages[roadsign];
		}

		return loadRoadsignImage (roadsign);
	}


	/**
	 * Loads the rails image from file.
	 *
	 * @throws GameException in case of loading error
	 */
	private Image loadRailsImage () throws GameException {

		try {

			return Image.createImage ("/images/rails.png");

		} catch (IOException e) {

			throw new GameException ("Cannot load rails image: " + e.getMessage ());
		}
	}


	/**
	 * Returns the rails image.
	 * Lazy loads from file if the image was not previously loaded.
	 *
	 * @return rails image
	 * @throws GameException in case of loading error
	 */
	private Image getRailsImage () throws GameException {

		// Cached only while settings.cacheRails is set; otherwise the image is loaded on every call.
		if (settings.cacheRails) {

			if (railsImage == null)
				railsImage = loadRailsImage ();

			return railsImage;
		}

		return loadRailsImage ();
	}


	/**
	 * Loads the crossroads image from file.
	 *
	 * @param crossroads crossroads index
	 * @throws GameException in case of loading error
	 */
	private Image loadCrossroadsImage (int crossroads) throws GameException {

		pathBuilder.setLength (0);
		pathBuilder.append ("/images/crossroads/");
		pathBuilder.append (crossroads);
		pathBuilder.append (".png");

		try {

			return Image.createImage (pathBuilder.toString ());

		} catch (IOException e) {

			throw new GameException ("Cannot load crossroads image: " + e.getMessage ());
		}
	}


	/**
	 * Returns the crossroads image.
	 * Lazy loads from file if the image was not previously loaded.
	 *
	 * @param crossroads crossroads index
	 * @return crossroads image
	 * @throws GameException in case of loading error
	 */
	private Image getCrossroadsImage (int crossroads) throws GameException {

		// While settings.cacheCrossroads is set, crossroads must be below settings.CROSSROADS_COUNT.
		if (settings.cacheCrossroads) {

			if (crossroadsImages[crossroads] == null)
				crossroadsImages[crossroads] = loadCrossroadsImage (crossroads);

			return crossroadsImages[crossroads];
		}

		return loadCrossroadsImage (crossroads);
	}


	/**
	 * Draws car image in given direction of travel.
	 * Also draws number in given column, placed according to the direction of travel.
	 *
	 * @param graphics specify the graphics context
	 * @param x x-axis position of car image
	 * @param y y-axis position of car image
	 * @param column number column value
	 * @param car car image index
	 * @param direction direction of travel
	 * @throws GameException in case of image loading error
	 */
	public void drawCar (Graphics graphics, int x, int y, int column, int car, int direction) throws GameException {

 		// Directions 1, 2 and 3 map to 90, 180 and 270 degrees, and any other value draws
 		// unrotated. Direction still indexes carXOffsets and carYOffsets, so it must be a valid
 		// index there.
 		int xOffset, yOffset;
		int angle = 0;

// first, draw car

		switch (direction) {

		case 1:
			angle = 90;
			break;

		case 2:
			angle = 180;
			break;

		case 3:
			angle = 270;
			break;

		default:
			break;
		}

		// The number drawing below narrows the clip, so it is widened to the full palette before
		// each image draw.
		graphics.setClip (0, 0, settings.palette.width, settings.palette.height);
		DirectUtils.getDirectGraphics (graphics).drawImage (getCarImage (car), x, y,
				Graphics.TOP | Graphics.LEFT, angle);	// draw rotated car image

// second, draw number

		xOffset = x + settings.palette.carXOffsets[direction];
		yOffset = y + settings.palette.carYOffsets[direction];

		// The clip is one digit cell, digitWidth by digitHeight. numberImage is a strip of such
		// cells, and shifting it left by column * digitWidth brings that cell under the clip.
		graphics.setClip (xOffset, yOffset, settings.palette.digitWidth, settings.palette.digitHeight);
		// With digitWidth 6 and column 3 the strip is drawn at xOffset - 18, showing strip pixels
		// 18 to 23.
		graphics.drawImage (numberImage, xOffset - column * settings.palette.digitWidth, yOffset,
				Graphics.TOP | Graphics.LEFT);
	}


	/**
	 * Draws tram image in given direction of travel.
	 * Also draws number in given column, placed according to the direction of travel.
	 *
	 * @param graphics specify the graphics context
	 * @param x x-axis position of tram image
	 * @param y y-axis position of tram image
	 * @param column number column value
	 * @param direction direction of travel
	 * @throws GameException in case of image loading error
	 */
	public void drawTram (Graphics graphics, int x, int y, int column, int direction) throws GameException {

		// Same direction-to-angle mapping as drawCar. Here direction indexes palette.tramXOffsets
		// and palette.tramYOffsets for the number position.
		int xOffset, yOffset;
		int angle = 0;
 
// first, draw tram

		switch (direction) {

		case 1:
			angle = 90;
			break;

		case 2:
			angle = 180;
			break;

		case 3:
			angle = 270;
			break;

		default:
			break;
		}

		graphics.setClip (0, 0, settings.palette.width, settings.palette.height);
		DirectUtils.getDirectGraphics (graphics).drawImage (getTramImage (), x, y,
				Graphics.TOP | Graphics.LEFT, angle);	// draw rotated tram image

// second, draw number

		xOffset = x + settings.palette.tramXOffsets[direction];
		yOffset = y + settings.palette.tramYOffsets[direction];

		graphics.setClip (xOffset, yOffset, settings.palette.digitWidth, settings.palette.digitHeight);
		// Drawing digitHeight higher puts the strip's second row of cells under the clip, so trams
		// show digits from that row rather than the row cars use.
		graphics.drawImage (numberImage, xOffset - column * settings.palette.digitWidth, yOffset - settings.palette.digitHeight,
				Graphics.TOP | Graphics.LEFT);
	}


	/**
	 * Draws roadsign in given direction of travel.
	 *
	 * @param graphics specify the graphics context
	 * @param x x-axis position of roadsign image
	 * @param y y-axis position of roadsign image
	 * @param roadsign roadsign image index
	 * @param direction direction of travel
	 * @throws GameException in case of image loading error
	 */
	public void drawRoadsign (Graphics graphics, int x, int y, int roadsign, int direction) throws GameException {

		int angle = 0;

		switch (direction) {

		case 1:
			angle = 90;
			break;

		case 2:
			angle = 180;
			break;

		case 3:
			angle = 270;
			break;

		default:
			break;
		}

		// Direction is used only for rotation here, so any value outside 1 to 3 draws unrotated.
		graphics.setClip (0, 0, settings.palette.width, settings.palette.height);
		DirectUtils.getDirectGraphics (graphics).drawImage (getRoadsignImage (roadsign), x, y,
				Graphics.TOP | Graphics.LEFT, angle);	// draw rotated roadsign image
	}


	/**
	 * Draws blinker image.
	 *
	 * @param graphics specify the graphics context
	 * @param x x-axis position of blinking image
	 * @param y y-axis position of blinking image
	 */
	public void drawBlinker (Graphics graphics, int x, int y) {

		// The number and turn draws leave a narrow clip, so it is widened to the full palette.
		graphics.setClip (0, 0, settings.palette.width, settings.palette.height);
		graphics.drawImage (blinkerImage, x, y, Graphics.TOP | Graphics.LEFT);
	}


	/**
	 * Draws one frame of the turn sign image, selected by column and row.
	 *
	 * @param graphics specify the graphics context
	 * @param x x-axis position of turn sign image
	 * @param y y-axis position of turn sign image
	 * @param column frame column in turn sign image
	 * @param row frame row in turn sign image
	 * @throws GameException in case of image loading error
	 */
	public void drawTurn (Graphics graphics, int x, int y, int column, int row) throws GameException {

		int width, height;
		int xOffset, yOffset;

 		// turnImage is a grid of frames turnWidth wide and turnHeight tall. With turnWidth 10,
 		// turnHeight 8, column 2 and row 1 the image is shifted by (20, 8).
 		width = settings.palette.turnWidth;
		height = settings.palette.turnHeight;

		xOffset = column * width;
		yOffset = row * height;

		// The clip stays set to this frame after return.
		graphics.setClip (x, y, width, height);
		graphics.drawImage (turnImage, x - xOffset, y - yOffset, Graphics.TOP | Graphics.LEFT);
	}


	/**
	 * Draws junction, either a painted sign or a crossroads image, plus rails where needed.
	 *
	 * @param graphics specify the graphics context
	 * @param index junction index
	 * @throws GameException in case of image loading error
	 */
	public void drawJunction (Graphics graphics, int index) throws GameException {

		// Reset first because the number and turn draws leave a narrow clip.
		graphics.setClip (0, 0, settings.palette.width, settings.palette.height);

		// Indexes 0 to 11 and 14 draw a painted sign, and an index not listed draws nothing. The
		// sprite is rotated in place, so each case paints it again before rotating.
		switch (index) {

		case 0:
			SignPainter.drawSign (carSprite, 3);
			carSprite.rotate (270);
			carSprite.render (graphics);
			break;

		case 1:
			SignPainter.drawSign (carSprite, 3);
			carSprite.rotate (90);
			carSprite.render (graphics);
			break;

		case 2:
			SignPainter.drawSign (carSprite, 3);
			carSprite.rotate (180);
			carSprite.render (graphics);
			break;

		case 3:
			SignPainter.drawSign (carSprite, 3);
			carSprite.render (graphics);
			break;

		case 4:
			SignPainter.drawSign (carSprite, 4);
			carSprite.render (graphics);
			break;

		case 5:
			SignPainter.drawSign (carSprite, 4);
			carSprite.rotate (180);
			carSprite.render (graphics);
			break;

		case 6:
			SignPainter.drawSign (carSprite, 4);
			carSprite.rotate (270);
			carSprite.render (graphics);
			break;

		case 7:
			SignPainter.drawSign (carSprite, 4);
			carSprite.rotate (90);
			carSprite.render (graphics);
			break;

		case 8:
			SignPainter.drawSign (carSprite, 11);
			carSprite.rotate (270);
			carSprite.render (graphics);
			break;

		case 9:
			SignPainter.drawSign (carSprite, 11);
			carSprite.rotate (90);
			carSprite.render (graphics);
			break;

		case 10:
			SignPainter.drawSign (carSprite, 11);
			carSprite.rotate (180);
			carSprite.render (graphics);
			break;

		case 11:
			SignPainter.drawSign (carSprite, 11);
			carSprite.render (graphics);
			break;

		case 12:
			// Indexes 12 and 13 share crossroads image 12, the latter rotated by 90 degrees. With
			// caching on this needs settings.CROSSROADS_COUNT above 12.
			graphics.drawImage (getCrossroadsImage (12), 0, 0, Graphics.TOP | Graphics.LEFT);
			break;

		case 13:
			DirectUtils.getDirectGraphics (graphics).drawImage (getCrossroadsImage (12), 0, 0, Graphics.TOP | Graphics.LEFT, 90);
			break;

		case 14:
			SignPainter.drawSign (carSprite, 14);
			carSprite.render (graphics);
			break;
		}

// drawing rails

		switch (index) {

		// Only indexes 4 to 11 get rails. Each pair uses one railsX/railsY entry with its own
		// rotation: entry 0 unrotated, 2 at 180, 3 at 270 and 1 at 90.
		case 4:
		case 11:
			graphics.drawImage (getRailsImage (), settings.palette.railsX[0], settings.palette.railsY[0], Graphics.TOP | Graphics.LEFT);
			break;

		case 5:
		case 10:
			DirectUtils.getDirectGraphics (graphics).drawImage (getRailsImage (), settings.palette.railsX[2], settings.palette.railsY[2], Graphics.TOP | Graphics.LEFT, 180);
			break;

		case 6:
		case 8:
			DirectUtils.getDirectGraphics (graphics).drawImage (getRailsImage (), settings.palette.railsX[3], settings.palette.railsY[3], Graphics.TOP | Graphics.LEFT, 270);
			break;

		case 7:
		case 9:
			DirectUtils.getDirectGraphics (graphics).drawImage (getRailsImage (), settings.palette.railsX[1], settings.palette.railsY[1], Graphics.TOP | Graphics.LEFT, 90);
			break;
		}
	}
}
