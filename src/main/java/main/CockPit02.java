/*
 * A Processing sketch that serves as a cockpit window for a quadcopter. setup builds ControlP5
 * widgets: a throttle knob, rotor sliders, offset and PID number boxes, buttons, and list boxes
 * for the serial port and baud rate. It then restores the PID gains and rotor offsets from
 * ini.txt. ControlP5 routes widget changes to controlEvent, which updates the shared arrays and,
 * once a port is open, writes comma-separated commands ending in ";\r\n" to the serial port.
 * serialEvent parses incoming "#"-separated QUADDATA lines into angle, pressure, altitude and
 * temperature fields and plot samples, which draw hands each frame to the Horizon, Compass,
 * FlyLevel and PlotGraph objects. Controller events are ignored until a port is chosen, because
 * isConnect stays false until InitSerial opens one.
 */
package main;

import controlP5.Button;
import controlP5.ControlEvent;
import controlP5.ControlP5;
import controlP5.Knob;
import controlP5.ListBox;
import controlP5.Numberbox;
import controlP5.Slider;
import controlP5.Textfield;
import controlP5.Textlabel;
import controlP5.Toggle;

import java.io.PrintWriter;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.serial.Serial;

public class CockPit02 extends PApplet {

	public static void main(String[] args) {
		// Launches the sketch by its fully qualified class name; Processing then calls setup once
		// and draw on every frame.
		PApplet.main("main.CockPit02", args);
	}

	ControlP5 cp5;

	FlyLevel fly;
	Compass compass;
	Horizon horizon;
	PlotGraph plotGraph;

	Serial portQuad;

	/**
	 * Millisecond timestamp that draw refreshes at most once per second while connected.
	 */
	int interval = 0;
	String portnameFile = "SerialPort.txt";
	/**
	 * Baud rate used by InitSerial; it stays 115200 until an entry in the baud list box replaces
	 * it.
	 */
	int GUI_BaudRate = 115200;
	/**
	 * Gates every controller branch of controlEvent, so nothing is written to portQuad before
	 * InitSerial has opened it.
	 */
	boolean isConnect = false;
	PrintWriter output;
	/**
	 * comListMax ends as the number of listed ports, which is also the value of the "Close COM"
	 * item that InitSerial compares against.
	 */
	int init_com, comListMax;
	ListBox comListbox, baudeListbox;
	Textlabel txtlblWhichcom;

	// Interfaces
	int arduinoItem = 11;
	/**
	 * Only read in setup as the starting values of the rotor sliders; it is never filled, so the
	 * sliders start at 0.
	 */
	int[] arduinoValue = new int[arduinoItem];

	int mainWinWidth = 1000, mainWinHeight = 800;
	int winWidth = 0, winHeight = 0;

	int btnWidth = 80, btnHeight = 30;
	int btnLeftMargin = 100;
	/**
	 * Buttons sit 50 px above the bottom of the 800 px window, each 100 px apart: x = 100 + i *
	 * 100.
	 */
	int btnTopMargin = mainWinHeight - 50;
	int btnGap = btnWidth + 20;
	Button btnButton[] = new Button[7];

	int yellow_ = color(200, 200, 20);
	int green_ = color(30, 120, 30);
	int red_ = color(120, 30, 30);
	int blue_ = color(50, 50, 100);
	int grey_ = color(30, 30, 30);

	String PIDlblnbx[] = { "Pitch", "Roll", "Yaw", "P", "I", "D" };
	int PIDitems = 9;
	float[] PIDvalue = new float[PIDitems]; // P, I, D for each axis: 0-2 Pitch, 3-5 Roll, 6-8 Yaw
	/**
	 * Index i maps to row i / 3 (axis) and column i % 3 (P, I, D) in the grid laid out in setup.
	 */
	Numberbox nbxPIDValue[] = new Numberbox[PIDitems];

	Slider sldTemperatur, sldAltitude;
	float pressure;
	float temperature;
	float altitude;
	float degrees;

