/*
 * Converts between bytes and text. toHex and toSpacedHex write two lowercase hex digits per byte,
 * fromHex parses an even-length string back into bytes through hexCharToNibble, and formatBytes
 * lists signed decimal values. The range overloads copy a slice first and then call the
 * whole-array versions.
 */
package com.newland.mobjack;

public final class HexUtil
{
    // Returns -1 when the character is not a hex digit
    public static byte hexCharToNibble(char hexA)
    {

        if (hexA >= '0' && hexA <= '9')
        {

            return (byte)(hexA - '0');

        }

        if (hexA >= 'a' && hexA <= 'f')
        {

            return (byte)(hexA - 'a' + 10);

        }

        if (hexA >= 'A' && hexA <= 'F')
        {

            return (byte)(hexA - 'A' + 10);

        }

        return -1;
    }

    public static String toHex(byte[] arr)
    {

        StringBuilder result = new StringBuilder();

        for (byte b : arr)
        {
            // Masking with 0xFF treats the byte as unsigned, so -1 prints as ff rather than
            // ffffffff. A single-digit result such as a, from 0x0A, gets a leading 0.
            String unit = Integer.toHexString(b & 0xFF);
            if (unit.length() < 2)
            {
                unit = "0" + unit;
            }
            result.append(unit);
        }

        return result.toString();
    }

    /**
     * The end index is inclusive: start 2 and end 4 convert three bytes. An end one below start
     * gives an empty string, and any lower end makes a negative array size.
     */
    public static String toHex(byte[] arr, int start, int end)
    {
        byte[] arrPart = new byte[end - start + 1];
        System.arraycopy(arr, start, arrPart, 0, arrPart.length);
        return toHex(arrPart);
    }

    /**
     * Returns null, instead of throwing, for null input, an odd length or any non-hex character.
     * For example, "0aFF" gives the bytes 0x0A and 0xFF.
     */
    public static byte[] fromHex(String hexString)
    {
        if (hexString == null)
        {
            return null;
        }

        if (hexString.length() % 2 != 0)
        {
            return null;
        }

        byte[] result = new byte[hexString.length() / 2];

        for (int i = 0; i < hexString.length() / 2; i++)
        {
            char cA = hexString.charAt(i * 2);
            char cB = hexString.charAt(i * 2 + 1);
            byte bA = hexCharToNibble(cA);
            byte bB = hexCharToNibble(cB);

            if (bA < 0 || bB < 0)
            {
                return null;
            }
            // The high nibble is shifted left by 4 and the low nibble added: "ab" gives 10*16+11 =
            // 187, stored as byte -69.
            result[i] = (byte)((bA << 4) + bB);
        }

        return result;
    }

    public static String toSpacedHex(byte[] arr)
    {

        StringBuilder result = new StringBuilder();

        for (byte b : arr)
        {
            String unit = Integer.toHexString(b & 0xFF);
            if (unit.length() < 2)
            {
                unit = "0" + unit;
            }
            result.append(unit);
            result.append(" ");
        }

        return result.toString();
    }

    public static String toSpacedHex(byte[] arr, int start, int end)
    {
        byte[] arrPart = new byte[end - start + 1];
        System.arraycopy(arr, start, arrPart, 0, arrPart.length);
        return toSpacedHex(arrPart);
    }

    public static String formatBytes(byte[] bs)
    {

        StringBuffer buffer = new StringBuffer();

        for (byte b : bs)
        {
            // %d prints a byte as signed, so 0xFF shows as -1. Every value, including the last, is
            // followed by a comma.
            buffer.append(String.format("%d,", b));
        }

        return buffer.toString();
    }
}
