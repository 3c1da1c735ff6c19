package psdi.rdp_pmp.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import psdi.server.MXServer;

/** The development platform's upgrade scripts on the host's database: content is loaded, gated by the base language, and the saved configuration is restored. */
public class ContentUpgradeTest
{
    static Connection con() throws Exception
    {
        return MXServer.getMXServer().getDBManager().newConnection();
    }

    static int count(Connection con, String sql) throws Exception
    {
        try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql))
        {
            rs.next();
            return rs.getInt(1);
        }
    }

    /** a row of CLASSIFICATION kept in its saved copy, as the configuration step leaves it */
    static void saveClassification(Connection con, String id) throws Exception
    {
        try (Statement st = con.createStatement())
        {
            st.execute("CREATE TABLE SAVED_CLASSIFICATION AS SELECT * FROM CLASSIFICATION WHERE 1 = 0");
            st.execute("INSERT INTO SAVED_CLASSIFICATION (CLASSIFICATIONUID, CLASSIFICATIONID) VALUES (-19, '" + id + "')");
        }
    }

    @Test
    public void aScriptLoadsItsContent() throws Exception
    {
        try (Connection con = con())
        {
            new V710_05(con, new PrintStream(new ByteArrayOutputStream()));
            assertEquals(1, count(con, "SELECT COUNT(*) FROM CLASSIFICATION WHERE CLASSIFICATIONID = 'U19LOADED'"));
        }
    }

    @Test
    public void aScriptRestoresTheSavedConfigurationAndDropsIt() throws Exception
    {
        try (Connection con = con())
        {
            saveClassification(con, "U19RESTORED");
            new V723_03(con, new PrintStream(new ByteArrayOutputStream()));
            assertEquals(1, count(con, "SELECT COUNT(*) FROM CLASSIFICATION WHERE CLASSIFICATIONID = 'U19RESTORED'"));
            assertEquals(0, count(con, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'SAVED_CLASSIFICATION'"));
        }
    }

    @Test
    public void optionalContentIsLoadedOnlyWhereTheBaseLanguageIsEnglish() throws Exception
    {
        try (Connection con = con(); Statement st = con.createStatement())
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            st.execute("UPDATE MAXVARS SET VARVALUE = 'DE' WHERE VARNAME = 'BASELANGUAGE'"); // a host of another base language
            try
            {
                new V723_06(con, new PrintStream(bytes, true));
            }
            finally
            {
                st.execute("UPDATE MAXVARS SET VARVALUE = 'EN' WHERE VARNAME = 'BASELANGUAGE'");
            }
            assertTrue(bytes.toString(), bytes.toString().contains("Optional content not loaded"));
            assertEquals(0, count(con, "SELECT COUNT(*) FROM CLASSIFICATION WHERE CLASSIFICATIONID = 'U19ENGLISH'"));

            new V723_06(con, new PrintStream(new ByteArrayOutputStream()));
            assertEquals(1, count(con, "SELECT COUNT(*) FROM CLASSIFICATION WHERE CLASSIFICATIONID = 'U19ENGLISH'"));
        }
    }

    /** the service offering check's query is DB2's: on H2 it fails, and the script deploys to be safe */
    @Test
    public void aFailedContentCheckRunsTheScriptFile() throws Exception
    {
        try (Connection con = con())
        {
            new V710_03(con, new PrintStream(new ByteArrayOutputStream()));
            assertEquals(1, count(con, "SELECT COUNT(*) FROM CLASSIFICATION WHERE CLASSIFICATIONID = 'U19SCRIPT'"));
        }
    }

    /** the image library's fix asks the server's catalog for the library's table: where it is not installed, no image goes */
    @Test
    public void theImageLibraryFixDeletesNothingWithoutTheImageLibrary() throws Exception
    {
        try (Connection con = con())
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new V713_04(con, new PrintStream(bytes, true));
            assertTrue(bytes.toString(), bytes.toString().contains("Fixing cloud management subsystem image library"));
            assertFalse(bytes.toString(), bytes.toString().contains("Deleted"));
        }
    }

    /** with the image library there, its fix's DB2 query (CHAR of an image's id) keeps a stack entry whose image is in the
     * library and deletes the one whose image is not (the library's tables are the provisioning server's: made here, then dropped) */
    @Test
    public void theImageLibraryFixDeletesOnlyTheEntriesOfImagesNotInTheLibrary() throws Exception
    {
        String[] tables = {"ILIMAGE (IMAGEID BIGINT)", "SOFTWARE_STACK_ENTRY (ID BIGINT, MODULE_ID BIGINT)",
            "SFTW_INSTALLATION_MECH (SOFTWARE_MODULE_ID BIGINT, SOFTWARE_PRODUCT_ID BIGINT)", "PROPERTIES (DCM_OBJECT_ID BIGINT, KEY_NAME VARCHAR(30), VALUE VARCHAR(30))"};
        try (Connection con = con(); Statement st = con.createStatement())
        {
            try
            {
                for (String t : tables)
                    st.execute("CREATE TABLE " + t);
                st.execute("INSERT INTO ILIMAGE VALUES (5)");
                st.execute("INSERT INTO SOFTWARE_STACK_ENTRY VALUES (1, 10), (2, 20)");
                st.execute("INSERT INTO SFTW_INSTALLATION_MECH VALUES (10, 100), (20, 200)");
                st.execute("INSERT INTO PROPERTIES VALUES (100, 'imageId', '5'), (200, 'imageId', '6')");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                new V713_04(con, new PrintStream(bytes, true));
                assertTrue(bytes.toString(), bytes.toString().contains("Deleted 1 uncleanly unregistered images"));
                assertEquals(1, count(con, "SELECT COUNT(*) FROM SOFTWARE_STACK_ENTRY WHERE ID = 1"));
            }
            finally
            {
                for (String t : tables)
                    st.execute("DROP TABLE IF EXISTS " + t.substring(0, t.indexOf(' ')));
            }
        }
    }
}
