// Stand-in for the host's outside server or library (ImportProperties): written from the callers in the part folders.
package com.ibm.tivoli.tpm.xmlio.xmlimport;

public class ImportProperties
{

    public void importElement(org.jdom.Element p0, int p1)
    {
    }

    public void importElements(int p0, java.util.List p1)
    {
    }

    public void updateElement(org.jdom.Element p0, int p1)
    {
    }

    public ImportProperties(java.lang.Object p0)
    {
    }

    public void setProperty(int p0, int p1, java.lang.String p2, java.lang.String p3)
    {
    }
}
