package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Set the default storage partition for all objects
 * being imported.
 * The storage partition is read from maxvars
 */
public class SetDefaultStoragePartition implements ImportExtension, Constants
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Sets the partition on the table row and also on all of its index rows in maxsysindexes.
     */
    void updateStoragePartition(Connection con, String tablename, String sp) throws Exception
    {
        PreparedStatement pstmt = con.prepareStatement("update maxtablecfg set storagepartition=? where tablename=?");
        pstmt.setString(1, sp);
        pstmt.setString(2, tablename);
        pstmt.executeUpdate();
        pstmt.close();

        // also set the storage partition of the table's indexes
        pstmt = con.prepareStatement("update maxsysindexes set storagepartition=? where tbname=?");
        pstmt.setString(1, sp);
        pstmt.setString(2, tablename);
        pstmt.executeUpdate();
        pstmt.close();
    }

    @Override
    public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception
    {
        log.println("Fixing STORAGEPARTITON");
        Statement stmt = con.createStatement();
        ResultSet rs;
        rs = stmt.executeQuery("select varvalue from maxvars where varname='MAXINSTTABLEPART'");
        // Falls back to MAXIMO when maxvars has no MAXINSTTABLEPART row.
        String sp = "MAXIMO";
        if (rs.next())
        {
            String varValue = rs.getString("varvalue");
            if (varValue != null) sp = varValue;
        }
        rs.close();
        stmt.close();

        // Go through "column name=TABLENAME"
        String value;
        Element rootElement = e.getOwnerDocument().getDocumentElement();
        NodeList objectNodes = rootElement.getElementsByTagName("column");
        for (int columnIndex = 0; columnIndex < objectNodes.getLength(); columnIndex++)
        {
            Element objectNode = (Element)objectNodes.item(columnIndex);
            if (objectNode.getAttribute("name").equals("TABLENAME"))
            {
                value = null;
                Node valueNode = objectNode.getFirstChild();
                // Walks siblings to the first value child; text nodes before it are skipped. A
                // column with no children is skipped.
                while (valueNode != null && !"value".equals(valueNode.getNodeName()))
                {
                    valueNode = valueNode.getNextSibling();
                }
                if (valueNode != null)
                {
                    value = valueNode.getTextContent();
                    log.println("Setting storagepartition=" + sp + " for table " + value);
                    updateStoragePartition(con, value, sp);
                }
            }
        }
        // never write the object to the database, since we write directly to the database
        // in updateStoragePartition()
        return false;
    }
}
