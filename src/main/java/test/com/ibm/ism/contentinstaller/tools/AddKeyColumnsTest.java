/*
 * Asks AddKeyColumns for the key column of the CLASSSTRUCTURE table over a connection from DBUtils
 * and expects exactly CLASSSTRUCTUREID. The connection is released in the finally block whether or
 * not the lookup succeeds.
 */
package test.com.ibm.ism.contentinstaller.tools;

import com.ibm.ism.contentinstaller.tools.AddKeyColumns;
import com.ibm.ism.contentinstaller.tools.DBUtils;

import java.sql.Connection;

import org.junit.Assert;
import org.junit.Test;

public class AddKeyColumnsTest {

    @Test
    public void testGetKeyColumns() {

        System.out.println("---------------------------------------------------------------------------"); //$NON-NLS-1$
        System.out.println("START JUnit Test: test.com.ibm.ism.contentinstaller.tools.AddKeyColumnsTest"); //$NON-NLS-1$

        Connection c = null;

        String keyColumns = null;

        // If getConnection() throws, c is still null when the finally block passes it to
        // releaseDatabaseConnection.
        try {
            // get a connection to the datastore
            c = DBUtils.getConnection();

            keyColumns = AddKeyColumns.getKeyColumns(c, "CLASSSTRUCTURE"); //$NON-NLS-1$
        } catch (Exception e) {
            // A failure is only printed, so keyColumns stays null and the assertion below then
            // fails against the expected column name.
            e.printStackTrace();
        } finally {
            // always make sure the database connection is released
            DBUtils.releaseDatabaseConnection(c);
        }

        System.out.println("JUnit Assert Test: CLASSSTRUCTUREID is the keyColumn for CLASSSTRUCTURE database table"); //$NON-NLS-1$
        Assert.assertEquals("JUnit Assert Test: CLASSSTRUCTUREID is the keyColumn for CLASSSTRUCTURE database table", "CLASSSTRUCTUREID", keyColumns); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        System.out.println("END JUnit Test: test.com.ibm.ism.contentinstaller.tools.AddKeyColumnsTest"); //$NON-NLS-1$
        System.out.println("-------------------------------------------------------------------------"); //$NON-NLS-1$
    }
}
