/*
 * Draws two small attitude dials side by side below a given point: the left one turned by angX for
 * roll, the right one by angY for pitch, each with its angle printed above it in whole degrees.
 */
package main;

import processing.core.PApplet;

public class FlyLevel {

	float LevelPosX;
	float LevelPosY;

	PApplet parent;

	public FlyLevel(PApplet p, int _LevelPosX, int _LevelPosY) {
		parent = p;
		LevelPosX = _LevelPosX;
		LevelPosY = _LevelPosY;

	}

	public void renderFlyLevel(float angX, float angY) {

		float arrowSize = 38;
		parent.fill(255, 255, 127);
		// The int casts truncate toward zero, so -3.7 shows as -3°; the angY value sits over the
		// right dial and the angX value over the left.
		parent.text((int) angY + "°", LevelPosX + 52, LevelPosY + 78);
		parent.text((int) angX + "°", LevelPosX - 62, LevelPosY + 78);

		// ROLL Indicator
		parent.pushMatrix();
		parent.translate(LevelPosX - 34, LevelPosY + 112);
		parent.fill(50, 50, 50);
		parent.noStroke();
		parent.ellipse(0, 0, 66, 66);
		parent.rotate(PApplet.radians(angX));
		parent.fill(255, 255, 127);

		parent.strokeWeight(1.5f);
		parent.stroke(127, 127, 127);
		parent.line(-30, 1, 30, 1); // lower reference line
		parent.stroke(255, 255, 255);
		parent.line(-30, 0, 30, 0); // upper reference line
		parent.line(0, 0, 0, -10); // center reference line
		parent.popMatrix();

		// PITCH Indicator
		parent.pushMatrix();
		parent.translate(LevelPosX + 34, LevelPosY + 112);

		parent.fill(50, 50, 50);
		parent.noStroke();
		parent.ellipse(0, 0, 66, 66);
		parent.rotate(PApplet.radians(angY));
		parent.fill(255, 255, 127);

		parent.strokeWeight(1.5f);
		parent.stroke(127, 127, 127);
		parent.line(-30, 1, 30, 1); // lower reference line
		parent.stroke(255, 255, 255);
		parent.line(-30, 0, 30, 0); // upper reference line
		// These two short strokes form an arrowhead at the right end of the line, each reaching
		// about 6.3 pixels (38 / 6) back and to the side.
		parent.line(30, 0, 30 - arrowSize / 6, arrowSize / 6);
		parent.line(30, 0, 30 - arrowSize / 6, -arrowSize / 6);
		parent.popMatrix();

	}

}
