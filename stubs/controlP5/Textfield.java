/*
 * Stand-in for the ControlP5 GUI library: CockPit02 only asks whether an event came from a text
 * field, and makes none.
 */
package controlP5;

public abstract class Textfield extends Controller<Textfield> {

	Textfield(ControlP5 cp5, String name) {
		super(cp5, name, 100, 20);
	}
}
