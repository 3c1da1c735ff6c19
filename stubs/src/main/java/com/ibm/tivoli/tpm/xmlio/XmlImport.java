// Stand-in for the host's outside server or library (XmlImport): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio;

public class XmlImport
{

    public void importData(org.jdom.Element data, boolean p1) throws com.thinkdynamics.kanaha.datacentermodel.DataCenterException, com.thinkdynamics.kanaha.util.exception.DcmAccessException, com.thinkdynamics.kanaha.util.exception.ValidationException, java.io.IOException, java.sql.SQLException
    {
    }

    protected void importDeviceModelCategory(org.jdom.Element element) throws java.sql.SQLException, com.thinkdynamics.kanaha.util.exception.DcmAccessException, java.io.IOException
    {
    }

    protected void importKanahaConfig(org.jdom.Element element) throws com.thinkdynamics.kanaha.util.exception.DcmAccessException
    {
    }

    /**
     * This stub gives null, not the conn field set by the constructor.
     */
    public java.lang.Object getConnection() throws java.rmi.RemoteException
    {
        return null;
    }

    public int getDcmObjectId(com.thinkdynamics.kanaha.datacentermodel.DcmObjectType type, java.lang.String name)
    {
        return 0;
    }

    public com.thinkdynamics.kanaha.datacentermodel.DcmObjectType getDcmObjectType(int id)
    {
        return null;
    }

    public com.thinkdynamics.kanaha.datacentermodel.DcmObjectType getDcmObjectType(java.lang.String typeName)
    {
        return null;
    }

    public void setGreenfield(boolean greenfield) throws java.rmi.RemoteException
    {
    }
    protected java.sql.Connection conn;

    public XmlImport(java.sql.Connection connection)
    {
        conn = connection;
    }
}
