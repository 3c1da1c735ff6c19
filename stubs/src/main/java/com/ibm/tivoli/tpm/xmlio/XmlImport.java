// Stand-in for the host's outside server or library (XmlImport): written from the callers in the part folders.
package com.ibm.tivoli.tpm.xmlio;

public class XmlImport
{

    public void importData(org.jdom.Element p0, boolean p1) throws com.thinkdynamics.kanaha.datacentermodel.DataCenterException, com.thinkdynamics.kanaha.util.exception.DcmAccessException, com.thinkdynamics.kanaha.util.exception.ValidationException, java.io.IOException, java.sql.SQLException
    {
    }

    protected void importDeviceModelCategory(org.jdom.Element p0) throws java.sql.SQLException, com.thinkdynamics.kanaha.util.exception.DcmAccessException, java.io.IOException
    {
    }

    protected void importKanahaConfig(org.jdom.Element p0) throws com.thinkdynamics.kanaha.util.exception.DcmAccessException
    {
    }

    public java.lang.Object getConnection() throws java.rmi.RemoteException
    {
        return null;
    }

    public int getDcmObjectId(com.thinkdynamics.kanaha.datacentermodel.DcmObjectType p0, java.lang.String p1)
    {
        return 0;
    }

    public com.thinkdynamics.kanaha.datacentermodel.DcmObjectType getDcmObjectType(int p0)
    {
        return null;
    }

    public com.thinkdynamics.kanaha.datacentermodel.DcmObjectType getDcmObjectType(java.lang.String p0)
    {
        return null;
    }

    public void setGreenfield(boolean p0) throws java.rmi.RemoteException
    {
    }
    protected java.sql.Connection conn;

    public XmlImport(java.sql.Connection p0)
    {
        conn = p0;
    }
}
