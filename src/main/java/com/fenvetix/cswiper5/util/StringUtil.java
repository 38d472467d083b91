package com.fenvetix.cswiper5.util;

import java.util.Arrays;

public class StringUtil 
{
	/**
	 * True only when o2 has exactly length bytes and they match o1 from offset. A region that runs
	 * past o1 throws.
	 */
	public static boolean regionEquals(byte[] o1, int offset, byte[] o2, int length)
	{
		byte[] d1 = new byte[length];
		System.arraycopy(o1, offset, d1, 0, length);
		
		return Arrays.equals(d1, o2);
	}
	
	public static byte[] shortsToBytes(short[] shorts)
	{
		byte[] result = new byte[shorts.length * 2];

		for (int i = 0; i < shorts.length; i++)
		{
			// Low byte first: 0x1234 becomes {0x34, 0x12}.
			byte[] bs = new byte[] {(byte)(shorts[i] & 0x00FF), (byte)((shorts[i] & 0xFF00) >> 8)};
			result[i * 2] = bs[0];
			result[i * 2 + 1] = bs[1];
		}

		return result;
	}
		
	/*
	 * 将byte数组转换成16进制的String
     */
    public static String bytesToHex(byte[] bytes)
    {
        String result = "";
        String hex = "";

        for (int i=0; i<bytes.length; i++)
        {
            // The mask drops sign extension, so -1 gives "ff". Each byte becomes two uppercase
            // digits, e.g. {0x0A, 0xFF} gives "0AFF".
            hex = Integer.toHexString((int) bytes[i] & 0x00FF);

            if (hex.length() == 1)
                hex = '0' + hex;

            result += hex;
        }
        
        return result.toUpperCase().trim();
    }
}
