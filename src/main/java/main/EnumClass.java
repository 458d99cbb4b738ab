/*
 * Declares the message kinds as an enum; word returns an empty string for every kind.
 */
package main;

public class EnumClass {
	public enum Character {
		ENVIRONMENT, ANGLES, PIDENUM, ROTOROFFSET, REALROTOR, THROTTLE
	};

	public static String word(Character MSPtype) {
		return "";

	}
}