	Knob knbThrottle;

	int throttle;
	float quadSpeed = 0.0f;
	int rotorItems = 4;
	Slider sldGetRotorSpeed[] = new Slider[rotorItems];
	int getRotorSpeed[] = new int[rotorItems];
	int setRotorSpeed[] = new int[rotorItems];
	Numberbox nbxRotorConfig[] = new Numberbox[rotorItems];
	int rotorOffset[] = new int[rotorItems];

	PFont font9, font12, fontTNR48;

	PImage Quad_Xwing, Quad_Cross;
	boolean switch_Xwing = true;
	Toggle Mode;
	boolean MODE = true;

	int horizonPosX = 850;
	int horizonPosY = 200;

	float angleX = 0.0f;
	float angleY = 0.0f;
	float angleZ = 0.0f;

	int GPS_update, GPS_fix;
	float angCalc, head;

	float compassSize = 38.0f;
	int compassXPos = 850;
	int compassYPos = 590;

	int plotPosX = 270, plotPosY = 340, plotWidth = 450, plotHeigth = 260;
	int spacing = 2;
	/**
	 * 400 / 2 gives 200 samples per axis in the plot buffers.
	 */
	int plotItems = 400 / spacing;
	float[] plotZ = new float[plotItems];
	float[] plotY = new float[plotItems];
	float[] plotX = new float[plotItems];
	/**
	 * Next slot sampleMPUdata writes to; renderWave also receives it to know how far the buffers
	 * are filled.
	 */
	int plotIndex = 0;

	/**
	 * Places the level indicator 240 px above the compass, at (850, 350).
	 */
	int LevelPosX = compassXPos, LevelPosY = compassYPos - 240;

