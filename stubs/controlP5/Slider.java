/*
 * Stand-in for the ControlP5 GUI library: a vertical slider (all of CockPit02's are taller than
 * wide). Mode 0 fills up to the value, mode 1 draws a handle there.
 */
package controlP5;

import processing.core.PApplet;

public class Slider extends Controller<Slider> {

	int sliderMode;

	Slider(ControlP5 cp5, String name) {
		super(cp5, name, 10, 100);
	}

	public Slider setSliderMode(int mode) {
		sliderMode = mode;
		return this;
	}

	void drag(int mx, int my, int dx, int dy) {
		setValue(PApplet.map(my, y + h, y, min, max));
	}

	void draw(PApplet p) {
		float level = h * (value - min) / (max - min);
		p.fill(BACK);
		p.rect(x, y, w, h);
		p.fill(cp5.active == this ? ACTIVE : FORE);
		if (sliderMode == 0) {
			p.rect(x, y + h - level, w, level);
		} else {
			p.rect(x, y + (h - 8) * (1 - level / h), w, 8);
		}
		caption.draw(p, x, y + 2, w, h);
		valueLabel.draw(p, x, y - 12, w, 0);
	}
}
