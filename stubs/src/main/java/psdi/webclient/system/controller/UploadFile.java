// Stand-in for the host's host framework (UploadFile): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class UploadFile
{

    public java.io.ByteArrayOutputStream getFileOutputStream() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.String getFullFileName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