	public void setup() {
		size(mainWinWidth, mainWinHeight);

		// Also sets how often draw copies altitude and temperature into their sliders.
		frameRate(20);
		noStroke();

		// Cached so the footer and mouse readout in draw use the size actually granted by size().
		winWidth = width;
		winHeight = height;

		cp5 = new ControlP5(this);
		fly = new FlyLevel(this, LevelPosX, LevelPosY);
		compass = new Compass(this, compassXPos, compassYPos, compassSize);
		horizon = new Horizon(this, horizonPosX, horizonPosY);
		plotGraph = new PlotGraph(this, plotPosX, plotPosY, plotWidth, plotHeigth, spacing);

		font9 = createFont("arial", 9);
		font12 = createFont("arial", 12);
		fontTNR48 = createFont("times new roman", 36);

		Quad_Xwing = loadImage("Quadro_X_02_150.png");
		Quad_Cross = loadImage("Quadro_T_02_150.png");

		// ControlP5 links a controller to a sketch field or method of the same name, and
		// controlEvent also matches on these names, so renaming a controller changes its wiring.
		sldTemperatur = cp5.addSlider("temperatur").setPosition(725, 100)
				.setHeight(200).setWidth(20).setRange(0, 50)
				.setSliderMode(0);

		sldAltitude = cp5.addSlider("altitude").setPosition(950, 100)
				.setHeight(200).setWidth(20).setRange(0, 500)
				.setSliderMode(0);

		for (int i = 0; i < rotorItems; i++) {
			// Four vertical sliders at x = 60, 100, 140, 180, each 0–100; their names
			// sldGetRotorSpeed0..3 are what controlEvent dispatches on.
			sldGetRotorSpeed[i] = cp5.addSlider("sldGetRotorSpeed" + i)
					.setLabel("Rotor" + i).setPosition(60 + (i * 40), 410)
					.setHeight(250).setWidth(33).setRange(0, 100)
					.setValue(arduinoValue[i]).setSliderMode(1);
			sldGetRotorSpeed[i].getValueLabel().setVisible(false);
		}

		knbThrottle = cp5.addKnob("throttle").setRange(0, 100).setValue(0)
				.setPosition(60, 210).setRadius(75).setNumberOfTickMarks(10)
				.setTickMarkLength(-10).snapToTickMarks(false)
				.setDragDirection(0);

		for (int i = 0; i < rotorItems; i++) {
			// Offset boxes range 0–30 with a 0.2 drag multiplier, so dragging changes the offset
			// in small steps.
			nbxRotorConfig[i] = cp5.addNumberbox("nbxRotorOffset_" + i)
					.setPosition(60 + (i * 40), 680).setSize(33, 20)
					.setValue(0).setDirection(0)
					.setDecimalPrecision(0).setRange(0, 30).setMultiplier(0.2f);
			nbxRotorConfig[i].getCaptionLabel().setVisible(false);
		}

		for (int i = 0; i < PIDitems; i++) {
			if (i < 3) {
				nbxPIDValue[i] = cp5.addNumberbox("nbxPID_" + i)
						.setPosition(300 + (i * 70), 30).setSize(50, 20)
						.setValue(0).setDirection(1);
				nbxPIDValue[i].getCaptionLabel().setVisible(false);
			} else if (i >= 3 && i < 6) {
				nbxPIDValue[i] = cp5.addNumberbox("nbxPID_" + i)
						.setPosition(300 + ((i - 3) * 70), 60).setSize(50, 20)
						.setValue(0).setDirection(1);
				nbxPIDValue[i].getCaptionLabel().setVisible(false);
			} else if (i >= 6 && i < PIDitems) {
				nbxPIDValue[i] = cp5.addNumberbox("nbxPID_" + i)
						.setPosition(300 + ((i - 6) * 70), 90).setSize(50, 20)
						.setValue(0).setDirection(1);
				nbxPIDValue[i].getCaptionLabel().setVisible(false);
			}
		}

		// P gains (indices 0, 3, 6) run 0–20 in 0.1 steps with two decimals, matching the ×100
		// scaling in sendPIDData.
		for (int i = 0; i < 3; i++) { // Pitch, Roll, Yaw
			nbxPIDValue[i * 3].setRange(0, 20).setMultiplier(0.1f)
					.setDecimalPrecision(2);
		}
		for (int i = 0; i < 3; i++) { // Pitch, Roll, Yaw
			nbxPIDValue[(i * 3) + 1].setRange(0, 0.250f).setMultiplier(0.001f)
					.setDecimalPrecision(3);
		}
		// D gains (indices 2, 5, 8) are whole numbers from 0 to 100.
		for (int i = 0; i < 3; i++) { // Pitch, Roll, Yaw
			nbxPIDValue[(i * 3) + 2].setRange(0, 100).setMultiplier(1)
					.setDecimalPrecision(0);
		}

		// Names button_0..button_6 are the keys controlEvent compares against; the labels below
		// only change the text shown.
		for (int i = 0; i < 7; i++) {
			btnButton[i] = cp5.addButton("button_" + i)
					.setPosition(btnLeftMargin + (i * btnGap), btnTopMargin)
					.setSize(btnWidth, btnHeight);
			btnButton[i].getCaptionLabel().align(CENTER, CENTER);
		}
		btnButton[0].setLabel("Start");
		btnButton[1].setLabel("Stop");
		btnButton[2].setLabel("Buttom3");
		btnButton[3].setLabel("Buttom4");
		btnButton[4].setLabel("send PID");
		btnButton[5].setLabel("send RealRotor");
		btnButton[6].setLabel("Exit");

		Mode = cp5.addToggle("MODE").setPosition(128, 70).setSize(12, 12)
				.setValue(false);
		Mode.getCaptionLabel().setVisible(true);

		comListbox = cp5.addListBox("portComList").setPosition(700, 25)
				.setSize(80, 120).setItemHeight(15).setBarHeight(15);
		comListbox.captionLabel().setColor(255);
		comListbox.captionLabel().style().marginTop = 3;
		comListbox.valueLabel().style().marginTop = 3;
		comListbox.close();
		// Each port's item value is its index in Serial.list(), so InitSerial can look the port up
		// again; names that shortify to empty are skipped but still counted.
		for (int z = 0; z < Serial.list().length; z++) {
			String pn = shortifyPortName(Serial.list()[z], 13);
			if (pn.length() > 0) {
				comListbox.addItem(pn, z);
			}
			comListMax = z;
		}
		// With three ports the items carry the values 0, 1 and 2, and "Close COM" gets 3;
		// InitSerial treats any value at or above comListMax as a close request.
		comListbox.addItem("Close COM", ++comListMax);

		txtlblWhichcom = cp5
				.addTextlabel("txtlblWhichcom", "No Port Selected", 790, 780);

		baudeListbox = cp5.addListBox("baudeList").setPosition(800, 25)
				.setSize(80, 120).setItemHeight(15).setBarHeight(15);
		baudeListbox.captionLabel().toUpperCase(true);
		baudeListbox.captionLabel().set("Bauderate");
		baudeListbox.captionLabel().setColor(255);
		baudeListbox.captionLabel().style().marginTop = 3;
		baudeListbox.valueLabel().style().marginTop = 3;
		baudeListbox.close();
		// Item values are the baud rates themselves, so controlEvent can cast the group value
		// straight to GUI_BaudRate.
		baudeListbox.addItem("2.400", 2400);
		baudeListbox.addItem("4.800", 4800);
		baudeListbox.addItem("9.600", 9600);
		baudeListbox.addItem("19.200", 19200);
		baudeListbox.addItem("57.600", 57600);
		baudeListbox.addItem("115.200", 115200);

		// Runs last because it writes into the number boxes created above.
		loadSettings();
	}

