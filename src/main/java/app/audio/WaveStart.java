/*
 * Holds the start index and clock-range index that findStart reports.
 */
package app.audio;

public class WaveStart {
	public int startIndex;
	public int clock;
}
