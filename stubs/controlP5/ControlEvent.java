/*
 * Stand-in for the ControlP5 GUI library: a change of a controller's value, handed to the
 * sketch's controlEvent. A list box's change is a group event.
 */
package controlP5;

public class ControlEvent {

	Controller<?> source;

	ControlEvent(Controller<?> source) {
		this.source = source;
	}

	public boolean isGroup() {
		return source instanceof ListBox;
	}

	public boolean isController() {
		return !isGroup();
	}

	public Controller<?> controller() {
		return source;
	}

	public ListBox group() {
		return (ListBox) source;
	}

	public String name() {
		return source.name;
	}

	public String getName() {
		return source.name;
	}

	public String getStringValue() {
		return source.getStringValue();
	}

	public int getId() {
		return source.id;
	}

	public boolean isAssignableFrom(Class<?> type) {
		return type.isInstance(source);
	}
}
