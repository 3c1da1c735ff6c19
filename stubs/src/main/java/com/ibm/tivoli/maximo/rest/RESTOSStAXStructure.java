// Stand-in for the host's outside server or library (RESTOSStAXStructure): written from the callers in the part folders.
package com.ibm.tivoli.maximo.rest;

public class RESTOSStAXStructure
{

    public byte[] serializeMboAsSet(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public byte[] serializeMboSet(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public RESTOSStAXStructure(java.lang.Object p0, java.lang.Object p1, java.lang.String p2, boolean p3, boolean p4, boolean p5, java.lang.String p6, boolean p7, boolean p8, java.lang.Object p9, boolean p10, boolean p11, boolean p12, boolean p13, boolean p14, boolean p15, boolean p16, boolean p17, boolean p18) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
