/*
 * Carries an int array in a public field, nothing more.
 */
package cn.com.melrevik.cube.util.os;

public class SpeedData
{
	public int[] speedValues;
}
