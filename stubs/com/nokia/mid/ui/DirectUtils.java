// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves;
// rotated drawing is handed on to MIDP 2.0's Graphics.drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

	// Vraci DirectGraphics kreslici do daneho kontextu
	public static DirectGraphics getDirectGraphics(final Graphics graphics) {
		return new DirectGraphics() {
			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				// Sprite transforms turn clockwise, manipulation counter-clockwise
				int transform;
				switch (manipulation) {
					case 90: transform = Sprite.TRANS_ROT270; break;
					case 180: transform = Sprite.TRANS_ROT180; break;
					case 270: transform = Sprite.TRANS_ROT90; break;
					// Flip flags and combined manipulations fall through to no transform here,
					// unlike Nokia's API, which flips and combines them.
					default: transform = Sprite.TRANS_NONE; break;
				}
				graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
