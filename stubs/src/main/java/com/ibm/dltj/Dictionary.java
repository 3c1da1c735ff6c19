// Stand-in for the linguistic dictionary library (Dictionary): a dictionary file; the stand-in reads none (see Session).
package com.ibm.dltj;

public class Dictionary
{

    /** the dictionary files of a language: no dictionaries are installed with the stand-in */
    public static java.io.File[] find(java.lang.String language, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return new java.io.File[0];
    }

    private final java.io.File file;

    /** the dictionary's file */
    public java.io.File getFile()
    {
        return file;
    }

    public Dictionary(java.io.File file) throws psdi.util.MXException, java.rmi.RemoteException
    {
        this.file = file;
    }
}
