// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.emv;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.emv.AIDConfig;
import com.newland.me11.mtype.module.common.emv.AbstractEmvPackage;
import com.newland.me11.mtype.module.common.emv.CAPublicKey;
import com.newland.me11.mtype.module.common.emv.EmvCardInfo;
import com.newland.me11.mtype.module.common.emv.EmvControllerListener;
import com.newland.me11.mtype.module.common.emv.EmvTagRef;
import com.newland.me11.mtype.module.common.emv.EmvTransController;
import com.newland.me11.mtype.module.common.emv.EmvTransInfo;
import com.newland.me11.mtype.module.common.emv.EmvTransferException;
import com.newland.me11.mtype.module.common.emv.OnlinePinConfig;
import com.newland.me11.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.me11.mtype.module.common.emv.TerminalConfig;
import emv.pboc.flow.PbocFlowFactory;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** EMV on a reader: its parameters, keys and transactions. */
public interface EmvModule extends com.newland.me11.mtype.Module {
    EmvTagRef getSystemSupportTagRef(int tag);

    boolean clearAllAID();

    boolean addAID(AIDConfig aidConfig);

    boolean deleteAID(byte[] aid);

    boolean clearAllCAPublicKey(byte[] rid);

    boolean addCAPublicKey(byte[] rid, CAPublicKey caPublicKey);

    boolean deleteCAPublicKey(byte[] rid, int capkIndex);

    byte[] cancleLastFlow(byte[] lastTransData);

    boolean setTrmnlParams(TerminalConfig terminalConfig);

    void setOnlinePinConfig(OnlinePinConfig onlinePinConfig);

    EmvCardInfo getAccountInfo(Set<Integer> optionTags);

    EmvTransController getEmvTransController(EmvControllerListener listener);
}
