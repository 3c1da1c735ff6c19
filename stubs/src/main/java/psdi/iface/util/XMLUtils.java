// Stand-in for the host's host framework (XMLUtils): written from the callers in the program.
package psdi.iface.util;

public class XMLUtils
{

    /** parses an XML message */
    public static org.jdom.Document convertBytesToDocument(byte[] bytes) throws psdi.util.MXException
    {
        try
        {
            return new org.jdom.input.SAXBuilder().build(new java.io.ByteArrayInputStream(bytes));
        }
        catch (Exception e)
        {
            throw new psdi.util.MXSystemException("iface", "invalidxml", e);
        }
    }

    /** writes an XML message (UTF-8) */
    public static byte[] convertDocumentToBytes(org.jdom.Document document) throws psdi.util.MXException
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try
        {
            new org.jdom.output.XMLOutputter().output(document, out);
        }
        catch (java.io.IOException e)
        {
            throw new psdi.util.MXSystemException("iface", "invalidxml", e);
        }
        return out.toByteArray();
    }

    public static org.jdom.Document convertXMLStringToDocument(java.lang.String xml, java.lang.Object p1) throws psdi.util.MXException
    {
        return null;
    }
}
