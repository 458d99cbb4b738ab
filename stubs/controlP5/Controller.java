/*
 * Stand-in for the ControlP5 GUI library: the part that all its controllers share.
 */
package controlP5;

import processing.core.PApplet;

public abstract class Controller<T extends Controller<T>> {

	static final int BACK = 0xff1c3a57, FORE = 0xff3d7eb8, ACTIVE = 0xff7fc4f0;

	ControlP5 cp5;
	String name;
	int id;
	float x, y, w, h;
	float min = 0, max = 100, value;
	Label caption, valueLabel = new Label("");

	Controller(ControlP5 cp5, String name, int w, int h) {
		this.cp5 = cp5;
		this.name = name;
		this.w = w;
		this.h = h;
		caption = new Label(name);
	}

	@SuppressWarnings("unchecked")
	T self() {
		return (T) this;
	}

	public T setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		return self();
	}

	public T setSize(int w, int h) {
		this.w = w;
		this.h = h;
		return self();
	}

	public T setWidth(int w) {
		this.w = w;
		return self();
	}

	public T setHeight(int h) {
		this.h = h;
		return self();
	}

	public T setRange(float min, float max) {
		this.min = min;
		this.max = max;
		value = PApplet.constrain(value, min, max);
		return self();
	}

	/**
	 * Keeps the value within the range and hands it to the sketch.
	 */
	public T setValue(float v) {
		value = PApplet.constrain(v, min, max);
		valueLabel.set(format());
		cp5.broadcast(this);
		return self();
	}

	public T setLabel(String text) {
		caption.set(text);
		return self();
	}

	public Label getCaptionLabel() {
		return caption;
	}

	public Label getValueLabel() {
		return valueLabel;
	}

	public Label captionLabel() {
		return caption;
	}

	public Label valueLabel() {
		return valueLabel;
	}

	public String name() {
		return name;
	}

	public float value() {
		return value;
	}

	/**
	 * Returns the value label's text, which setValue fills with format(), so a value of 42.5 gives
	 * "42.50". ControlP5 instead returns a separate string value that most controllers leave
	 * empty.
	 */
	public String getStringValue() {
		return valueLabel.text;
	}

	String format() {
		return PApplet.nf(value, 0, 2);
	}

	boolean inside(int mx, int my) {
		return mx >= x && mx < x + w && my >= y && my < y + h;
	}

	void drag(int mx, int my, int dx, int dy) {
	}

	void click(int mx, int my) {
	}

	abstract void draw(PApplet p);
}
