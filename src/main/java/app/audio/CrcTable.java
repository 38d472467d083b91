/*
 * Computes an 8-bit checksum over a byte range by table lookup: each input byte is XORed with the
 * running value, and the result indexes a 256-entry table built once in the static initializer.
 * The running value starts at 0 and carries from byte to byte, so the result depends on the order
 * of the bytes as well as on their values. The method keeps no state between calls, so separate
 * ranges give independent results.
 */
package app.audio;

// Lookup table for a byte-wise CRC-8.
public final class CrcTable {
  /**
   * One entry for each possible index 0 to 255; entries are signed Java bytes, so a stored -68 is
   * the unsigned value 188.
   */
  public static final byte[] table;

  static {
    // The new array is zero-filled and index 0 is never assigned, so table[0] stays 0; with a
    // running value of 0, a zero input byte therefore leaves the value at 0.
    byte[] values = new byte[256];
    values[1] = 94;
    values[2] = -68;
    values[3] = -30;
    values[4] = 97;
    values[5] = 63;
    values[6] = -35;
    values[7] = -125;
    values[8] = -62;
    values[9] = -100;
    values[10] = 126;
    values[11] = 32;
    values[12] = -93;
    values[13] = -3;
    values[14] = 31;
    values[15] = 65;
    values[16] = -99;
    values[17] = -61;
    values[18] = 33;
    values[19] = 127;
    values[20] = -4;
    values[21] = -94;
    values[22] = 64;
    values[23] = 30;
    values[24] = 95;
    values[25] = 1;
    values[26] = -29;
    values[27] = -67;
    values[28] = 62;
    values[29] = 96;
    values[30] = -126;
    values[31] = -36;
    values[32] = 35;
    values[33] = 125;
    values[34] = -97;
    values[35] = -63;
    values[36] = 66;
    values[37] = 28;
    values[38] = -2;
    values[39] = -96;
    values[40] = -31;
    values[41] = -65;
    values[42] = 93;
    values[43] = 3;
    values[44] = -128;
    values[45] = -34;
    values[46] = 60;
    values[47] = 98;
    values[48] = -66;
    values[49] = -32;
    values[50] = 2;
    values[51] = 92;
    values[52] = -33;
    values[53] = -127;
    values[54] = 99;
    values[55] = 61;
    values[56] = 124;
    values[57] = 34;
    values[58] = -64;
    values[59] = -98;
    values[60] = 29;
    values[61] = 67;
    values[62] = -95;
    values[63] = -1;
    values[64] = 70;
    values[65] = 24;
    values[66] = -6;
    values[67] = -92;
    values[68] = 39;
    values[69] = 121;
    values[70] = -101;
    values[71] = -59;
    values[72] = -124;
    values[73] = -38;
    values[74] = 56;
    values[75] = 102;
    values[76] = -27;
    values[77] = -69;
    values[78] = 89;
    values[79] = 7;
    values[80] = -37;
    values[81] = -123;
    values[82] = 103;
    values[83] = 57;
    values[84] = -70;
    values[85] = -28;
    values[86] = 6;
    values[87] = 88;
    values[88] = 25;
    values[89] = 71;
    values[90] = -91;
    values[91] = -5;
    values[92] = 120;
    values[93] = 38;
    values[94] = -60;
    values[95] = -102;
    values[96] = 101;
    values[97] = 59;
    values[98] = -39;
    values[99] = -121;
    values[100] = 4;
    values[101] = 90;
    values[102] = -72;
    values[103] = -26;
    values[104] = -89;
    values[105] = -7;
    values[106] = 27;
    values[107] = 69;
    values[108] = -58;
    values[109] = -104;
    values[110] = 122;
    values[111] = 36;
    values[112] = -8;
    values[113] = -90;
    values[114] = 68;
    values[115] = 26;
    values[116] = -103;
    values[117] = -57;
    values[118] = 37;
    values[119] = 123;
    values[120] = 58;
    values[121] = 100;
    values[122] = -122;
    values[123] = -40;
    values[124] = 91;
    values[125] = 5;
    values[126] = -25;
    values[127] = -71;
    // As elsewhere in the table, a negative literal is an unsigned value above 127 in two's
    // complement; -116 here stands for 140.
    values[128] = -116;
    values[129] = -46;
    values[130] = 48;
    values[131] = 110;
    values[132] = -19;
    values[133] = -77;
    values[134] = 81;
    values[135] = 15;
    values[136] = 78;
    values[137] = 16;
    values[138] = -14;
    values[139] = -84;
    values[140] = 47;
    values[141] = 113;
    values[142] = -109;
    values[143] = -51;
    values[144] = 17;
    values[145] = 79;
    values[146] = -83;
    values[147] = -13;
    values[148] = 112;
    values[149] = 46;
    values[150] = -52;
    values[151] = -110;
    values[152] = -45;
    values[153] = -115;
    values[154] = 111;
    values[155] = 49;
    values[156] = -78;
    values[157] = -20;
    values[158] = 14;
    values[159] = 80;
    values[160] = -81;
    values[161] = -15;
    values[162] = 19;
    values[163] = 77;
    values[164] = -50;
    values[165] = -112;
    values[166] = 114;
    values[167] = 44;
    values[168] = 109;
    values[169] = 51;
    values[170] = -47;
    values[171] = -113;
    values[172] = 12;
    values[173] = 82;
    values[174] = -80;
    values[175] = -18;
    values[176] = 50;
    values[177] = 108;
    values[178] = -114;
    values[179] = -48;
    values[180] = 83;
    values[181] = 13;
    values[182] = -17;
    values[183] = -79;
    values[184] = -16;
    values[185] = -82;
    values[186] = 76;
    values[187] = 18;
    values[188] = -111;
    values[189] = -49;
    values[190] = 45;
    values[191] = 115;
    values[192] = -54;
    values[193] = -108;
    values[194] = 118;
    values[195] = 40;
    values[196] = -85;
    values[197] = -11;
    values[198] = 23;
    values[199] = 73;
    values[200] = 8;
    values[201] = 86;
    values[202] = -76;
    values[203] = -22;
    values[204] = 105;
    values[205] = 55;
    values[206] = -43;
    values[207] = -117;
    values[208] = 87;
    values[209] = 9;
    values[210] = -21;
    values[211] = -75;
    values[212] = 54;
    values[213] = 104;
    values[214] = -118;
    values[215] = -44;
    values[216] = -107;
    values[217] = -53;
    values[218] = 41;
    values[219] = 119;
    values[220] = -12;
    values[221] = -86;
    values[222] = 72;
    values[223] = 22;
    values[224] = -23;
    values[225] = -73;
    values[226] = 85;
    values[227] = 11;
    values[228] = -120;
    values[229] = -42;
    values[230] = 52;
    values[231] = 106;
    values[232] = 43;
    values[233] = 117;
    values[234] = -105;
    values[235] = -55;
    values[236] = 74;
    values[237] = 20;
    values[238] = -10;
    values[239] = -88;
    values[240] = 116;
    values[241] = 42;
    values[242] = -56;
    values[243] = -106;
    values[244] = 21;
    values[245] = 75;
    values[246] = -87;
    values[247] = -9;
    values[248] = -74;
    values[249] = -24;
    values[250] = 10;
    values[251] = 84;
    values[252] = -41;
    values[253] = -119;
    values[254] = 107;
    values[255] = 53;
    // Assigned only after every entry is written, and class initialization completes before any
    // caller can read the field.
    table = values;
  }

  // CRC over array[pos] .. array[end - 1]
  public static byte computeCrc(byte[] array, int pos, int end) {
    // An empty range, where pos is not less than end, returns this starting value of 0.
    byte crc = 0;

    // For a non-empty range, pos must be at least 0 and end at most array.length, or the access
    // throws ArrayIndexOutOfBoundsException.
    for (int i = pos; i < end; ++i) {
      // The XOR promotes both bytes to sign-extended ints, so & 255 is needed to get an index in 0
      // to 255; for example crc -68 with array[i] 0 gives -68 & 255 = 188. For the single byte 1:
      // index (0 ^ 1) & 255 = 1, so crc becomes table[1] = 94.
      crc = table[(crc ^ array[i]) & 255];
    }

    // Returned as a signed byte, so a caller comparing it with an unsigned value must mask it with
    // 255.
    return crc;
  }
}
