/*
 * Stand-in for the ControlP5 GUI library: a list under a bar. A click on the bar opens or closes
 * it, the wheel scrolls it, and a click on an item makes the item's value the list's value.
 */
package controlP5;

import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;

public class ListBox extends Controller<ListBox> {

	int itemHeight = 13, barHeight = 10, top;
	boolean open = true;
	List<String> itemTexts = new ArrayList<String>();
	List<Integer> itemValues = new ArrayList<Integer>();

	ListBox(ControlP5 cp5, String name) {
		super(cp5, name, 100, 100);
	}

	public ListBox setItemHeight(int height) {
		itemHeight = height;
		return this;
	}

	public ListBox setBarHeight(int height) {
		barHeight = height;
		return this;
	}

	public ListBox addItem(String text, int value) {
		itemTexts.add(text);
		itemValues.add(value);
		return this;
	}

	public void close() {
		open = false;
	}

	int fits() {
		return (int) (h / itemHeight);
	}

	int rows() {
		return Math.min(fits(), itemTexts.size() - top);
	}

	void scroll(int steps) {
		top = PApplet.constrain(top + steps, 0, Math.max(0, itemTexts.size() - fits()));
	}

	boolean inside(int mx, int my) {
		return mx >= x && mx < x + w && my >= y - barHeight && my < y + (open ? rows() * itemHeight : 0);
	}

	void click(int mx, int my) {
		if (my < y) {
			open = !open;
		} else {
			value = itemValues.get(top + (int) ((my - y) / itemHeight));
			cp5.broadcast(this);
		}
	}

	void draw(PApplet p) {
		p.fill(cp5.active == this ? ACTIVE : FORE);
		p.rect(x, y - barHeight, w, barHeight);
		caption.draw(p, x + 3, y - barHeight, w, 0);
		p.textAlign(PApplet.LEFT, PApplet.TOP);
		for (int i = 0; open && i < rows(); i++) {
			p.fill(itemValues.get(top + i) == value ? FORE : BACK);
			p.rect(x, y + i * itemHeight, w, itemHeight - 1);
			p.fill(255);
			p.text(itemTexts.get(top + i), x + 3, y + i * itemHeight + 2);
		}
	}
}
