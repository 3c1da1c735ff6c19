// Stand-in for the host's outside library (JPEGImageDecoder): written from the callers in the program.
package com.sun.image.codec.jpeg;

public class JPEGImageDecoder
{

    public java.awt.image.BufferedImage decodeAsBufferedImage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
