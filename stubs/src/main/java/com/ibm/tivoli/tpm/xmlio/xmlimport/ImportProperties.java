// Stand-in for the host's outside server or library (ImportProperties): written from the callers in the program.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportProperties
{

    public void importElement(org.jdom.Element element, int id)
    {
    }

    public void importElements(int id, java.util.List elements)
    {
    }

    public void updateElement(org.jdom.Element element, int id)
    {
    }

    public ImportProperties(java.lang.Object conn)
    {
    }

    public void setProperty(int componentId, int objectId, java.lang.String name, java.lang.String value)
    {
    }
}
