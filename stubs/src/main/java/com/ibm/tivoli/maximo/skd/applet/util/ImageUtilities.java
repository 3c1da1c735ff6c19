// Stand-in for the host's outside server or library (ImageUtilities): written from the callers in the part folders.
package com.ibm.tivoli.maximo.skd.applet.util;

public class ImageUtilities
{

    public static javax.swing.ImageIcon getIcon(java.lang.Class p0, java.lang.String p1)
    {
        return null;
    }
}
