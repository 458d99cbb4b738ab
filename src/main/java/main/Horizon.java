/*
 * Draws an artificial horizon centred at the given position: a sky and earth disc turned by angX,
 * a pitch ladder shifted by angY, side markers and a red aircraft symbol. renderHorizon does
 * everything inside one pushed matrix, so the translation and roll rotation apply to every shape,
 * including the side triangles and the aircraft cross, and none of it leaks into later drawing.
 */
package main;

import processing.core.PApplet;
import processing.core.PFont;

public class Horizon {

	PApplet parent;

	/**
	 * Field initialisers run in order, so with a frame of 180 the instrument radius is 82, white
	 * lines span ±36 and grey lines ±22 (180 / 8 truncated).
	 */
	int horizonFrame = 180;
	int horizonInstrSize = horizonFrame / 2 - 8;
	int horizonWhiteLines = horizonFrame / 5;
	int horizonGreyLines = horizonFrame / 8;
	float LevelControl;
	int horizonPosX = 0;
	int horizonPosY = 0;
	PFont font12;

	Horizon(PApplet p, int _horizonPosX, int _horizonPosY) {
		parent = p;
		font12 = parent.createFont("arial", 12);
		horizonPosX = _horizonPosX;
		horizonPosY = _horizonPosY;
	}

	public void renderHorizon(float angZ, float angY, float angX) {

		// Clamps angY to ±82 so that LevelControl / horizonInstrSize stays within [−1, 1] for
		// acos; angY = 100 becomes 82 and gives an angle of 0.
		LevelControl = (angY < -horizonInstrSize) ? -horizonInstrSize
				: ((angY > horizonInstrSize) ? horizonInstrSize : angY); // limitare

		parent.pushMatrix();
		parent.translate(horizonPosX, horizonPosY);
		parent.noStroke();
		parent.fill(50, 50, 50);
		parent.ellipse(0, 0, horizonFrame, horizonFrame);
		parent.rotate(PApplet.radians(angX)); // Rotation of SkyBlue/EarthBrown
												// ball

		parent.strokeWeight(1);
		parent.stroke(90, 90, 90);// lower point of Outline grey ball axle
		parent.arc(0, 0, horizonFrame - 10, horizonFrame - 10, 0,
				PApplet.TWO_PI);
		parent.stroke(190, 190, 190);
		parent.arc(0, 0, horizonFrame - 12, horizonFrame - 12, 0,
				PApplet.TWO_PI);

		parent.strokeWeight(1);
		parent.stroke(255, 255, 255);
		// main axle, color shown here is EarthBrown
		parent.fill(124, 73, 31);
		// angle is half the sky sector: angY = 0 gives π/2, a sky half centred on 3π/2, which is
		// straight up because y points down; larger angY shrinks it.
		float angle = PApplet.acos(LevelControl / horizonInstrSize); // trigonometry
																		// used
																		// to
																		// rotate
																		// and
																		// limit
																		// lateral
																		// triangles
		parent.arc(0, 0, horizonFrame - 14, horizonFrame - 14, 0,
				PApplet.TWO_PI);
		parent.fill(38, 139, 224);
		// color shown here is SkyBlue
		parent.arc(0, 0, horizonFrame - 14, horizonFrame - 14, PApplet.HALF_PI
				- angle + PApplet.PI, PApplet.HALF_PI + angle + PApplet.PI);

		// The filled arc is a pie wedge from the centre, so the triangle between centre and chord
		// corrects it: for angY > 0 the wedge is narrower than a half and the brown triangle cuts
		// it back to the segment above the chord; otherwise the triangle stays sky blue and fills
		// the gap below the centre, leaving a straight horizon at y = −LevelControl.
		float x = PApplet.sin(angle) * horizonInstrSize;
		if (angY > 0) {
			parent.fill(124, 73, 31); // Color shown here is EarthBrown
										// triangle
		}
		parent.noStroke();
		parent.triangle(0, 0, x, -LevelControl, -x, -LevelControl); // central
																	// triangle

		parent.strokeWeight(1);
		for (int i = 0; i < 8; i++) {
			int j = i * 15;
			// Upper part
			if (angY <= 35 - j && angY >= -65 - j) {
				parent.stroke(255, 255, 255);
				parent.line(-horizonWhiteLines, -15 - j - angY,
						horizonWhiteLines, -15 - j - angY);
				parent.fill(255, 255, 255);
				parent.textFont(font12);
				parent.text("+" + (i + 1) + "0", 45, -12 - j - angY);
				parent.text("+" + (i + 1) + "0", -65, -12 - j - angY);
			}
			// The grey half-step rungs use the same window, shifted by 7 pixels.
			if (angY <= 42 - j && angY >= -58 - j) {
				parent.stroke(167, 167, 167);
				parent.line(-horizonGreyLines, -7 - j - angY, horizonGreyLines,
						-7 - j - angY);
			}
			// Lower part
			if (angY <= 65 + j && angY >= -35 + j) {
				parent.stroke(255, 255, 255);
				parent.line(-horizonWhiteLines, 15 + j - angY, horizonWhiteLines,
						15 + j - angY);
				parent.fill(255, 255, 255);
				parent.textFont(font12);
				parent.text("-" + (i + 1) + "0", 45, 17 + j - angY);
				parent.text("-" + (i + 1) + "0", -65, 17 + j - angY);
			}
			if (angY <= 58 + j && angY >= -42 + j) {
				parent.stroke(127, 127, 127);
				parent.line(-horizonGreyLines, 7 + j - angY, horizonGreyLines,
						7 + j - angY);
			}
		}
		parent.strokeWeight(2);
		parent.stroke(255, 255, 255);
		// horizon zero line
		if (angY <= 50 && angY >= -50) {
			parent.line(-horizonWhiteLines, -angY, horizonWhiteLines, -angY);
			parent.fill(255, 255, 255);
			parent.textFont(font12);
			parent.text("0", 74, 4 - angY);
			parent.text("0", -84, 4 - angY);
		}

		parent.strokeWeight(1);
		// Lateral fixed triangles
		parent.stroke(60, 60, 60);
		// Fill color shown here is gray
		parent.fill(180, 180, 180, 255);
		// Placed at the instrument radius, each pointing inward to x = ±60 (180 / 3).
		parent.triangle(-horizonInstrSize, -8, -horizonInstrSize, 8,
				-horizonFrame / 3, 0);
		parent.triangle(horizonInstrSize, -8, horizonInstrSize, 8,
				horizonFrame / 3, 0);

		// Cross reference symbol of aircraft
		parent.strokeWeight(2);
		parent.stroke(255, 0, 0);
		parent.line(-30, 0, -5, 0);
		parent.line(-5, 0, -5, 10);
		parent.line(5, 0, 30, 0);
		parent.line(5, 0, 5, 10);
		parent.line(0, -10, 0, 10);

		// Closes matrix reference system
		parent.popMatrix();

	}
}
