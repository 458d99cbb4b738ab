/*
 * Tests the Cockpit end to end, with the test process playing the quadcopter on the far end of the
 * serial line. setUp builds a fresh sketch folder and the terminal pair, each test starts a sketch
 * and drives it through posted mouse events or controller values, and tearDown disposes every
 * started sketch before closing the line. The sketch reacts on its own thread, so every check of
 * its state or of the bytes it sent goes through waitFor. What the Cockpit wrote so far builds up
 * in sent, so tests compare whole histories or their ends.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.MouseEvent;
import processing.serial.Serial;

/**
 * Runs the Cockpit in a temporary sketch folder against a pseudo-terminal pair made with socat:
 * the Cockpit finds one end in Serial.list(), the test plays the quadcopter on the other.
 */
public class CockPit02Test {

	static final String PORT = "/dev/ttyUSB97";
	/**
	 * Every value is an exact binary fraction, so the float round trips through boxes and ini.txt
	 * hold with a delta of 0.
	 */
	static final float[] PID = { 1.5f, 0.125f, 50, 2.25f, 0.25f, 20, 0.5f, 0.0625f, 7 };
	/**
	 * The checks in telemetryMovesTheInstruments read the fields as angleZ, angleY, angleX,
	 * pressure, altitude in hundredths (12345 gives 123.45), temperature and degrees.
	 */
	static final String TELEMETRY = "\nQUADDATA#10.5#-20.25#30.0#101325#12345#21.5#90.0\r";

	/**
	 * Unlike a plain boolean supplier, it may throw, so lambdas can call sent(), which reads from
	 * the terminal.
	 */
	interface Check {
		boolean ok() throws Exception;
	}

	File folder;
	Process socat;
	FileInputStream quadIn;
	FileOutputStream quadOut;
	/**
	 * Reading the terminal consumes its bytes, so everything read is kept here and sent() returns
	 * the whole history.
	 */
	StringBuilder sent = new StringBuilder();
	List<CockPit02> sketches = new ArrayList<CockPit02>();
	/**
	 * Written from the sketch's own thread when it exits and polled by the test thread, hence
	 * volatile.
	 */
	volatile boolean exited;

	@Before
	public void setUp() throws Exception {
		// A new folder per test, so SerialPort.txt and data/ini.txt start absent and no test sees
		// another's settings.
		folder = Files.createTempDirectory("cockpit").toFile();
		Path data = Files.createDirectory(folder.toPath().resolve("data"));
		// Gives the sketch folder the same pictures as the project's data folder.
		try (DirectoryStream<Path> pictures = Files.newDirectoryStream(Paths.get("data"), "*.png")) {
			for (Path picture : pictures) {
				Files.copy(picture, data.resolve(picture.getFileName()));
			}
		}
		File quad = new File(folder, "quad");
		// raw,echo=0 passes bytes unaltered and without echo, so sent() holds only what the
		// Cockpit wrote.
		socat = new ProcessBuilder("socat", "PTY,link=" + PORT + ",raw,echo=0",
				"PTY,link=" + quad + ",raw,echo=0").inheritIO().start();
		// The links exist only once socat has created them; opening quad earlier would throw
		// FileNotFoundException.
		waitFor(() -> quad.exists() && new File(PORT).exists());
		quadIn = new FileInputStream(quad);
		quadOut = new FileOutputStream(quad);
	}

	@After
	public void tearDown() throws Exception {
		for (CockPit02 sketch : sketches) {
			sketch.dispose();
			sketch.frame.dispose();
		}
		quadIn.close();
		quadOut.close();
		socat.destroy();
		// Waiting lets socat end before the next setUp makes a link of the same name.
		socat.waitFor();
	}

