/*
 * Stand-in for the ControlP5 GUI library: a round knob turned by a drag, horizontal (drag
 * direction 0) or vertical (1), across its whole range over its diameter.
 */
package controlP5;

import processing.core.PApplet;

public class Knob extends Controller<Knob> {

	static final float START = PApplet.PI * 0.75f, SWEEP = PApplet.PI * 1.5f;

	int tickMarks, tickMarkLength, dragDirection;
	boolean snap;

	Knob(ControlP5 cp5, String name) {
		super(cp5, name, 80, 80);
		valueLabel.align(PApplet.CENTER, PApplet.CENTER);
	}

	public Knob setRadius(float radius) {
		return setSize((int) (radius * 2), (int) (radius * 2));
	}

	public Knob setNumberOfTickMarks(int count) {
		tickMarks = count;
		return this;
	}

	public Knob setTickMarkLength(int length) {
		tickMarkLength = length;
		return this;
	}

	public Knob snapToTickMarks(boolean snap) {
		this.snap = snap;
		return this;
	}

	public Knob setDragDirection(int direction) {
		dragDirection = direction;
		return this;
	}

	public Knob setValue(float v) {
		float step = (max - min) / tickMarks;
		return super.setValue(snap ? min + Math.round((v - min) / step) * step : v);
	}

	void drag(int mx, int my, int dx, int dy) {
		setValue(value + (dragDirection == 0 ? dx : -dy) * (max - min) / w);
	}

	void draw(PApplet p) {
		float r = w / 2, cx = x + r, cy = y + r;
		p.fill(BACK);
		p.ellipse(cx, cy, w, w);
		p.fill(cp5.active == this ? ACTIVE : FORE);
		p.arc(cx, cy, w, w, START, START + SWEEP * (value - min) / (max - min));
		p.fill(BACK);
		p.ellipse(cx, cy, w * 0.7f, w * 0.7f);
		p.stroke(255);
		for (int i = 0; i <= tickMarks; i++) {
			float a = START + SWEEP * i / tickMarks;
			p.line(cx + PApplet.cos(a) * r, cy + PApplet.sin(a) * r,
					cx + PApplet.cos(a) * (r + tickMarkLength), cy + PApplet.sin(a) * (r + tickMarkLength));
		}
		p.noStroke();
		valueLabel.draw(p, x, y, w, w);
		caption.draw(p, x, y + 4, w, w);
	}
}
