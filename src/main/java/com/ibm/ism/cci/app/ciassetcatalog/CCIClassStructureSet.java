/*
 * Set for class structure records that builds CCIClassStructure instances and adds three entries
 * to the inherited customer-filter exception list.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.assetcatalog.PlusPClassStructureSet;
import psdi.util.MXException;

public class CCIClassStructureSet extends PlusPClassStructureSet implements CCIClassStructureSetRemote {

    static final long serialVersionUID = 115300787599367658L;

    public CCIClassStructureSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }

    /**
     * Factory used by the set for each record it builds, so records loaded through this set get
     * the flag and read-only behaviour of CCIClassStructure.
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new CCIClassStructure(ms);
    }

    @Override
    public ArrayList<String> getExceptionsToCustomerFilter() {
        // Starts from the superclass list, so its entries stay in place and the three names are
        // appended after them.
        ArrayList<String> temp = super.getExceptionsToCustomerFilter();
        temp.add("TLOAMPROMOTE");
        temp.add("TLOAMPRMVALUE");
        temp.add("TLOAMPRMDFLT");
        return temp;
    }

}
