/*
 * Turns PIN-pad input events from the card reader into updates on the owning BluetoothCardReader.
 * onEvent checks the event's outcome in a fixed order: user cancel, then success, then an attached
 * exception, then plain failure. It writes any result into the owner's fields and then posts one
 * of the owner's notify runnables to the owner's handler, so the reaction runs on that handler's
 * thread rather than on the device callback thread.
 */
package app.cardreader;

import android.os.Handler;

import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.util.ISOUtils;

public class PinEventListener implements DeviceEventListener
{
    public final BluetoothCardReader owner;

    public PinEventListener(BluetoothCardReader owner)
    {
        this.owner = owner;
    }

    @Override
    public Handler getUIHandler()
    {
        return null;
    }

    @Override
    public void onEvent(DeviceEvent event, Handler handler)
    {
        // The cast comes before the try, so an event of another type throws ClassCastException out
        // of onEvent instead of being caught below.
        PinInputEvent pinInputEvent = (PinInputEvent) event;
        try
        {
            if (pinInputEvent.isUserCanceled())
            {
                // A running EMV flow is cancelled first, and only then is the interrupt notice
                // posted.
                if (this.owner.emvRunning)
                {
                    this.owner.emvController.cancelEmv();
                }
                this.owner.handler.post(this.owner.notifyInterrupted);
            }
            else if (pinInputEvent.isSuccess())
            {
                // Fresh card data replaces any earlier card data before the hex fields are
                // filled.
                this.owner.cardData = new CardData();

                byte[] randomNum = pinInputEvent.getRandomNum();
                byte[] encrypPin = pinInputEvent.getEncrypPin();

                // Both byte arrays are stored as hex text; dataAuxLen is taken from the event's
                // input length rather than from the encrypted array.
                this.owner.cardData.random = ISOUtils.hexString(randomNum);
                this.owner.cardData.dataAux = ISOUtils.hexString(encrypPin);
                this.owner.cardData.dataAuxLen = pinInputEvent.getInputLen();

                this.owner.handler.post(this.owner.notifyCardInfo);
            }
            else if (pinInputEvent.getException() != null)
            {
                // A timeout gets its own notice; any other exception is reported with the same
                // message as a plain failure.
                if (pinInputEvent.getException() instanceof ProcessTimeoutException)
                {
                    this.owner.handler.post(this.owner.notifyTimeout);
                }
                else
                {
                    // errorMessage is set before the post so notifyError can read it when it runs.
                    this.owner.errorMessage = "密码输入失败!";

                    this.owner.handler.post(this.owner.notifyError);
                }
            }
            else if (pinInputEvent.isFailed())
            {
                this.owner.errorMessage = "密码输入失败!";

                this.owner.handler.post(this.owner.notifyError);
            }
        }
        catch (Exception exception)
        {
            // Errors while handling the event are printed and swallowed, so no notice is posted
            // for that event.
            exception.printStackTrace();
        }
    }
}
