/*
 * Turns IC card slot operations into device commands: each method builds a request for the given
 * slot and card type, runs it through the inherited execute, and returns what the typed response
 * carries, such as the reset answer from powerOn or the per-slot states from checkSlotsState. Only
 * call sets its own wait time; the rest use execute's default.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.iccard.ICCardModule;
import com.newland.me11.mtype.module.common.iccard.ICCardSlot;
import com.newland.me11.mtype.module.common.iccard.ICCardSlotState;
import com.newland.me11.mtype.module.common.iccard.ICCardType;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ICCardModuleAdapter extends BaseModule implements ICCardModule{

	public ICCardModuleAdapter(DeviceContext context) {
		super(context);
	}

	@Override
	public byte[] call(ICCardSlot slot, ICCardType type, byte[] apduBytes,
			long timeout, TimeUnit timeUnit) {
		// toSeconds truncates and 3 seconds are added, so a 1500 ms timeout waits 1 + 3 = 4
		// seconds and a zero timeout still waits 3.
		int timeOutSeconds = (int)timeUnit.toSeconds(timeout)+3;
		IccCommandRequest.IccCommandResponse resp = (IccCommandRequest.IccCommandResponse) execute(new IccCommandRequest(slot, type, apduBytes), timeOutSeconds, TimeUnit.SECONDS);
		return resp.getResponse();
	}

	@Override
	public Map<ICCardSlot, ICCardSlotState> checkSlotsState() {
		CardSlotStates.CardStatesData resp = (CardSlotStates.CardStatesData) execute(new CardSlotStates());
		return resp.getCardStates();
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_ICCARD;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public void powerOff(ICCardSlot cardSlot, ICCardType cardType) {
		execute(new IccPowerRequest(cardSlot, cardType));
	}

	@Override
	public byte[] powerOn(ICCardSlot cardSlot, ICCardType cardType) {
		IccResetRequest.IccResetResponse rstRsp = (IccResetRequest.IccResetResponse) execute(new IccResetRequest(cardSlot, cardType));
		return rstRsp.getAtr();
	}

	@Override
	public void setICCardType(ICCardSlot cardSlot, ICCardType cardType) {
		execute(new CardSlotRequest(cardSlot, cardType));
	}

}
