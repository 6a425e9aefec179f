// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves;
// it hands on to MIDP 2.0's own full screen mode.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

// Platno pres celou obrazovku; softkeys prichazeji do keyPressed
public abstract class FullCanvas extends Canvas {

	/**
	 * Commands can still be added here, unlike Nokia's FullCanvas, whose addCommand throws
	 * IllegalStateException.
	 */
	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
