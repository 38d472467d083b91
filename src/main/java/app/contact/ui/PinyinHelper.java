package app.contact.ui;

import android.icu.text.Transliterator;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The pinyin table the contact list sorts by. GB2312 orders its first-level characters by pinyin,
 * so the table holds, for each syllable, the code of its first character (the two GB2312 bytes
 * read as (b0 + 256) * 256 + (b1 + 256) - 65536, e.g. -20319 for the first, "a"); a character
 * takes the syllable of the last entry at or below its code. The syllables are read from the
 * platform's Han-to-Latin transliteration when the class loads.
 */
public class PinyinHelper {
    public static final PinyinHelper instance = new PinyinHelper();
    public static int[] spellValues;
    public static String[] spellNames;

    public StringBuilder buffer = new StringBuilder();

    static {
        Transliterator toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        Charset gb2312 = Charset.forName("GB2312");
        List<Integer> values = new ArrayList<>();
        List<String> names = new ArrayList<>();
        String last = "";
        for (int hi = 0xB0; hi <= 0xD7; hi++) {
            for (int lo = 0xA1; lo <= 0xFE; lo++) {
                String ch = new String(new byte[]{(byte) hi, (byte) lo}, gb2312);
                String spell = toLatin.transliterate(ch).trim();
                if (spell.isEmpty() || !Character.isLetter(spell.charAt(0)) || spell.equals(ch)) {
                    continue;
                }
                // Characters with several readings may give one out of order; only a syllable
                // after the current one starts an entry.
                if (spell.compareTo(last) > 0) {
                    values.add(hi * 256 + lo - 65536);
                    names.add(spell);
                    last = spell;
                }
            }
        }
        spellValues = new int[values.size()];
        spellNames = new String[names.size()];
        for (int i = 0; i < spellValues.length; i++) {
            spellValues[i] = values.get(i);
            spellNames[i] = names.get(i);
        }
    }

    public static PinyinHelper getInstance() {
        return instance;
    }

    // The text with each Chinese character in its syllable (by the table); other characters stay.
    public String toPinyin(String text) {
        buffer = new StringBuilder();
        Charset gb2312 = Charset.forName("GB2312");
        for (int i = 0; i < text.length(); i++) {
            String part = text.substring(i, i + 1);
            byte[] bytes = part.getBytes(gb2312);
            if (part.charAt(0) >= 0x80 && bytes.length == 2) {
                int code = (bytes[0] + 256) * 256 + (bytes[1] + 256) - 65536;
                part = "unknown";
                for (int k = spellValues.length - 1; k >= 0; k--) {
                    if (spellValues[k] <= code) {
                        part = spellNames[k];
                        break;
                    }
                }
            }
            buffer.append(part);
        }
        return buffer.toString();
    }
}
