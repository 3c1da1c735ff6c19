// Stand-in for the host's OSLC consumer add-on (OslcInteraction): an interaction with an OSLC provider, kept as a plain
// record. The add-on's discovery, usage and screen generation (an OSLC provider's server) are not rebuilt: the
// wizard's steps run on the record's values, and no screen is generated.
package com.ibm.tivoli.maximo.oslc.consumer.app.interaction;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class OslcInteraction extends Mbo implements OslcInteractionRemote
{
    public OslcInteraction(MboSet ms)
    {
        super(ms);
    }

    public String createInteraction(byte[] presentation) throws MXException, RemoteException
    {
        return null;
    }

    public String deleteInteraction(byte[] presentation) throws MXException, RemoteException
    {
        return null;
    }

    public void logStep(int tabOrder, boolean p1) throws MXException, RemoteException
    {
    }

    public void parse(com.ibm.tivoli.maximo.oslc.consumer.OslcEndPointData endPointData) throws MXException, RemoteException
    {
    }

    public void setPresentataion(byte[] presentation) throws MXException, RemoteException
    {
    }

    public void setUsage() throws MXException, RemoteException
    {
    }
}
