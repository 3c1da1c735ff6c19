// Stand-in for the map add-on's service address set (SERVICEADDRESS): its records are service addresses
// (ServiceAddress); a record that has an address (an AddressableMbo) and names a code of none makes it.
package com.ibm.tivoli.maximo.srvad.app;

import java.rmi.RemoteException;
import java.util.Iterator;

import com.ibm.tivoli.maximo.srvad.app.common.AddressableMbo;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class ServiceAddressSet extends MboSet implements ServiceAddressSetRemote
{
    public ServiceAddressSet(MboServerInterface ms)
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new ServiceAddress(ms);
    }

    /**
     * this set of the record's service address, empty where no address has the code the record names (its SADDRESSCODE,
     * a location's SERVICEADDRESSCODE, in its organization): a new address of that code, with the record's values of the attributes an address has
     */
    public void createSAfromAddressableMbo(AddressableMbo addressable) throws MXException, RemoteException
    {
        MboRemote owner = (MboRemote) addressable;
        String code = owner instanceof psdi.app.location.Location ? "SERVICEADDRESSCODE" : "SADDRESSCODE";
        if (owner.isNull(code) || !isEmpty())
            return;
        MboRemote sa = add();
        for (Iterator<MboValueInfo> i = getMboSetInfo().getAttributes(); i.hasNext();)
        {
            String name = i.next().getName();
            if (!getMboSetInfo().isAsUniqueId(name) && owner.getThisMboSet().getMboSetInfo().getAttribute(name) != null && !owner.isNull(name))
                sa.setValue(name, owner.getString(name), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
        }
        sa.setValue("ADDRESSCODE", owner.getString(code), NOACCESSCHECK);
        sa.setValue("ORGID", owner.getString("ORGID"), NOACCESSCHECK);
    }
}