	/**
	 * Dispatches ControlP5 events. List-box groups choose the port or baud rate. Controllers are
	 * handled only while connected: throttle and rotor sliders send speeds at once, PID boxes only
	 * store values for the send PID button, and offset boxes store and send.
	 */
	public void controlEvent(ControlEvent theEvent) {

		if (theEvent.isAssignableFrom(Textfield.class)) {
			println("controlEvent: accessing a string from controller '"
					+ theEvent.getName() + "': "
					+ theEvent.getStringValue() + " - " + theEvent.getId());
		}

		// List boxes arrive as group events, and the chosen item's value is read through
		// group().value().
		if (theEvent.isGroup()) {
			if (theEvent.name() == "portComList") {
				InitSerial(theEvent.group().value());
			}
			else if (theEvent.name().equals("baudeList")) {
				GUI_BaudRate = (int) theEvent.group().value();
				println("Bauderate = " + GUI_BaudRate);
			}
		}

		// While disconnected, edits to the PID and offset boxes are not copied into PIDvalue or
		// rotorOffset; only loadSettings fills them then.
		if (theEvent.isController() && isConnect) {
			if (theEvent.controller().name() == "throttle") {
				throttle = (int) theEvent.controller().value();

				for (int i = 0; i < rotorItems; i++) {
					// Each rotor gets its own offset plus the shared throttle, e.g. offset 5 and
					// throttle 40 give 45.
					setRotorSpeed[i] = rotorOffset[i] + throttle;
				}
				sendRotorSpeed(setRotorSpeed, rotorItems);
				return;
			} else if (theEvent.controller().name().equals("sldGetRotorSpeed0")) {
				// Only the moved rotor changes; the other entries of setRotorSpeed keep their last
				// values and are sent again with it.
				getRotorSpeed[0] = (int) theEvent.controller().value();
				setRotorSpeed[0] = (int) theEvent.controller().value();
				sendRotorSpeed(setRotorSpeed, rotorItems);
				println(setRotorSpeed[0]);
			} else if (theEvent.controller().name().equals("sldGetRotorSpeed1")) {
				getRotorSpeed[1] = (int) theEvent.controller().value();
				setRotorSpeed[1] = (int) theEvent.controller().value();
				sendRotorSpeed(setRotorSpeed, rotorItems);
				println(setRotorSpeed[1]);
			} else if (theEvent.controller().name().equals("sldGetRotorSpeed2")) {
				getRotorSpeed[2] = (int) theEvent.controller().value();
				setRotorSpeed[2] = (int) theEvent.controller().value();
				sendRotorSpeed(setRotorSpeed, rotorItems);
				println(setRotorSpeed[2]);
			} else if (theEvent.controller().name().equals("sldGetRotorSpeed3")) {
				getRotorSpeed[3] = (int) theEvent.controller().value();
				setRotorSpeed[3] = (int) theEvent.controller().value();
				sendRotorSpeed(setRotorSpeed, rotorItems);
				println(setRotorSpeed[3]);
			} else if (theEvent.controller().name().equals("button_0")) { // Button
																			// on
				for (int i = 0; i < rotorItems; i++) {
					// Start moves each rotor slider to its offset and sets the knob to the integer
					// average of the offsets, e.g. 4, 6, 8, 10 give 28 / 4 = 7.
					sldGetRotorSpeed[i].setValue(rotorOffset[i]);
					setRotorSpeed[i] = rotorOffset[i];
				}
				knbThrottle.setValue((rotorOffset[0] + rotorOffset[1]
						+ rotorOffset[2] + rotorOffset[3])
						/ rotorItems);
				sendRotorSpeed(setRotorSpeed, rotorItems);
				return;
			} else if (theEvent.controller().name().equals("button_1")) { // Button
																			// off
				for (int i = 0; i < rotorItems; i++) {
					// Stop zeros the speed array, knob and sliders, then sends four zeros.
					setRotorSpeed[i] = 0;
				}
				knbThrottle.setValue(0);
				for (int i = 0; i < rotorItems; i++) {
					sldGetRotorSpeed[i].setValue(0);
				}
				sendRotorSpeed(setRotorSpeed, rotorItems);
				return;
			} else if (!theEvent.controller().name().equals("button_2")
					&& !theEvent.controller().name().equals("button_3")) {
				if (theEvent.controller().name().equals("button_4")) { // Button
																		// PID
					sendPIDData();
				} else if (!theEvent.controller().name().equals("button_5")) {
					if (theEvent.controller().name().equals("button_6")) { // Button
																			// Exit
						String[] stuff = new String[] { PIDvalue[0] + "\r\n"
								+ PIDvalue[1] + "\r\n" + PIDvalue[2] + "\r\n"
								+ PIDvalue[3] + "\r\n" + PIDvalue[4] + "\r\n"
								+ PIDvalue[5] + "\r\n" + PIDvalue[6] + "\r\n"
								+ PIDvalue[7] + "\r\n" + PIDvalue[8] + "\r\n"
								+ rotorOffset[0] + "\r\n" + rotorOffset[1]
								+ "\r\n" + rotorOffset[2] + "\r\n"
								+ rotorOffset[3] };
						// Written under the sketch's data folder, which is where
						// loadStrings("ini.txt") in loadSettings looks.
						saveStrings(
								"data/ini.txt",
								stuff);
						// This branch runs only while isConnect is true, so InitSerial has already
						// assigned portQuad.
						portQuad.stop();
						exit();
					} else if (theEvent.controller().name() == "MODE") { // MODE
																			// Toggle
						if (MODE == true) {
							switch_Xwing = true;
						} else {
							switch_Xwing = false;
						}
					} else if (theEvent.controller().name().equals("nbxPID_0")) {
						// PID boxes only update PIDvalue; nothing goes to the serial port until
						// button_4 calls sendPIDData.
						PIDvalue[0] = theEvent.controller().value();
					} else if (theEvent.controller().name().equals("nbxPID_1")) {
						PIDvalue[1] = theEvent.controller().value();
					} else if (theEvent.controller().name().equals("nbxPID_2")) {
						PIDvalue[2] = theEvent.controller().value();
					} else if (theEvent.controller().name().equals("nbxPID_3")) {
						PIDvalue[3] = theEvent.controller().value();
					} else if (theEvent.controller().name().equals("nbxPID_4")) {
						PIDvalue[4] = theEvent.controller().value();
					} else if (theEvent.controller().name().equals("nbxPID_5")) {
						PIDvalue[5] = theEvent.controller().value();
					} else if (theEvent.controller().name().equals("nbxPID_6")) {
						PIDvalue[6] = theEvent.controller().value();
					} else if (theEvent.controller().name().equals("nbxPID_7")) {
						PIDvalue[7] = theEvent.controller().value();
					} else if (theEvent.controller().name().equals("nbxPID_8")) {
						PIDvalue[8] = theEvent.controller().value();
					} else if (theEvent.controller().name()
							.equals("nbxRotorOffset_0")) {
						// Unlike PID values, an offset change is sent right away.
						rotorOffset[0] = (int) theEvent.controller().value();
						sendRotorOffset();
					} else if (theEvent.controller().name()
							.equals("nbxRotorOffset_1")) {
						rotorOffset[1] = (int) theEvent.controller().value();
						sendRotorOffset();
					} else if (theEvent.controller().name()
							.equals("nbxRotorOffset_2")) {
						rotorOffset[2] = (int) theEvent.controller().value();
						sendRotorOffset();
					} else if (theEvent.controller().name()
							.equals("nbxRotorOffset_3")) {
						rotorOffset[3] = (int) theEvent.controller().value();
						sendRotorOffset();
					}
				}
			}
		}
	}

