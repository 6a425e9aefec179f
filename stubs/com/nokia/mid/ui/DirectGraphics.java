// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

// Rozsirene kresleni: obrazek otoceny o 90, 180 nebo 270 stupnu proti smeru hodinovych rucicek
public interface DirectGraphics {

	/**
	 * Only drawImage is declared, unlike Nokia's DirectGraphics, which also has pixel, polygon and
	 * triangle methods.
	 */
	public void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
