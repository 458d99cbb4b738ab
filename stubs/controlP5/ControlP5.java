/*
 * Stand-in for the ControlP5 GUI library, which no reachable registry serves. Only the members
 * that CockPit02 calls, written from those calls. It draws its controllers after the sketch's
 * draw(), turns the mouse into values and hands every change to the sketch.
 */
package controlP5;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.core.PFont;
import processing.event.MouseEvent;

public class ControlP5 {

	PApplet papplet;
	PFont font;
	List<Controller<?>> controllers = new ArrayList<Controller<?>>();
	Controller<?> active;
	int lastX, lastY;

	public ControlP5(PApplet theApplet) {
		papplet = theApplet;
		font = papplet.createFont("SansSerif", 10);
		papplet.registerMethod("draw", this);
		papplet.registerMethod("mouseEvent", this);
	}

	<C extends Controller<?>> C add(C controller) {
		controller.id = controllers.size();
		controllers.add(controller);
		return controller;
	}

	public Slider addSlider(String name) {
		return add(new Slider(this, name));
	}

	public Knob addKnob(String name) {
		return add(new Knob(this, name));
	}

	public Numberbox addNumberbox(String name) {
		return add(new Numberbox(this, name));
	}

	public Button addButton(String name) {
		return add(new Button(this, name));
	}

	public Toggle addToggle(String name) {
		return add(new Toggle(this, name));
	}

	public ListBox addListBox(String name) {
		return add(new ListBox(this, name));
	}

	public Textlabel addTextlabel(String name, String text, int x, int y) {
		return add(new Textlabel(this, name)).setPosition(x, y).setValue(text);
	}

	/**
	 * Called by Processing after the sketch's draw().
	 */
	public void draw() {
		papplet.pushStyle();
		papplet.textFont(font);
		papplet.rectMode(PApplet.CORNER);
		papplet.noStroke();
		for (Controller<?> c : controllers) {
			c.draw(papplet);
		}
		papplet.popStyle();
	}

	/**
	 * Called by Processing for each mouse event. A press picks the topmost controller under the
	 * mouse, a drag moves its value, and a release over it is a click.
	 */
	public void mouseEvent(MouseEvent e) {
		int x = e.getX(), y = e.getY();
		switch (e.getAction()) {
		case MouseEvent.PRESS:
			active = null;
			for (Controller<?> c : controllers) {
				if (c.inside(x, y)) {
					active = c;
				}
			}
			break;
		case MouseEvent.DRAG:
			if (active != null) {
				active.drag(x, y, x - lastX, y - lastY);
			}
			break;
		case MouseEvent.RELEASE:
			if (active != null && active.inside(x, y)) {
				active.click(x, y);
			}
			active = null;
			break;
		case MouseEvent.WHEEL:
			for (Controller<?> c : controllers) {
				if (c instanceof ListBox && c.inside(x, y)) {
					((ListBox) c).scroll(e.getCount());
				}
			}
			break;
		}
		lastX = x;
		lastY = y;
	}

	/**
	 * Sets the sketch's field that has the controller's name, where there is one, then calls
	 * the sketch's controlEvent.
	 */
	void broadcast(Controller<?> c) {
		try {
			for (Class<?> k = papplet.getClass(); k != PApplet.class; k = k.getSuperclass()) {
				try {
					Field f = k.getDeclaredField(c.name);
					f.setAccessible(true);
					if (f.getType() == float.class) {
						f.setFloat(papplet, c.value);
					} else if (f.getType() == int.class) {
						f.setInt(papplet, (int) c.value);
					} else if (f.getType() == boolean.class) {
						f.setBoolean(papplet, c.value > 0);
					}
					break;
				} catch (NoSuchFieldException e) {
				}
			}
			papplet.getClass().getMethod("controlEvent", ControlEvent.class)
					.invoke(papplet, new ControlEvent(c));
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			System.err.println("controlP5: the event of '" + c.name + "' failed");
			(e.getCause() != null ? e.getCause() : e).printStackTrace();
		}
	}
}