	void loadSettings() {
		String[] lines = loadStrings("ini.txt");
		if (lines == null) {
			return;
		}
		println("there are " + lines.length + " lines");
		for (int j = 0; j < lines.length; j++) {
			if (j < PIDitems) {
				PIDvalue[j] = Float.parseFloat(lines[j]);
				nbxPIDValue[j].setValue(PIDvalue[j]);
				println(PIDvalue[j]);
			} else {
				rotorOffset[j - PIDitems] = Integer.parseInt(lines[j]);
				nbxRotorConfig[j - PIDitems].setValue(rotorOffset[j - PIDitems]);
				System.out.println(rotorOffset[j - PIDitems]);
			}
		}
	}

	/**
	 * Sends "4," and the nine gains as integers, scaled so the decimals survive: P ×100, I ×1000,
	 * D ×10, truncated by the cast. For example P 1.25 gives 125, I 0.015 about 15, and D 30 gives
	 * 300. The last value ends with ";\r\n" instead of a comma.
	 */
	void sendPIDData() {
		String s = "4,";
		int[] convertToIntergerForSend = new int[PIDitems];
		for (int i = 0; i < PIDitems; i++) {
			if (i < PIDitems - 1) {
				if (i == 0 || i == 3 || i == 6) {
					convertToIntergerForSend[i] = (int) (PIDvalue[i] * 100);
					s += Integer.toString(convertToIntergerForSend[i]) + ",";
				}
				if (i == 1 || i == 4 || i == 7) {
					convertToIntergerForSend[i] = (int) (PIDvalue[i] * 1000);
					s += Integer.toString(convertToIntergerForSend[i]) + ",";
				}
				if (i == 2 || i == 5) {
					convertToIntergerForSend[i] = (int) (PIDvalue[i] * 10);
					s += Integer.toString(convertToIntergerForSend[i]) + ",";
				}
			} else {
				convertToIntergerForSend[i] = (int) (PIDvalue[i] * 10);
				s += Integer.toString(convertToIntergerForSend[i]) + ";\r\n";
			}
		}
		portQuad.write(s);
	}

