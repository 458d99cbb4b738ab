/*
 * Stand-in for the ControlP5 GUI library: a line of text.
 */
package controlP5;

import processing.core.PApplet;

public class Textlabel extends Controller<Textlabel> {

	Textlabel(ControlP5 cp5, String name) {
		super(cp5, name, 0, 0);
	}

	public Textlabel setValue(String text) {
		valueLabel.set(text);
		return this;
	}

	void draw(PApplet p) {
		valueLabel.draw(p, x, y, 0, 0);
	}
}
