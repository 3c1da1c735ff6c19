/*
 * Alphanumeric domain value that, after the parent validation, rewrites its VALUEID from domain,
 * value, org, site and customer through PlusPMXValueSet.getAppropriateValueId.
 */
package psdi.plusp.app.system;

import java.rmi.RemoteException;

import psdi.app.system.ALNValue;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPALNValue extends ALNValue implements PlusPALNValueRemote {

    public PlusPALNValue(MboSet ms) throws RemoteException {
        super(ms);
    }
    
    public void appValidate() throws MXException, RemoteException {
        super.appValidate();
        // Runs after super.appValidate, so the VALUEID written here replaces any value set during
        // the parent validation.
        this.setValue("valueid",PlusPMXValueSet.getAppropriateValueId(this, getString("orgid"), getString("siteid"), getString("pluspcustomer")), 11L);
    }
    
}
