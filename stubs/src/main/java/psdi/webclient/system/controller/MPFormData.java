// Stand-in for the host's host framework (MPFormData): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class MPFormData
{

    public java.lang.String getFileName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.io.ByteArrayOutputStream getFileOutputStream() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public static boolean isRequestMultipart(javax.servlet.http.HttpServletRequest p0) throws psdi.util.MXException
    {
        return false;
    }

    public MPFormData(javax.servlet.http.HttpServletRequest p0, int p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