	/**
	 * Sends "5," and the four offsets; Float.toString widens each int, so an offset of 3 goes out
	 * as "3.0".
	 */
	void sendRotorOffset() {
		String s = "5,";
		for (int i = 0; i < rotorItems; i++) {
			if (i < rotorItems - 1) {
				s += Float.toString(rotorOffset[i]) + ",";
			} else {
				s += Float.toString(rotorOffset[i]) + ";\r\n";
			}
		}
		portQuad.write(s);
	}

	/**
	 * index is the count of entries to send. Speeds {45, 47, 45, 50} produce "5,45,47,45,50;\r\n".
	 */
	void sendRotorSpeed(int[] _speed, int index) {
		String s = "5,";
		for (int i = 0; i < index; i++) {
			if (i < index - 1) {
				s += Integer.toString(_speed[i]) + ",";
			} else {
				s += Integer.toString(_speed[i]) + ";\r\n";
			}
		}
		portQuad.write(s);
	}

	public byte[] convertStringToByteArray(String s) {
		return s.getBytes();
	}

	/**
	 * Called by the serial library when buffered data arrives; being synchronized with draw, it
	 * cannot change the angle fields while a frame is being rendered.
	 */
	public synchronized void serialEvent(Serial p) {
		String delimiter = "#";
		// messages end with a carriage return
		String arduinoMessage = p.readStringUntil(RETURN);

		if (arduinoMessage != null) {
			try {
				arduinoMessage.trim();
				// readStringUntil stops at the carriage return, so the line feed that follows it
				// starts the next message, hence the leading "\n".
				if (arduinoMessage.startsWith("\nQUADDATA")) {
					String[] elements = arduinoMessage.split(delimiter);

					// Field 0 is the QUADDATA tag; fields 1–3 are the Z, Y and X angles.
					angleZ = Float.parseFloat(elements[1]);
					angleY = Float.parseFloat(elements[2]);
					angleX = Float.parseFloat(elements[3]);

					pressure = Float.parseFloat(elements[4]);
					// Altitude arrives scaled by 100, e.g. 12345 becomes 123.45.
					altitude = Float.parseFloat(elements[5]) / 100.0f;
					temperature = Float.parseFloat(elements[6]);
					degrees = Float.parseFloat(elements[7]);

					sampleMPUdata(angleX, angleY, angleZ);
				}
			} catch (Exception e) {
				println("Fehler in 'serialEvent(Serial p)' ");
			}
		}
	}

