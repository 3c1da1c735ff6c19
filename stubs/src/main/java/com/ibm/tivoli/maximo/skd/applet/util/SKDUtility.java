// Stand-in for the host's outside server or library (SKDUtility): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.applet.util;

public class SKDUtility
{

    public java.awt.Color decodeColor(java.lang.String p0)
    {
        return null;
    }

    public void enforceBIDIColumnLayout(javax.swing.JTable p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void enforceOrientation(java.lang.Object p0)
    {
    }

    public java.lang.String getMessage(java.lang.String p0)
    {
        return null;
    }

    public java.util.TimeZone getServerTimeZone()
    {
        return null;
    }

    public java.util.Locale getUserLocale()
    {
        return null;
    }

    public java.lang.String getViewerProperty(java.lang.String p0, java.lang.String p1)
    {
        return null;
    }

    public java.lang.Object isBIDIEnabled()
    {
        return null;
    }

    public boolean isDebugMode()
    {
        return false;
    }

    public boolean isGUIMirrored()
    {
        return false;
    }

    public void logDebugMessage(java.lang.String p0)
    {
    }

    public void logMessage(java.lang.String p0, java.lang.Exception p1)
    {
    }

    public void setBIDIEnabled(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setDebugMode(boolean p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setGUIMirrored(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setSKDUserLocaleData() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
