// Stand-in for the host's outside server or library (CapMatrix): written from the callers in the part folders.
package com.ibm.dltj;

public class CapMatrix
{

    public com.ibm.dltj.CapMatrix.Entry[] getAvailableEntries(java.lang.String p0, int[] p1) throws java.rmi.RemoteException
    {
        return null;
    }

    public CapMatrix(java.lang.String p0)
    {
    }

    public static class Entry
    {
    }
}
