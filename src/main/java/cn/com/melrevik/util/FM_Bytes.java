/*
 * Converts between byte arrays and upper-case hex text, and offers small byte-array helpers. They
 * join the 6-byte head of one frame onto another, resize with zero padding, encode a 16-bit value
 * low byte first and check a trailing two-byte marker. The static methods keep no state, and
 * toString is the only member that reads the instance data array.
 */
package cn.com.melrevik.util;

import android.util.Log;
import cn.com.melrevik.util.log.LogFactory;

public class FM_Bytes
{
	
	private static Log log = LogFactory.getInstance().log;
	private static String hexDigits = "0123456789ABCDEF";
	private static String className = FM_Bytes.class.getName();
	public byte data[] = new byte[0];

	/**
	 * Renders data as two upper-case hex digits per byte, each followed by a space, so {0x0A,
	 * 0xFF} gives "0A FF ".
	 */
	public String toString()
	{
		StringBuilder strBuilder = new StringBuilder();
		for (int i = 0; i < data.length; i++)
		{
			byte b = data[i];
			strBuilder.append(hexDigits.charAt((b & 0xf0) >> 4));

			strBuilder.append(hexDigits.charAt(b & 0xf));

			strBuilder.append(' ');
		}

		return strBuilder.toString();
	}

	
	/**
	 * Returns frame1 itself when frame2 is null; otherwise frame1 must hold at least 6 bytes or
	 * the copy throws ArrayIndexOutOfBoundsException.
	 */
	public static byte[] mergeFrame(byte[] frame1, byte[] frame2)
	{

		if(frame2 != null)
		{
			// the first 6 bytes of frame1, followed by frame2
			byte[] result = new byte[frame2.length + 6];
			for(int i = 0; i < 6; i++)
			{
				result[i] = frame1[i];
			}
			
			for(int i = 0; i < frame2.length; i++)
			{
				result[i + 6] = frame2[i];
			}
			return result;
		} else
		{
			return frame1;
		}
	}
	
	
	/**
	 * Returns null for null or empty input. Lower-case digits work through the upper-casing, and
	 * an odd trailing digit becomes the high nibble of the last byte, so "1A 2" yields {0x1A,
	 * 0x20}. len is only an upper bound: "1 A" reserves 2 bytes but is trimmed to {0x1A}.
	 */
	public static byte[] hexToBytes(String hex)
	{

		if (hex == null || hex.length() <= 0) {
			return null;
		}

		int len = (hex.length() + 1) / 2;

		if(len <= 0)
		{
			return new byte[0];
		}
		
		byte[] bytes = new byte[len];
		byte curByte = 0;
		String hexStr = hex.toUpperCase();
		int index = 0;
		int i = 0;
		int indexValue = 0;
		for(i = 0; i < hexStr.length(); i++)
		{
			char hexChar = hexStr.charAt(i);
			indexValue = hexDigits.indexOf(hexChar);

			// characters that are not hex digits are skipped
			if( indexValue == -1 )
			{
				continue;
			}

			if(++index % 2 == 1)
			{
				curByte = 0x00;
				curByte |= ( indexValue <<  4);
			}
			else
			{
				curByte |=  indexValue;
				bytes[index/2 - 1] = curByte;
			}
			
		}
		if((index % 2) == 1)
		{
			bytes[index / 2] = curByte;
			index++;
		}
		if( (index / 2) == len )
		{
			return bytes;
		}
		if((index / 2) != 0)
		{
			byte[] realBytes = new byte[(index / 2)];
			for(int j = 0; j < realBytes.length; j++)
			{
				realBytes[j] = bytes[j];
			}
			return realBytes;
		}
		return new byte[0];
		
	}
	
	/**
	 * Writes two upper-case hex digits per byte, and with sep empty nothing goes between them, so
	 * {0x0A, 0xFF} gives "0AFF"; null input returns null.
	 */
	public static String bytesToHex(byte[] bytes)
	{
		String sep = "";

		if ((bytes == null))
		{
			return null;
		}

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < bytes.length; i++)
		{
			String hexStr = Integer.toHexString(bytes[i] & 0xFF);

			if (hexStr.length() == 1)
			{
				hexStr = "0" + hexStr;
			}

			if (!sep.equals(""))
				builder.append(sep);

			builder.append(hexStr.toUpperCase());
			if (!sep.equals(""))
				builder.append(sep);

		}

		return builder.toString();
	}
	/**
	 * Keeps the low 16 bits of i, low byte first: 0x1234 gives {0x34, 0x12}, and higher bits are
	 * dropped.
	 */
	public static byte[] shortToBytes(int i) 
	{  
        byte[] bytes = new byte[2];  
        for (int index = 0; index < 2; index++) 
        {  
        	Integer tmp = new Integer(i & 0xff);
            bytes[index] = tmp.byteValue(); 
            i = i >> 8;  
        }  
        return bytes;  
    } 
	/**
	 * Copies the first min(len, bytes.length) bytes into a new array of len, leaving extra slots
	 * zero; a negative len throws NegativeArraySizeException.
	 */
	public static byte[] resizeBytes(byte[] bytes, int len)
	{
		if (bytes == null)
		{
			throw new NullPointerException(" original Arrays is null");
		}
		int i;
		byte[] result = new byte[len];
		if (bytes.length < len)
		{
			for (i = 0; i < bytes.length; i++)
			{
				result[i] = bytes[i];
			}
		} 
		else
		{
			for (i = 0; i < len; i++) 
			{
				result[i] = bytes[i];
			}
		}
		return result;
	}
	/**
	 * True only when status has at least two bytes and ends with 0x90 then 0x00, the second marker
	 * byte keeping its default zero; the loop compares backwards from the last byte.
	 */
	public static boolean endsWithMarker(byte[] status) 
	{
		byte[] marker = new byte[2];
		marker[0] = (byte) 0x90;
		if (status == null || status.length < 2)
		{
			return false;
		} 
		else 
		{
			for (int i = status.length, j = marker.length; j > 0; j--) 
			{
				if (marker[j - 1] != status[--i]) 
				{
					return false;
				}
			}			
			return true;
		}
	}
	
}
