/*
 * Formats an editable number as it is typed. It removes spaces, rejects the text unless it holds
 * only digits with an optional leading '+', and puts a space before the 7th and 15th digit.
 * beforeTextChanged records whether the edit is a one-character deletion of a space with no
 * selection. afterTextChanged then also deletes the digit beside that space, so a space is never
 * the only thing removed, and rebuilds the spacing. The updating flag stops the watcher from
 * reacting to its own edits of the Editable.
 */
package com.fenvetix.ui.component;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

public class IDCardNumberInputWatcher implements TextWatcher {

    /**
     * Index of the deleted space; it is meaningful only while deleteSpace is true.
     */
    private int deletePosition;
    private boolean deleteSpace;
    private boolean deleteBeforeCursor;

    /**
     * True while afterTextChanged edits the text, since each of those edits calls back into this
     * watcher.
     */
    private boolean updating;

    public IDCardNumberInputWatcher() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (updating) return;

        final int selectionEnd = Selection.getSelectionEnd(s);
        final int selectionStart = Selection.getSelectionStart(s);
        // Only a single removed space, with nothing inserted and a collapsed cursor, counts.
        // Pasting, selections and deleting other characters clear deleteSpace.
        if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == ' ' && selectionStart == selectionEnd) {
            deleteSpace = true;
            deletePosition = start;
            // A cursor just after the space means a backspace; otherwise it was a forward delete.
            if (selectionStart == (start + 1)) {
                deleteBeforeCursor = true;
            } else {
                deleteBeforeCursor = false;
            }
        } else {
            deleteSpace = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (updating) return;
        updating = true;

        if (deleteSpace && deletePosition > 0) {
            // Example: "123456 78" with the cursor after the space. Backspace gives "12345678"
            // with deletePosition 6, so index 5 ('6') is removed, leaving "1234578". A forward
            // delete instead removes index 6, the digit that followed the space.
            if (deleteBeforeCursor) {
                if ((deletePosition - 1) < s.length()) {
                    s.delete(deletePosition - 1, deletePosition);
                }
            } else {
                if (deletePosition < s.length()) {
                    s.delete(deletePosition, deletePosition + 1);
                }
            }
        }

        int len = s.length();
        // Text longer than 20 characters, or of at most 3, is left unformatted.
        if (len > 20 || len <= 3) {
            updating = false;
            return;
        }

        // Kept so that any rejected character restores the text as it stood before stripping.
        CharSequence originalText = s.subSequence(0, len);

        // strip spaces
        int i = 0;
        while (i < s.length()) {
            // i is not advanced after a deletion because the next character shifts into position
            // i.
            if (s.charAt(i) == ' ') {
                s.delete(i, i + 1);
            } else {
                i++;
            }
        }

        len = s.length();
        // spaces go before the 7th and the 15th digit
        int[] insertPosition = new int[2];
        int insertCount = 0;
        boolean insertSpace = false;
        int lastType = 0; // 1: digit, 2: +, 4: space
        int digitCount = 0;
        // A '+' after index 0, a digit right after '+', or any other character restores
        // originalText and stops.
        for (i = 0; i < len; i++) {
            Character ch = s.charAt(i);
            switch (ch.charValue()) {
                case '+':
                    if (i != 0) {
                        s.replace(0, len, originalText);
                        updating = false;
                        return;
                    }
                    lastType = 2;
                    break;
                case ' ':
                    lastType = 4;
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    if (lastType == 2) {
                        s.replace(0, len, originalText);
                        updating = false;
                        return;
                    } else {
                        // digitCount values 6 and 14 mark the 7th and 15th digit, so at most two
                        // positions are stored.
                        if (lastType == 3 || (lastType != 4 && (digitCount == 6 || digitCount == 14))) {
                            insertPosition[insertCount++] = i;
                            insertSpace = true;
                        }

                        digitCount++;
                        lastType = 1;
                    }
                    break;
                default:
                    s.replace(0, len, originalText);
                    updating = false;
                    return;
            }
        }

        if (insertSpace) {
            for (i = 0; i < insertCount; i++) {
                int position = insertPosition[i];
                // Each earlier insertion shifts later positions right by one, hence + i. For
                // example, "12345678" becomes "123456 78".
                s.replace(position + i, position + i, " ");
            }
        }

        len = s.length();
        while (len > 0 && s.charAt(len - 1) == ' ') {
            s.delete(len - 1, len);
            len--;
        }
        updating = false;
    }
}
