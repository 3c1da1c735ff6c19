package psdi.tamit.app.asset;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * <p>Title: TAMITFldReconFailure.java</p>
 * <p>Description: Field validator for asset discovery reconciliation.
 * Set to true when any reconciliation result has a code other than C3 or C4.</p>
 */
public class TAMITFldReconFailure extends MboValueAdapter {
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    public TAMITFldReconFailure(MboValue mbv) throws MXException {
        super(mbv);
    }

    public void initValue() throws MXException, RemoteException {
        super.initValue();

        MboRemote owner = getMboValue().getMbo();
        MboSetRemote msRemote = owner.getMboSet("TLOAMASSETRECONRSLT");
        MboRemote mRemote;
        // Walks the reconciliation results until getMbo returns null at the end of the set.
        for (int i = 0; (mRemote = msRemote.getMbo(i)) != null; i++) {
            if (mRemote != null) {
               String  code = mRemote.getString("code");
               // Any code other than C3 or C4 marks failure; the first such result sets true and
               // stops, otherwise the value stays as initialised.
               if (! (code.equalsIgnoreCase("C3") || code.equalsIgnoreCase("C4"))) {
                  // The flags value 11 is passed as given to setValue.
                  getMboValue().setValue(true, 11L);
                  return;
               }
            }
        }
    }
}
