/*
 * Stand-in for the ControlP5 GUI library: a toggle that a click turns on (1) or off (0).
 */
package controlP5;

import processing.core.PApplet;

public class Toggle extends Controller<Toggle> {

	Toggle(ControlP5 cp5, String name) {
		super(cp5, name, 20, 20);
		max = 1;
	}

	public Toggle setValue(boolean on) {
		return setValue(on ? 1 : 0);
	}

	void click(int mx, int my) {
		setValue(value == 0);
	}

	void draw(PApplet p) {
		p.fill(value == 0 ? BACK : ACTIVE);
		p.rect(x, y, w, h);
		caption.draw(p, x, y + 2, w, h);
	}
}
