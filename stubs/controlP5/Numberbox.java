/*
 * Stand-in for the ControlP5 GUI library: a number box that a drag steps by its multiplier,
 * horizontally (direction 0) or vertically (1, up adds), shown with its decimal precision.
 */
package controlP5;

import processing.core.PApplet;

public class Numberbox extends Controller<Numberbox> {

	int direction, decimals = 2;
	float multiplier = 1;

	Numberbox(ControlP5 cp5, String name) {
		super(cp5, name, 100, 20);
	}

	public Numberbox setDirection(int direction) {
		this.direction = direction;
		return this;
	}

	public Numberbox setMultiplier(float multiplier) {
		this.multiplier = multiplier;
		return this;
	}

	public Numberbox setDecimalPrecision(int decimals) {
		this.decimals = decimals;
		valueLabel.set(format());
		return this;
	}

	String format() {
		return PApplet.nf(value, 0, decimals);
	}

	void drag(int mx, int my, int dx, int dy) {
		setValue(value + (direction == 0 ? dx : -dy) * multiplier);
	}

	void draw(PApplet p) {
		p.fill(cp5.active == this ? ACTIVE : BACK);
		p.rect(x, y, w, h);
		valueLabel.draw(p, x + 3, y + 4, w, 0);
		caption.draw(p, x, y + 2, w, h);
	}
}
