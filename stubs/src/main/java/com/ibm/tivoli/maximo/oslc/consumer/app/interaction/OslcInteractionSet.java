// Stand-in for the host's OSLC consumer add-on (OslcInteractionSet): its records are interactions (OslcInteraction).
package com.ibm.tivoli.maximo.oslc.consumer.app.interaction;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OslcInteractionSet extends MboSet
{
    public OslcInteractionSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
    }

    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new OslcInteraction(ms);
    }
}
