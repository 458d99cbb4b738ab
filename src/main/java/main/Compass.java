/*
 * Draws a heading dial with Processing onto the given PApplet: a black square, grey rings, a fixed
 * yellow forward arrow, a white arrow turned by the heading, compass ticks, N/S/W/E letters, a
 * numeric heading box and a GPS_fix badge. The constructor only stores the centre position and
 * size. All drawing happens in renderCompass, which keeps the last heading in head.
 */
package main;

import processing.core.PApplet;

public class Compass {

	PApplet parent;

	int GPS_update;
	int GPS_fix;

	int compassXPos;
	int compassYPos;
	float compassSize;
	float angCalc;
	float head; // heading in degrees

	public Compass(PApplet p, int _xCom, int _yCom, float _comSize) {
		parent = p;
		compassXPos = _xCom;
		compassYPos = _yCom;
		compassSize = _comSize;
	}

	public void renderCompass(float direction) {
		head = direction;
		// The pushed matrix holds the translation and the heading rotation; it is popped before
		// the ticks, which is why they add compassXPos and compassYPos themselves.
		parent.pushMatrix();
		// These flags are reset on every call, so the colour choices below always take the
		// GPS_update == 1 arm (grey 125) and the GPS_fix == 0 arms (red badge, yellow text).
		GPS_update = 1;
		GPS_fix = 0;
		parent.translate(compassXPos, compassYPos);
		parent.fill(0, 0, 0);
		parent.strokeWeight(3);
		parent.stroke(0);
		parent.rectMode(PApplet.CORNERS);
		// compassSize is replaced by 29 on each call, whatever the constructor passed, so the
		// square spans ±72.5 pixels (29 × 2.5) around the centre.
		compassSize = 29;
		parent.rect(-compassSize * 2.5f, -compassSize * 2.5f,compassSize * 2.5f, compassSize * 2.5f);
		parent.strokeWeight(1.5f);

		if (GPS_update == 1) {
			parent.fill(125);
			parent.stroke(125);
		} else {
			parent.fill(160);
			parent.stroke(160);
		}
		// axle circles
		parent.ellipse(0, 0, compassSize * 4 + 7, compassSize * 4 + 7);
		// front arrow
		parent.strokeWeight(4);
		parent.stroke(255, 255, 100);
		parent.line(0, 0, 0, -compassSize * 2.4f);
		parent.line(0, -compassSize * 2.4f, -5, -compassSize * 2.4f + 10);
		parent.line(0, -compassSize * 2.4f, 5, -compassSize * 2.4f + 10);

		parent.strokeWeight(1.5f);
		parent.fill(0);
		parent.stroke(0);
		parent.ellipse(0, 0, compassSize * 2.6f + 7, compassSize * 2.6f + 7);
		// real heading arrow
		parent.stroke(255);
		// Processing's y axis points down, so a positive angle turns clockwise: 0 leaves the arrow
		// pointing up and 90 points it right, toward E.
		parent.rotate(PApplet.radians(direction));
		parent.line(0, compassSize * 0.2f, 0, -compassSize * 1.3f);
		parent.line(0, -compassSize * 1.3f, -5, -compassSize * 1.3f + 10);
		parent.line(0, -compassSize * 1.3f, 5, -compassSize * 1.3f + 10);

		parent.popMatrix();
		// hours
		for (int i = 0; i <= 12; i++) {
			angCalc = (i * PApplet.PI / 6);
			if (i % 3 != 0) {
				parent.stroke(75);
				parent.line(compassXPos + PApplet.cos(angCalc) * compassSize * 2.0f, compassYPos + PApplet.sin(angCalc) * compassSize * 2.0f, compassXPos + PApplet.cos(angCalc) * compassSize * 1.6f, compassYPos + PApplet.sin(angCalc) * compassSize * 1.6f);
			} else {
				parent.stroke(255);
				parent.line(compassXPos + PApplet.cos(angCalc) * compassSize * 2.2f, compassYPos + PApplet.sin(angCalc) * compassSize * 2.2f, compassXPos + PApplet.cos(angCalc) * compassSize * 1.9f, compassYPos + PApplet.sin(angCalc) * compassSize * 1.9f);
			}
		}
		parent.text("N", compassXPos - 5, compassYPos - 22 - compassSize * 0.9f);
		parent.text("S", compassXPos - 5, compassYPos + 32 + compassSize * 0.9f);
		parent.text("W", compassXPos - 33 - compassSize * 0.9f,compassYPos + 6);
		parent.text("E", compassXPos + 21 + compassSize * 0.9f,compassYPos + 6);
		parent.noStroke();

		// Heading value is displayed in numerical form on the display
		parent.fill(80, 80, 80, 130);
		parent.rect(compassXPos - 22, compassYPos - 8, compassXPos + 22,
				compassYPos + 9);
		parent.fill(255, 255, 127);
		// Shifts the text left 3 pixels at 10° or more and 6 at 100° or more so wider numbers stay
		// centred; for head = 123 it starts at compassXPos − 17. head is a float, so it prints
		// with a decimal, such as 123.0°.
		parent.text(head + "°", compassXPos - 11
				- (head >= 10 ? (head >= 100 ? 6 : 3) : 0), compassYPos + 6);
		// GPS_update, GPS_fix informations

		parent.fill(255, 255, 0);
		if (GPS_fix == 0) {
			parent.fill(127, 0, 0);
		} else {
			parent.fill(0, 255, 0);
		}

		// With compassSize 29 the badge sits about 61 pixels right of and 58 below the centre, at
		// the square's lower right.
		parent.ellipse(compassXPos + 3 + compassSize * 2.1f, compassYPos + 3
				+ compassSize * 2.0f, 12, 12);
		parent.rect(compassXPos - 28 + compassSize * 2.1f, compassYPos + 1
				+ compassSize * 2.0f, compassXPos + 9 + compassSize * 2.1f,
				compassYPos + 13 + compassSize * 2.0f);

		if (GPS_fix == 0) {

			parent.fill(255, 255, 0);
		} else {
			parent.fill(0, 50, 0);
		}

		parent.text("GPS_fix", compassXPos - 27 + compassSize * 2.1f,
				compassYPos + 10 + compassSize * 2.0f);
	}

}
