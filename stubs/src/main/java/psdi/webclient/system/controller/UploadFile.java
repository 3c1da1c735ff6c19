// Stand-in for the host's host framework (UploadFile): written from the callers in the program.
// A file that the user uploaded through a dialog's file control: its name and its bytes.
package psdi.webclient.system.controller;

public class UploadFile
{
    private final String fileName;
    private final java.io.ByteArrayOutputStream data;

    public UploadFile(String fileName, java.io.ByteArrayOutputStream data)
    {
        this.fileName = fileName;
        this.data = data;
    }

    public java.io.ByteArrayOutputStream getFileOutputStream() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return data;
    }

    public java.lang.String getFullFileName() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return fileName;
    }
}
