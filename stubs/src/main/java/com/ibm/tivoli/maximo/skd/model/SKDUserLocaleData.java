// Stand-in for the host's outside server or library (SKDUserLocaleData): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.model;

public class SKDUserLocaleData
{

    public java.util.Locale getUserLocale() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getUserTimeZoneId() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
