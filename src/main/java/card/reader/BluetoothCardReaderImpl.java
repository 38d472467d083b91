/*
 * Adds nothing to BluetoothCardReader; it passes the device and context straight to that
 * constructor.
 */
package card.reader;

import android.content.Context;

import app.card.reader.error.ReaderException2;

public class BluetoothCardReaderImpl extends BluetoothCardReader {
    public BluetoothCardReaderImpl(CardReaderDevice device, Context context) throws ReaderException2 {
        super(device, context);
    }
}
