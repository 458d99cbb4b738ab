package main;

import processing.core.PApplet;
import processing.core.PFont;

public class PlotGraph {

	PApplet parent;

	float[] valueX; // arrays for the plot
	float[] valueY;
	float[] valueZ;

	int plotPosX; // starting position of vertical axis
	int plotPosY; // starting position of horizontal axis
	int graphYX = 25; // top left corner Y,X of the plot
	int graphWidth; // widht of the plot
	int graphHeigth; // height of the plot
	int space; // value in pixels on the X axis

	float X1; // Last position of X
	float X2; // Actual position of X
	float Xy1; // Last position of Y on variable X
	float Xy2; // Actual position of Y on variable X
	float Yy1; // Last position of Y on variable Y
	float Yy2; // Actual position of Y on variable Y
	float Zy1; // Last position of Y on variable Z
	float Zy2; // Actual position of Y on variable Z
	float plotZero;
	int lineNumber;
	int lineGap = 15; // horizontal line interval

	PFont plotFont;

	public PlotGraph(PApplet p, int _plotPosX, int _plotPosY,
			int _graphWidth, int _graphHeigth, int _space) {

		parent = p;
		plotPosX = _plotPosX;
		plotPosY = _plotPosY;
		graphWidth = _graphWidth;
		graphHeigth = _graphHeigth;
		space = _space;

		plotZero = graphHeigth / 2;
		lineNumber = 16;
		// space must not be zero. For example, width 400 and space 5 give 80 samples per array.
		valueX = new float[graphWidth / space];
		valueY = new float[graphWidth / space];
		valueZ = new float[graphWidth / space];

		plotFont = parent.createFont("arial", 15);

	}

	public void drawPlotGraph() {
		parent.pushMatrix();
		parent.translate(plotPosX, plotPosY);
		parent.fill(150, 150, 150);
		parent.stroke(255);
		parent.rect(0, 0, graphWidth, graphHeigth);
		parent.fill(255, 0, 0);
		parent.text("X Roll", 20, graphHeigth - 5);
		parent.fill(0, 255, 0);
		parent.text("Y Pitch", 60, graphHeigth - 5);
		parent.fill(0, 0, 255);
		parent.text("Z Yaw", 110, graphHeigth - 5);

		parent.fill(127, 127, 127);
		// If CORNERS mode is in effect these values are corners and leave a 25 px margin. Under
		// the default CORNER mode the last two are width and height.
		parent.rect(graphYX, graphYX, graphWidth - graphYX, graphHeigth
				- graphYX);

		parent.textFont(plotFont);

		parent.fill(255);

		// Fifteen lines 15 px apart, labelled from -105 at the top to 105, with 0 on the eighth
		// line.
		for (int i = 0; i < lineNumber - 1; i++) {

			if (i == 7) {
				parent.stroke(0);
				parent.text(i - 7, 200, 29 + i * lineGap);
			} else {
				parent.stroke(255);
				parent.fill(38, 65, 211);
				parent.text(-105 + (i) * 15, 200, 29 + i * lineGap);
			}
			parent.line(graphYX + 1, i * lineGap + graphYX - 1, graphWidth + graphYX
					- 2 * (graphYX) - 2, i * lineGap + graphYX - 1);

		}

		parent.popMatrix();

	}

	public void renderWave(float[] _X, float[] _Y, float[] _Z, int index2) {

		parent.pushMatrix();

		parent.translate(plotPosX, plotPosY);
		// The loop reads index i + 1, so each array needs at least index2 entries. An index2 of 1
		// or less draws nothing.
		for (int i = 0; i < index2 - 1; i++) {

			X1 = graphYX + i * space; // first X
			// Values are offsets from plotZero, and positive ones plot downward because screen y
			// grows down.
			Xy1 = plotZero + _X[0 + i]; // first Y on X / float[] of time on X
			Yy1 = plotZero + _Y[0 + i]; // first Y on Y / float[] of time on Y
			Zy1 = plotZero + _Z[0 + i]; // first Y on Z / float[] of time on Z

			X2 = graphYX + i * space + space; // second X
			Xy2 = plotZero + _X[1 + i]; // second Y on X / float[] of time on X
			Yy2 = plotZero + _Y[1 + i]; // second Y on Y / float[] of time on Y
			Zy2 = plotZero + _Z[1 + i]; // second Y on Z / float[] of time on Z

			parent.strokeWeight(1);
			parent.stroke(255, 0, 0);
			parent.line(X1, Xy1, X2, Xy2);

			parent.stroke(0, 255, 0);
			parent.line(X1, Yy1, X2, Yy2);
			parent.stroke(0, 0, 255);
			parent.line(X1, Zy1, X2, Zy2);
		}
		parent.popMatrix();
	}

}
