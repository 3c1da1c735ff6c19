// Stand-in for the host's outside server or library (AMCrewQualSet): written from the callers in the part folders.
package com.ibm.tivoli.maximo.amcrew.app;

public class AMCrewQualSet extends psdi.mbo.MboSet implements com.ibm.tivoli.maximo.amcrew.app.AMCrewQualSetRemote
{

    public void adjustQualQuantities(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public AMCrewQualSet(psdi.mbo.MboServerInterface p0)
    {
        super(p0);
    }

    public java.lang.Object findByPosition(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object findByQuantity(int p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
