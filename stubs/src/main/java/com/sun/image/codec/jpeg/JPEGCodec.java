// Stand-in for the host's outside library (JPEGCodec): written from the callers in the program.
package com.sun.image.codec.jpeg;

public class JPEGCodec
{

    public static com.sun.image.codec.jpeg.JPEGImageDecoder createJPEGDecoder(java.io.InputStream in) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
