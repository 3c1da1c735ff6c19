// Stand-in for the scheduling add-on's applet utilities (ImageUtilities): an icon of the applet's images, null where
// there is none of that name.
package com.ibm.tivoli.maximo.skd.applet.util;

public class ImageUtilities
{
    public static javax.swing.ImageIcon getIcon(java.lang.Class type, java.lang.String path)
    {
        java.net.URL url = type.getResource(path);
        return url == null ? null : new javax.swing.ImageIcon(url);
    }
}
