/*
 * Runs the update tool for the cires product and then for one named script, with System.out
 * captured, and checks both the printed output and the measure unit rows the scripts leave.
 * Comparing the row count with the distinct id count shows each unit was made once after both
 * runs.
 */
package psdi.cires.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import psdi.script.UpgradeTool;
import psdi.server.MXServer;

/** The CI reservations' upgrade scripts, run as the update tool runs a product's scripts: the measure units are made once; the optional content passes its checks. */
public class CiresUpgradeTest
{
    @Test
    public void theProductsScriptsMakeEachMeasureUnitOnce() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // System.out is swapped so the tool's messages can be read; the finally block restores it
        // even if the tool throws, so later tests still print normally.
        PrintStream old = System.out;
        System.setOut(new PrintStream(bytes, true));
        try
        {
            UpgradeTool.main(new String[] {"cires"});
            UpgradeTool.main(new String[] {"psdi.cires.en.V711e_19"});
        }
        finally
        {
            System.setOut(old);
        }
        // The optional content script reports that it has no content, and the run carries on.
        assertTrue(bytes.toString(), bytes.toString().contains("No content V711e_30.xml"));
        try (Connection con = MXServer.getMXServer().getDBManager().newConnection(); Statement st = con.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*), COUNT(DISTINCT MEASUREUNITUID) FROM MEASUREUNIT WHERE CONTENTUID LIKE 'CIRES%'"))
        {
            rs.next();
            // Both counts must be nine: more rows would mean a unit made twice, and a row count
            // above the distinct count would mean rows sharing an id.
            assertEquals(9, rs.getInt(1));
            assertEquals(9, rs.getInt(2));
        }
    }
}