	/**
	 * Fills the three plot buffers one slot per message; after all 200 slots are used, plotIndex
	 * restarts at 0 so new samples overwrite the oldest.
	 */
	void sampleMPUdata(float _x, float _y, float _z) {
		if (plotIndex < plotItems) {
			plotZ[plotIndex] = _z;
			plotY[plotIndex] = _y;
			plotX[plotIndex] = _x;
			plotIndex++;
		} else {
			plotIndex = 0;
		}
	}

	/**
	 * Busy-waits on millis() for ms milliseconds, blocking the calling thread the whole time.
	 */
	void myDelay(int ms) {
		int time = millis();
		while ((millis() - time) < ms)
			;
	}

	public synchronized void draw() {

		if ((millis() - interval) > 1000 && isConnect == true) {

			interval = millis();
		}

		pushMatrix();
		translate(0.0f, 0.0f);
		// draw background 200/200/200
		background(200, 200, 200);

		strokeWeight(3);
		stroke(255);
		fill(127, 127, 127);
		rectMode(CORNERS);
		// In CORNERS mode the arguments are opposite corners: the left control panel and, below,
		// the PID panel.
		rect(25, 200, 245, 710);
		line(25, 200, 25, 50);
		line(245, 200, 245, 50);
		line(25, 50, 245, 50);
		rect(260, 10, 640, 160);

		if (switch_Xwing) {
			image(Quad_Xwing, 55 + 5, 50 + 2);
		} else {
			image(Quad_Cross, 55 + 5, 50 + 2);
		}

		textFont(font9);
		fill(255);
		rectMode(CORNER);

		stroke(255, 128, 00);
		fill(185, 112, 88);
		// In CORNER mode the negative height draws a 70 px footer bar upward from the bottom edge.
		rect(0, winHeight, winWidth, -70);

		fill(0);

		textFont(fontTNR48);

		fill(0, 0, 255);
		text("Cockpit", 50, 35);

		textFont(font9);
		text("MouseX " + mouseX, winWidth - 100, winHeight - 50);
		text("MouseY " + mouseY, winWidth - 100, winHeight - 30);

		// The sliders only mirror the values serialEvent last parsed; they are refreshed every
		// frame.
		sldAltitude.setValue(altitude);
		sldTemperatur.setValue(temperature);

		drawPIDlabels();

		horizon.renderHorizon(angleZ, angleY, angleX);

		compass.renderCompass(angleZ);

		fly.renderFlyLevel(angleX, angleY);

		plotGraph.drawPlotGraph();
		// plotIndex tells renderWave how much of the buffers holds current samples.
		plotGraph.renderWave(plotX, plotY, plotZ, plotIndex);

		popMatrix();
	}

