package psdi.tamit.iface.app.shopz.cron;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.iface.app.shopz.ShopzImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

/**
 * Utility for manipulating the raw data obtained by parsing the Shopz files
 */
public class ShopzRowData implements ShopzImportConstants
{
    private static final String CLASS_NAME = "ShopzRowData";

    private static final Class CLASS = ShopzRowData.class;

    private static final String COPYRIGHT = CopyRight.COPYRIGHT;

    // default values for specific fields - if these fields are null,
    // set them to these defaults.
    // All of these can be contained in synonyms

    private static boolean translationReqd = true;

    private static Map<String, String> DEFAULTS = new HashMap<String, String>();

    /**
     * Builds the shared defaults once per class load. On a base language other than EN, each
     * default is the external value of the internal synonym. On EN the internal literal is used as
     * it stands.
     */
    static
    {
        String baselang = null;
        try
        {
            baselang = MXServer.getMXServer().getBaseLang();

            if ("EN".equals(baselang)) // NOTRANS
            {
                translationReqd = false;
            }
            else
            {
                translationReqd = true;
            }

            String externalLICTYPE;
            String externalPLATFORMBASE;
            String externalLICSCOPE;
            String externalLICTERM;
            String externalStatus = null;

            if (translationReqd)
            {
                externalLICTYPE = MXServer.getMXServer().getMaximoDD().getTranslator()
                        .toExternalDefaultValue("TLOAMLICTYPE", "GENERIC"); // NOTRANS
                externalPLATFORMBASE = MXServer.getMXServer().getMaximoDD().getTranslator()
                        .toExternalDefaultValue("TLOAMPLATFORMBASE", "MAINFRAME"); // NOTRANS
                externalLICSCOPE = MXServer.getMXServer().getMaximoDD().getTranslator()
                        .toExternalDefaultValue("TLOAMLICSCOPE", "ENTERPRISE"); // NOTRANS
                externalLICTERM = MXServer.getMXServer().getMaximoDD().getTranslator()
                        .toExternalDefaultValue("TLOAMLICTERM", "INSTALLED"); // NOTRANS
                externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator()
                        .toExternalDefaultValue("TLOAMLICSTATUS", "DRAFT"); // NOTRANS
            }
            else
            {
                externalLICTYPE = "GENERIC"; // NOTRANS
                externalPLATFORMBASE = "MAINFRAME"; // NOTRANS
                externalLICSCOPE = "ENTERPRISE"; // NOTRANS
                externalLICTERM = "INSTALLED"; // NOTRANS
                externalStatus = "DRAFT"; // NOTRANS
            }

            // If any lookup above throws, the exception is reported and the map may be partly or
            // wholly empty. Rows then simply get no default for those fields.
            DEFAULTS.put("LICTYPE", externalLICTYPE);
            DEFAULTS.put("PLATFORMBASE", externalPLATFORMBASE);
            DEFAULTS.put("LICSCOPE", externalLICSCOPE);
            DEFAULTS.put("LICTERM", externalLICTERM);
            DEFAULTS.put("STATUS", externalStatus);
            // SOURCE is always the literal SHOPZ and is never translated.
            DEFAULTS.put("SOURCE", "SHOPZ");
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        } catch (MXException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor
     *
     * @param   rowData rowData contains the parsed column data
     * @param userInfo
     * @param orgid
     * @param company
     * @param status
     */

    public ShopzRowData(UserInfo userInfo, String orgid, String company, String status,
            Map<String, String> rowData)
    {
        final String METHOD = "ShopzRowData constructor";

        this.userInfo = userInfo;

        String dateTime = ShopzUtils.getXMLTimestamp();

        // Keys are layered in order: defaults, then audit fields, org, status and company, then
        // the parsed columns. Each later layer overrides the earlier ones.
        data = new HashMap<String, String>(DEFAULTS);
        data.put("CREATEBY", userInfo.getUserName());
        data.put("CREATEDATE", dateTime);
        data.put("CHANGEBY", userInfo.getUserName());
        data.put("ORGID", orgid);
        // This replaces the STATUS default, even when the status passed in is null.
        data.put("STATUS", status);
        data.put("COMPANY", company);
        // Now add the supplied column data
        data.putAll(rowData);
    }

    /*
     * Get the value for the named column
     *
     * @param   columnName the name of the column whose value is returned.
     * @return value of the named column
     */

    public String getColumnValue(String columnName)
    {
        return data.get(columnName);
    }

    /*
     * Set the value of the named column
     *
     * @param columnName the name of the column whose value will be set
     * @param columnValue the value of the column
     * @return void
     */

    public void setColumnValue(String columnName, String columnValue)
    {
        data.put(columnName, columnValue);
    }

    /*
     * Remove the named column from the map - this results from a detection by
     * the data validator that a value is invalid.
     *
     * @param columnName the name of the column to be removed
     * @return void
     */

    public void removeColumn(String columnName)
    {
        // Removing a key that is absent does nothing. A later lookup of the removed column returns
        // null.
        if (data.containsKey(columnName))
        {
            data.remove(columnName);
        }
    }

    /**
     * Generate a String containing the column data as XML. Each non-empty
     * column becomes an element inside a TLOAMLICENSE element; the software
     * id, if present, is nested in a TLOAMLICSW element.
     *
     * @return String containing the column data as XML.
     */
    public String toXMLString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append('<').append("TLOAMLICENSE").append('>');

        // Elements come out in HashMap iteration order, so the order of child elements is not
        // fixed.
        for (String key : data.keySet())
        {
            String value = data.get(key);
            // the software id and GL order are written separately
            if (key.equals("TLOAMSOFTWAREID") || key.equals("glorder") || value==null || value.length()==0){
                continue;
            }
            // GLACCOUNT gets a nested VALUE and GLCOMP, and both hold the same account string.
            if (key.equals("GLACCOUNT"))
            {
                String glorder = data.get("glorder");
                sb.append('<').append(key).append('>');
                sb.append('<').append("VALUE").append('>');
                sb.append(escapeXml(value));
                sb.append("</").append("VALUE").append('>');
                StringBuffer glcomp = new StringBuffer();
                glcomp.append("GLCOMP");
                // The glorder attribute is written only when a glorder value exists. An empty
                // string still produces glorder="".
                if (glorder!=null){
                    glcomp.append(" glorder=\"").append(escapeXml(glorder)).append("\"");
                }
                sb.append('<').append(glcomp.toString()).append('>');
                sb.append(escapeXml(value));
                sb.append("</").append("GLCOMP").append('>');
                sb.append("</").append(key).append('>');
            } else
            {
                sb.append('<').append(key).append('>');
                sb.append(escapeXml(value));
                sb.append("</").append(key).append('>');
            }
        }
        // The software id nests under TLOAMLICSW. A non-null empty id still produces an empty
        // element here.
        if (data.get("TLOAMSOFTWAREID")!=null)
        {
            sb.append('<').append("TLOAMLICSW").append('>');
            sb.append('<').append("TLOAMSOFTWAREID").append('>').append(escapeXml(data.get("TLOAMSOFTWAREID"))).append("</").append("TLOAMSOFTWAREID").append('>');
            sb.append("</").append("TLOAMLICSW").append('>');
        }

        sb.append("</").append("TLOAMLICENSE").append('>');

        return sb.toString();
    }

    /**
     * Escapes the five XML special characters, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. The
     * input must not be null.
     */
    private static String escapeXml(String s)
    {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Generate a String containing the column data in a non-XML format of
     * (columnName,columnValue) pairs
     *
     * @return String containing the column data in a non-XML format.
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // The output has the form (K1,V1),(K2,V2) with no trailing comma. Null values print as
        // "null", and the order follows the HashMap.
        for (Iterator i = data.keySet().iterator(); i.hasNext();)
        {
            String key = (String) i.next();
            sb.append("(").append(key).append(",").append(data.get(key)).append(")");
            if (i.hasNext())
            {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    private Map<String, String> data = null;

    private UserInfo userInfo = null;
}
