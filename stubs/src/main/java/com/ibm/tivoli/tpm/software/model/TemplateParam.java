// Stand-in for the host's outside server or library (TemplateParam): written from the callers in the program.
package com.ibm.tivoli.tpm.software.model;

public class TemplateParam
{

    public static com.ibm.tivoli.tpm.software.model.TemplateParam findByTemplateAndName(com.ibm.tivoli.tpm.maximo.helper.MaximoSqlConnection conn, int templateId, java.lang.String name)
    {
        return null;
    }

    public static com.ibm.tivoli.tpm.software.model.TemplateParam findByTemplateAndName(java.sql.Connection conn, java.lang.Integer templateId, java.lang.String name)
    {
        return null;
    }

    public void setChangeable(boolean changeable) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public void setValue(java.lang.String value)
    {
    }

    public void update(java.lang.Object conn)
    {
    }
}
