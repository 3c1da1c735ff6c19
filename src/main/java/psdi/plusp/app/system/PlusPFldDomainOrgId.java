package psdi.plusp.app.system;

import java.rmi.RemoteException;

import psdi.app.system.FldDomainOrgId;
import psdi.app.system.MXValue;
import psdi.mbo.MboValue;
import psdi.util.MXException;
import psdi.util.MaxType;

/**
 * Org field of a domain value that clears the site and refreshes the default flag when the org
 * changes.
 */
public class PlusPFldDomainOrgId extends FldDomainOrgId {


    public PlusPFldDomainOrgId(MboValue aMboValue) throws MXException {
        super(aMboValue);
    }
    
    /**
     * Check the orgid, if changed, set the site to null
     */
    public void action() throws MXException, RemoteException {
        // The check needs a previous value; when there is none, the site is kept.
        String newOrgId = getMboValue().getString();
        MaxType prevOrgIdMax = getMboValue().getPreviousValue();
        // if orgid is changed, set site to null
        if (prevOrgIdMax != null && !prevOrgIdMax.asString().equalsIgnoreCase(newOrgId))
            getMboValue("siteid").setValueNull();
        
        // refresh the defaults flag
        if ((getMboValue().getMbo() instanceof MXValue) && getMboValue("defaults").getBoolean()) {
            ((PlusPMXValue) getMboValue().getMbo()).setDefaultAgain();
        }
    }
}