	void waitFor(Check check) throws Exception {
		// Polls every 20 ms for up to 10 s; a check still false after that fails the test with
		// "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!check.ok()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts the sketch as the program does, with an exit that leaves the JVM running. */
	CockPit02 start() throws Exception {
		CockPit02 sketch = new CockPit02() {
			// Replaces the exit step so the JUnit JVM goes on running; exited lets a test wait for
			// the exit.
			protected void exitActual() {
				exited = true;
			}
		};
		PApplet.runSketch(new String[] { "--sketch-path=" + folder, "main.CockPit02" }, sketch);
		return running(sketch);
	}

	/** The sketch that PApplet.main put in a window, found by its sketch folder. */
	CockPit02 windowOf(File sketchFolder) {
		// Matching on sketchPath tells this test's sketch from other sketches' windows; with no
		// match null is returned and running then fails on frameCount.
		for (Frame frame : Frame.getFrames()) {
			for (Component c : ((JFrame) frame).getContentPane().getComponents()) {
				if (c instanceof CockPit02 && sketchFolder.toString().equals(((CockPit02) c).sketchPath)) {
					return (CockPit02) c;
				}
			}
		}
		return null;
	}

	CockPit02 running(CockPit02 sketch) throws Exception {
		// Registered before the wait, so a sketch that never reaches its frames is still disposed
		// in tearDown.
		sketches.add(sketch);
		waitFor(() -> sketch.frameCount > 3);
		return sketch;
	}

	void click(CockPit02 sketch, int x, int y) {
		// postEvent queues the press and release for the sketch's thread, and ControlP5 takes a
		// release over the pressed controller as a click; effects appear later, so callers wait
		// for them.
		sketch.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, x, y, PConstants.LEFT, 1));
		sketch.postEvent(new MouseEvent(null, 0, MouseEvent.RELEASE, 0, x, y, PConstants.LEFT, 1));
	}

	/** Clicks the item of an open list: the lists' items are 15 px high from y 25. */
	void clickItem(CockPit02 sketch, int x, int item) {
		// Aims at the row's middle, e.g. item 2 gives y = 25 + 30 + 7 = 62.
		click(sketch, x, 25 + item * 15 + 7);
	}

	void clickButton(CockPit02 sketch, int i) {
		// Aims 40 px right of and 15 px below the corner of button i, e.g. i = 4 gives x =
		// btnLeftMargin + 4 × btnGap + 40.
		click(sketch, sketch.btnLeftMargin + i * sketch.btnGap + 40, sketch.btnTopMargin + 15);
	}

	/** Chooses the test's port in the port list, as far as InitSerial's end. */
	void connect(CockPit02 sketch) throws Exception {
		click(sketch, 740, 17);
		// Port items follow Serial.list() order, and the item after the last port closes the port,
		// as the close test shows.
		clickItem(sketch, 740, Arrays.asList(Serial.list()).indexOf(PORT));
		// Connecting is done once the Cockpit has written just "r" and set init_com to 1.
		waitFor(() -> sent().equals("r") && sketch.init_com == 1);
	}

	CockPit02 startConnected() throws Exception {
		CockPit02 sketch = start();
		connect(sketch);
		return sketch;
	}

	/** All that the Cockpit has sent to the quadcopter so far. */
	String sent() throws Exception {
		// read may return fewer bytes than available; with nothing waiting, the array is empty and
		// 0 bytes are appended.
		byte[] bytes = new byte[quadIn.available()];
		sent.append(new String(bytes, 0, quadIn.read(bytes)));
		return sent.toString();
	}

	void sendTelemetry(int times) throws Exception {
		for (int i = 0; i < times; i++) {
			quadOut.write(TELEMETRY.getBytes());
		}
	}

	void setOffsets(CockPit02 sketch, int... offsets) {
		for (int i = 0; i < offsets.length; i++) {
			// Each setValue is handed to the sketch's controlEvent, so setOffsets(sketch, 3, 0, 5,
			// 2) leaves rotorOffset at {3, 0, 5, 2}.
			sketch.nbxRotorConfig[i].setValue(offsets[i]);
		}
	}

	void setPids(CockPit02 sketch) {
		for (int i = 0; i < PID.length; i++) {
			sketch.nbxPIDValue[i].setValue(PID[i]);
		}
	}

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder, name).toPath()));
	}

	@Test
	public void startOpensTheCockpitAndAClickFlipsMode() throws Exception {
		// The program's own entry point, so exit here is not overridden and the sketch is found by
		// its window.
		CockPit02.main(new String[] { "--sketch-path=" + folder });
		CockPit02 sketch = running(windowOf(folder));
		assertEquals(1000, sketch.width);
		assertEquals(800, sketch.height);
		for (Object controller : new Object[] { sketch.sldTemperatur, sketch.sldAltitude,
				sketch.knbThrottle, sketch.Mode, sketch.comListbox, sketch.baudeListbox,
				sketch.txtlblWhichcom }) {
			assertNotNull(controller);
		}
		assertFalse(Arrays.asList(sketch.sldGetRotorSpeed).contains(null));
		assertFalse(Arrays.asList(sketch.nbxPIDValue).contains(null));
		assertFalse(Arrays.asList(sketch.nbxRotorConfig).contains(null));
		assertFalse(Arrays.asList(sketch.btnButton).contains(null));

		// Kept in a local so the lambda below can compare against it; (134, 76) is the mode
		// toggle.
		boolean mode = sketch.MODE;
		click(sketch, 134, 76);
		waitFor(() -> sketch.MODE != mode);
	}

	@Test
	public void choosingThePortConnectsAndCloseComClosesIt() throws Exception {
		CockPit02 sketch = start();
		// Before a port is open, controller events are not acted on.
		sketch.nbxRotorConfig[0].setValue(7);
		assertEquals(0, sketch.rotorOffset[0]);

		connect(sketch);
		assertTrue(sketch.isConnect);
		assertEquals("COM = tty~USB97", sketch.txtlblWhichcom.getStringValue());
		// 115200 is the rate used when no other was chosen.
		assertEquals("portQuad;115200", read("SerialPort.txt"));

		// Choosing a port while one is open releases the open one.
		Serial first = sketch.portQuad;
		// Clicking the open port again makes a new Serial and closes the first.
		clickItem(sketch, 740, Arrays.asList(Serial.list()).indexOf(PORT));
		waitFor(() -> sketch.portQuad != first);
		assertFalse(first.port.isOpened());
		assertTrue(sketch.portQuad.port.isOpened());

		// The item after the last port, i.e. the close item.
		clickItem(sketch, 740, Serial.list().length);
		waitFor(() -> !sketch.portQuad.port.isOpened());
		assertFalse(sketch.isConnect);
		assertEquals("COM Closed", sketch.txtlblWhichcom.getStringValue());
	}

	@Test
	public void theChosenBaudRateIsUsedByTheNextConnect() throws Exception {
		CockPit02 sketch = start();
		click(sketch, 840, 17);
		// Item 2 of the baud list is 9600, the rate the next connect must use.
		clickItem(sketch, 840, 2);
		waitFor(() -> sketch.GUI_BaudRate == 9600);
		connect(sketch);
		assertEquals("portQuad;9600", read("SerialPort.txt"));
		// stty reads the line settings of the port itself, so the rate is checked on the terminal
		// as well as in the file.
		Process stty = new ProcessBuilder("stty", "-F", PORT).start();
		assertTrue(new String(stty.getInputStream().readAllBytes()).contains("speed 9600 baud"));
	}

	@Test
	public void telemetryMovesTheInstruments() throws Exception {
		CockPit02 sketch = start();
		// The quadcopter is already sending when the port opens.
		sendTelemetry(12);
		connect(sketch);
		// While a frame is drawn, new telemetry waits for it to end.
		synchronized (sketch) {
			int index = sketch.plotIndex;
			sendTelemetry(12);
			Thread.sleep(1000);
			assertEquals(index, sketch.plotIndex);
		}
		waitFor(() -> sketch.degrees == 90.0f);
		assertEquals(10.5f, sketch.angleZ, 0);
		assertEquals(-20.25f, sketch.angleY, 0);
		assertEquals(30.0f, sketch.angleX, 0);
		assertEquals(101325f, sketch.pressure, 0);
		assertEquals(21.5f, sketch.temperature, 0);
		// 12345 in the message gives 123.45, i.e. altitude arrives in hundredths.
		assertEquals(123.45f, sketch.altitude, 0.001f);
		assertArrayEquals(new float[] { 30.0f, -20.25f, 10.5f },
				new float[] { sketch.plotX[0], sketch.plotY[0], sketch.plotZ[0] }, 0);
		int frame = sketch.frameCount;
		// The compass and sliders take the readings while drawing, so two more frames pass before
		// they are checked.
		waitFor(() -> sketch.frameCount > frame + 1);
		assertEquals(10.5f, sketch.compass.head, 0);
		assertEquals(123.45f, sketch.sldAltitude.value(), 0.001f);
		assertEquals(21.5f, sketch.sldTemperatur.value(), 0);
	}

	@Test
	public void aMalformedMessageIsLoggedAndReadingGoesOn() throws Exception {
		CockPit02 sketch = startConnected();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Output goes to a buffer so the error line can be found; the finally block restores the
		// console even when the wait times out.
		System.setOut(new PrintStream(log, true));
		try {
			// "oops" cannot be read as a number; angleZ of 10.5 afterwards shows that later
			// messages were still parsed.
			quadOut.write("\nQUADDATA#1.0#oops\r".getBytes());
			sendTelemetry(12);
			waitFor(() -> sketch.degrees == 90.0f);
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("Fehler in 'serialEvent(Serial p)'"));
		assertEquals(10.5f, sketch.angleZ, 0);
	}

	@Test
	public void throttleAddsToEachOffset() throws Exception {
		CockPit02 sketch = startConnected();
		setOffsets(sketch, 3, 0, 5, 2);
		sketch.knbThrottle.setValue(40);
		// Throttle 40 on offsets 3, 0, 5, 2 gives 43, 40, 45, 42 after command 5.
		waitFor(() -> sent().endsWith(";\r\n5,43,40,45,42;\r\n"));
	}

	@Test
	public void aRotorSliderSetsItsRotor() throws Exception {
		CockPit02 sketch = startConnected();
		sketch.sldGetRotorSpeed[2].setValue(70);
		assertEquals(70, sketch.getRotorSpeed[2]);
		// The whole history: "r" from connect, then rotor 2's 70 as the third speed.
		waitFor(() -> sent().equals("r5,0,0,70,0;\r\n"));
	}

	@Test
	public void startRunsTheRotorsAtTheirOffsetsAndStopHaltsThem() throws Exception {
		CockPit02 sketch = startConnected();
		setOffsets(sketch, 3, 0, 5, 2);
		clickButton(sketch, 0);
		waitFor(() -> sent().contains("\r\n5,3,0,5,2;\r\n"));
		waitFor(() -> sketch.knbThrottle.value() == 2);
		for (int i = 0; i < 4; i++) {
			assertEquals(sketch.rotorOffset[i], sketch.sldGetRotorSpeed[i].value(), 0);
		}

		clickButton(sketch, 1);
		// Stopping ends the history with two all-zero speed messages.
		waitFor(() -> sent().endsWith("5,0,0,0,0;\r\n5,0,0,0,0;\r\n"));
		assertEquals(0, sketch.knbThrottle.value(), 0);
		assertArrayEquals(new int[4], sketch.setRotorSpeed);
	}

	@Test
	public void sendPidSendsTheNineValuesScaled() throws Exception {
		CockPit02 sketch = startConnected();
		setPids(sketch);
		assertArrayEquals(PID, sketch.PIDvalue, 0);
		clickButton(sketch, 4);
		// PID values scaled by 100, 1000 and 10 in turn, e.g. 0.0625 × 1000 = 62.5 appears as 62.
		waitFor(() -> sent().equals("r4,150,125,500,225,250,200,50,62,70;\r\n"));
	}

	@Test
	public void anOffsetBoxSendsTheFourOffsets() throws Exception {
		CockPit02 sketch = startConnected();
		setOffsets(sketch, 3, 0, 5, 2);
		assertArrayEquals(new int[] { 3, 0, 5, 2 }, sketch.rotorOffset);
		// Offsets go out as floats ("3.0"), unlike the integers of the throttle message.
		waitFor(() -> sent().endsWith(";\r\n5,3.0,0.0,5.0,2.0;\r\n"));
	}

	@Test
	public void theModeToggleSwitchesTheFramePicture() throws Exception {
		CockPit02 sketch = startConnected();
		// The first click turns X-wing on, the second off; switch_Xwing must follow MODE each
		// time.
		for (boolean xwing : new boolean[] { true, false }) {
			click(sketch, 134, 76);
			waitFor(() -> sketch.MODE == xwing);
			assertEquals(xwing, sketch.switch_Xwing);
		}
	}

	@Test
	public void exitSavesTheSettingsThatTheNextStartLoads() throws Exception {
		CockPit02 sketch = startConnected();
		setPids(sketch);
		setOffsets(sketch, 3, 0, 5, 2);
		clickButton(sketch, 6);
		waitFor(() -> exited);
		assertFalse(sketch.portQuad.port.isOpened());
		// Nine PID lines then four offset lines; the split accepts \r\n and \n endings.
		assertEquals(Arrays.asList("1.5", "0.125", "50.0", "2.25", "0.25", "20.0", "0.5", "0.0625",
				"7.0", "3", "0", "5", "2"), Arrays.asList(read("data/ini.txt").split("\r?\n")));

		// A second sketch in the same folder must load what the first saved, into both fields and
		// boxes.
		CockPit02 next = start();
		assertArrayEquals(PID, next.PIDvalue, 0);
		assertArrayEquals(new int[] { 3, 0, 5, 2 }, next.rotorOffset);
		assertEquals(0.0625f, next.nbxPIDValue[7].value(), 0);
		assertEquals(5, next.nbxRotorConfig[2].value(), 0);
	}
}
