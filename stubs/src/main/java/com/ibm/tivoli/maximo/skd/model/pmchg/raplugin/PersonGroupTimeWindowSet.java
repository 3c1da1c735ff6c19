// Stand-in for the host's outside server or library (PersonGroupTimeWindowSet): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model.pmchg.raplugin;

public class PersonGroupTimeWindowSet
{

    public PersonGroupTimeWindowSet(java.lang.String p0, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
