/*
 * Decides for each classification export whether to import it by counting CLASSIFICATION rows with
 * the exported CLASSIFICATIONID. It returns false to skip the import when the count is positive
 * and true otherwise, and it throws when the element carries no classification id.
 */
package com.ibm.ism.pmzhb.tools.importextensions;

import com.ibm.ism.pmzhb.tools.Constants;
import com.ibm.ism.contentinstaller.tools.ExportObject;
import com.ibm.ism.pmzhb.tools.ImportExtension;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.w3c.dom.Element;

/**
 * Skips the import of a classification whose classificationid
 * already exists in the database.
 */
public class SkipIfCDMClassificationsExist implements ImportExtension, Constants
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
    @Override
    public boolean processObject(Connection con, PrintStream log, Element e, int mode) throws Exception
    {
        boolean doskip = false;
        // The value comes from ExportObject.getObjectValue and is cast to String; a null result
        // means the element is not a classification export.
        String classificationName = (String)ExportObject.getObjectValue(e, "CLASSIFICATIONID");
        if (classificationName == null)
        {
            throw new Exception("This class is only valid for classification exports, but could not find classificationid");
        }
        log.println("Checking whether " + classificationName + " exists");
        String sql = "select count(*) from CLASSIFICATION where classificationid = ?";
        PreparedStatement stmt = con.prepareStatement(sql);
        stmt.setString(1, classificationName);
        ResultSet result = stmt.executeQuery();
        if(result.next())
        {
            // A count of 0, or no result row, leaves doskip false, so the import proceeds; for
            // example, a count of 1 makes processObject return false.
            doskip = (result.getInt(1) > 0);
        }
        result.close();
        stmt.close();
        if (doskip)
        {
            log.println("Skipping the import because the classificationid "
                    + classificationName + " already exists.");
        }
        return !doskip;
    }
}
