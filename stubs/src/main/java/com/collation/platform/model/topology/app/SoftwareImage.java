// Stand-in for the configuration database's model object of a software image (SoftwareImage): its library, source token,
// description, image name and version as set, and the display name the server gives it.
package com.collation.platform.model.topology.app;

import com.collation.platform.model.AttributeNotSetException;

public class SoftwareImage
{
    private DefinitiveSoftwareLibrary library;
    private String sourceToken, description, imageName, imageVersion, displayName;

    private static String set(String value) throws AttributeNotSetException
    {
        if (value == null)
            throw new AttributeNotSetException();
        return value;
    }

    public java.lang.String getDisplayName() throws com.collation.platform.model.AttributeNotSetException
    {
        return set(displayName);
    }

    /** the name the server gives the image */
    public void setDisplayName(java.lang.String name)
    {
        displayName = name;
    }

    public java.lang.String getImageName() throws com.collation.platform.model.AttributeNotSetException
    {
        return set(imageName);
    }

    public java.lang.String getImageVersion() throws com.collation.platform.model.AttributeNotSetException
    {
        return set(imageVersion);
    }

    public void setDescription(java.lang.String text) throws psdi.util.MXException, java.rmi.RemoteException
    {
        description = text;
    }

    public void setImageName(java.lang.String name) throws psdi.util.MXException, java.rmi.RemoteException
    {
        imageName = name;
    }

    public void setImageVersion(java.lang.String version) throws psdi.util.MXException, java.rmi.RemoteException
    {
        imageVersion = version;
    }

    public void setLibrary(com.collation.platform.model.topology.app.DefinitiveSoftwareLibrary softwareLibrary) throws psdi.util.MXException, java.rmi.RemoteException
    {
        library = softwareLibrary;
    }

    public void setSourceToken(java.lang.String token) throws psdi.util.MXException, java.rmi.RemoteException
    {
        sourceToken = token;
    }
}
