// Stand-in for the host's outside server or library (DcmImportException): written from the callers in the part folders.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class DcmImportException extends java.lang.RuntimeException
{

    public DcmImportException(java.lang.Object p0, java.lang.String p1, java.io.UTFDataFormatException p2) throws java.rmi.RemoteException
    {
    }
}
