// Stand-in for the host's outside server or library (DcmImportException): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class DcmImportException extends java.lang.RuntimeException
{

    public DcmImportException(java.lang.Object errorCode, java.lang.String fileName, java.io.UTFDataFormatException cause) throws java.rmi.RemoteException
    {
    }
}
