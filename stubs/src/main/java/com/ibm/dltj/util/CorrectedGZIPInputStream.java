// Stand-in for the host's outside server or library (CorrectedGZIPInputStream): written from the callers in the part folders.
package com.ibm.dltj.util;

public class CorrectedGZIPInputStream
{

    public CorrectedGZIPInputStream(java.io.InputStream p0, int p1) throws java.rmi.RemoteException
    {
    }
}