	/**
	 * Draws the axis names to the left of the PID rows (y 46, 76, 106, just below the box tops at
	 * 30, 60, 90) and P, I, D above the three columns.
	 */
	void drawPIDlabels() {
		fill(255);
		textFont(font12);
		for (int i = 0; i < 6; i++) {
			if (i < 3) {
				text(PIDlblnbx[i], 270, 46 + (i * 30));
			}
			if (i >= 3) {
				text(PIDlblnbx[i], 315 + ((i - 3) * 70), 25);
			}
		}
	}

	/**
	 * Strips a "/dev/" and then a "tty." prefix. If the original name is longer than maxlen, it
	 * keeps (maxlen - 1) / 2 leading characters, a "~", and the rest of maxlen from the end. With
	 * maxlen 13, "/dev/tty.usbserial-A1B2C3" becomes "usbser~-A1B2C3". Names starting with "cu."
	 * return empty, which setup skips.
	 */
	String shortifyPortName(String portName, int maxlen) {
		String shortName = portName;
		if (shortName.startsWith("/dev/")) {
			shortName = shortName.substring(5);
		}
		if (shortName.startsWith("tty.")) {
			shortName = shortName.substring(4);
		}
		if (portName.length() > maxlen) {
			shortName = shortName.substring(0, (maxlen - 1) / 2) + "~"
					+ shortName.substring(shortName.length()
							- (maxlen - (maxlen - 1) / 2));
		}
		if (shortName.startsWith("cu.")) {
			shortName = "";
		}
		text("InitSerial -  " + shortName, 300, 550);
		return (shortName);
	}

	/**
	 * Overwrites SerialPort.txt with a single line holding "portQuad;" and the current baud rate.
	 */
	void SaveSerialPort(String port) {
		output = createWriter(portnameFile);
		output.print("portQuad;" + GUI_BaudRate);
		output.flush(); // Write the remaining data
		output.close(); // Finish the file
	}

	/**
	 * A list value below comListMax is a port index: any open port is stopped, the new one is
	 * opened at GUI_BaudRate and connected. Any other value closes the port and clears isConnect.
	 */
	void InitSerial(float portValue) {
		if (portValue < comListMax) {
			String portPos = Serial.list()[(int) portValue];
			txtlblWhichcom.setValue("COM = " + shortifyPortName(portPos, 8));
			if (portQuad != null) {
				portQuad.stop();
			}
			// The old port is stopped first so a port reselected from the list can be opened
			// again.
			portQuad = new Serial(this, portPos, GUI_BaudRate);
			println("portQuad " + portPos + " Baudrate " + GUI_BaudRate);
			// One 'r' byte is written immediately after opening, before isConnect lets controller
			// events through.
			portQuad.write('r');
			isConnect = true;
			SaveSerialPort(portPos);
			init_com = 1;
			// The serial library buffers 256 bytes before calling serialEvent.
			portQuad.buffer(256);
		} else {
			txtlblWhichcom.setValue("COM Closed");
			init_com = 0;
			isConnect = false;
			if (portQuad != null) {
				portQuad.stop();
			}
		}
	}
}
