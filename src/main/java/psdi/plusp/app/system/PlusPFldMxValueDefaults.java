package psdi.plusp.app.system;

import java.rmi.RemoteException;

import psdi.app.system.FldMXValueDefaults;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Keeps at most one default per domain value, customer, org and site in the set.
 */
public class PlusPFldMxValueDefaults extends FldMXValueDefaults {

    public PlusPFldMxValueDefaults(MboValue mbv) {
        super(mbv);
    }

    public void action() throws MXException, RemoteException {

        MboRemote mbo = getMboValue().getMbo();

        // Only setting the flag to true affects siblings; clearing it does nothing here.
        if (getMboValue().getBoolean()) {
            String sCustomerValue = mbo.getString("PLUSPCUSTOMER");
            MboSetRemote setMboValues = mbo.getThisMboSet();
            // Every sibling with the same customer, org, site and maxvalue that is also a default
            // loses its flag.
            for (int i = 0; i < setMboValues.count(); i++) {
                MboRemote siblingMbo = setMboValues.getMbo(i);
                if (siblingMbo != mbo) {    // ignore the current mbo
                    
                    if (siblingMbo.getBoolean("defaults") && // only check one's that are defaults = true
                            sCustomerValue.equalsIgnoreCase(siblingMbo.getString("PLUSPCUSTOMER")) &&
                            siblingMbo.getString("ORGID").equalsIgnoreCase(mbo.getString("ORGID")) &&
                            siblingMbo.getString("SITEID").equalsIgnoreCase(mbo.getString("SITEID")) &&
                            siblingMbo.getString("maxvalue").equalsIgnoreCase(mbo.getString("maxvalue"))) {
                        
                        // a mbo is already set to default = true, set it to false
                        // Note: need to set no access check for saving
                        siblingMbo.setValue("DEFAULTS", false, MboConstants.NOACCESSCHECK);
                        // make the field editable again
                        siblingMbo.setFieldFlag("DEFAULTS", MboConstants.READONLY, false);
                        
                        // add to undo list
                        ((PlusPMXValue) mbo).addToUndoList(siblingMbo);
                    }
                }
            }
            // make this field read-only
            getMboValue().setFlag(MboConstants.READONLY, true);
        }
    }
}
