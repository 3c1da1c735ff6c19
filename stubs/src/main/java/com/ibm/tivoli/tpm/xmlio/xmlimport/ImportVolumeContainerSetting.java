// Stand-in for the host's outside server or library (ImportVolumeContainerSetting): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportVolumeContainerSetting
{

    public void importVolumeContainerSetting(java.lang.Object context, org.jdom.Element element) throws java.rmi.RemoteException
    {
    }

    public ImportVolumeContainerSetting(java.sql.Connection con)
    {
    }
}
