/*
 * Stand-in for the ControlP5 GUI library: a button that hands a click to the sketch.
 */
package controlP5;

import processing.core.PApplet;

public class Button extends Controller<Button> {

	Button(ControlP5 cp5, String name) {
		super(cp5, name, 60, 20);
	}

	void click(int mx, int my) {
		cp5.broadcast(this);
	}

	void draw(PApplet p) {
		p.fill(cp5.active == this ? ACTIVE : FORE);
		p.rect(x, y, w, h);
		caption.draw(p, x, y + 2, w, h);
	}
}
