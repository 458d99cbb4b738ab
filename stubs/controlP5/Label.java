/*
 * Stand-in for the ControlP5 GUI library: the caption or value text of a controller.
 */
package controlP5;

import processing.core.PApplet;

public class Label {

	String text;
	boolean visible = true, upperCase;
	int color = 255, alignX = PApplet.LEFT, alignY = PApplet.TOP;
	Style style = new Style();

	public static class Style {
		public int marginTop;
	}

	Label(String text) {
		this.text = text;
	}

	public Label set(String text) {
		this.text = text;
		return this;
	}

	public Label setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public Label align(int x, int y) {
		alignX = x;
		alignY = y;
		return this;
	}

	public Label setColor(int color) {
		this.color = color;
		return this;
	}

	public Label toUpperCase(boolean upperCase) {
		this.upperCase = upperCase;
		return this;
	}

	public Style style() {
		return style;
	}

	/**
	 * Centred in the box (x, y, w, h) where aligned to CENTER, else just below it.
	 */
	void draw(PApplet p, float x, float y, float w, float h) {
		if (!visible) {
			return;
		}
		p.fill(color);
		p.textAlign(alignX, alignY);
		p.text(upperCase ? text.toUpperCase() : text, alignX == PApplet.CENTER ? x + w / 2 : x,
				(alignY == PApplet.CENTER ? y + h / 2 : y + h) + style.marginTop);
	}
}
