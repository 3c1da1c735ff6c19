/*
 * Field class for a domain value's site id. When the row is an MXValue marked as a default, a
 * change of site calls setDefaultAgain on it. That restores the siblings cleared earlier and then
 * marks this row as default again.
 */
package psdi.plusp.app.system;

import java.rmi.RemoteException;

import psdi.app.system.FldDomainSiteId;
import psdi.app.system.MXValue;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldDomainSiteId extends FldDomainSiteId {

    public PlusPFldDomainSiteId(MboValue aMboValue) throws MXException {
        super(aMboValue);
    }

    public void action() throws MXException, RemoteException {
        // refresh the defaults flag
        if ((getMboValue().getMbo() instanceof MXValue) && getMboValue("defaults").getBoolean()) {
            ((PlusPMXValue) getMboValue().getMbo()).setDefaultAgain();
        }
    }
}
