// Stand-in for the linguistic dictionary library (CapMatrix): the dictionaries available under a path. The
// library is not here: the stand-in offers one word-breaking entry for any language, whose Session splits a
// text into its words (see Session).
package com.ibm.dltj;

public class CapMatrix
{
    private final java.lang.String path;

    public com.ibm.dltj.CapMatrix.Entry[] getAvailableEntries(java.lang.String pattern, int[] parameters) throws DLTException
    {
        return new Entry[] {new Entry(new java.io.File(path == null ? "." : path, pattern.replace("*", "") + ".dic"))};
    }

    public CapMatrix(java.lang.String path) throws DLTException
    {
        this.path = path;
    }

    public static class Entry
    {
        private final java.io.File file;

        Entry(java.io.File file)
        {
            this.file = file;
        }

        public com.ibm.dltj.Dictionary activate() throws com.ibm.dltj.DLTException
        {
            try
            {
                return new Dictionary(file);
            }
            catch (psdi.util.MXException | java.rmi.RemoteException e)
            {
                throw new DLTException(e.getMessage());
            }
        }

        public java.io.File getFile()
        {
            return file;
        }
    }
}
