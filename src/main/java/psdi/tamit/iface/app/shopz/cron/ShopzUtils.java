package psdi.tamit.iface.app.shopz.cron;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.iface.app.shopz.ShopzImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.tlom.app.common.LicenseConstants;
import psdi.util.MXApplicationException;

/**
 * Shopz utilities
 */
public class ShopzUtils implements ShopzImportConstants, LicenseConstants
{
    static final String COPYRIGHT = CopyRight.COPYRIGHT;

    private static final String CLASS_NAME = "ShopzUtils";

    private static final Class CLASS = ShopzUtils.class;

    /**
     * Test read, write and existence of the directory designated by the path
     * supplied. The directory is created if it does not exist. An
     * MXApplicationException is thrown if the directory fails any of these tests.
     *
     * @param   dir - the path to be tested
     * @param   errorParams - the parameters to be used in the
     *          MXApplicationException if it is thrown - one of
     *          dirCreateError, dirNotDirectory, dirReadError,
     *          dirWriteError
     * @return  void
     */

    public static void fileTest(String dir, Object[] errorParams) throws MXApplicationException,
            RemoteException
    {
        final String METHOD = "fileTest";
        tamitCronLogHelper.debugEntry(CLASS, METHOD, "");
        // Checks run in order: exists or can be created, is a directory, readable, writable. The
        // first failure throws with the matching key, and all keys share errorParams.
        File file = new File(dir);
        if (!file.exists())
        {
            // mkdir creates only the last path element. It fails when a parent directory is
            // missing.
            boolean succeeded = file.mkdir();
            if (!succeeded)
            {
                tamitCronLogHelper.errorNote(CLASS, METHOD, "Unable to create directory " + dir);
                throw new MXApplicationException("tamitppa", "dirCreateError", errorParams); // NOTRANS
            }
            tamitCronLogHelper.infoNote(CLASS, METHOD,
                    "Directory " + dir + " created from crontask parameter entry.");
        }
        else
        {
            if (!file.isDirectory())
            {
                tamitCronLogHelper.errorNote(CLASS, METHOD,
                        "Directory parameter exists but it is not a directory " + dir);
                throw new MXApplicationException("tamitppa", "dirNotDirectory", errorParams); // NOTRANS
            }
        }
        // The read check also runs on a directory created just above.
        if (!file.canRead())
        {
            tamitCronLogHelper.errorNote(CLASS, METHOD, "Read access denied to directory " + dir);
            throw new MXApplicationException("tamitppa", "dirReadError", errorParams); // NOTRANS
        }
        if (!file.canWrite())
        {
            tamitCronLogHelper.errorNote(CLASS, METHOD, "Write access denied to directory " + dir);
            throw new MXApplicationException("tamitppa", "dirWriteError", errorParams); // NOTRANS
        }

        tamitCronLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Get the system date time as a string in the XML timestamp format
     * yyyy-mm-dd'T'hh:mm:ss where 'T' is a literal - note use (capital)
     * HH for hh to get 24 hour clock
     *
     * @return dateTime as a String
     */

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); // NOTRANS

    public static synchronized String getXMLTimestamp()
    {
        // Gives local server time with no zone, e.g. 2:05:09 PM formats as 14:05:09.
        return sdf.format(new Date()).toString();
    }
    
    /**
     * Closes quietly. Null is ignored and a failure is logged at info level, never rethrown, so
     * this can be called from finally blocks.
     */
    public static void closeRS(ResultSet rs)
    {
    	final String METHOD = "closeRS";
    	if (rs != null)
    	{
    		try
    		{
    			rs.close();
    		}
    		catch (Exception e)
    		{
    			tamitCronLogHelper.infoNote(CLASS, METHOD, "Exception caught closing ResultSet" + e.getLocalizedMessage());
    		}
    	}
    }

    /**
     * Works the same as closeRS: ignores null, logs a failed close and never throws.
     */
    public static void closeStmt(Statement stmt)
    {
    	final String METHOD = "closeStmt";
    	if (stmt != null)
    	{
    		try
    		{
    			stmt.close();
    		}
    		catch (Exception e)
    		{
    			tamitCronLogHelper.infoNote(CLASS, METHOD, "Exception caught closing Statement" + e.getLocalizedMessage());
    		}
    	}
    }
    
    /**
     * Ignores null and swallows any close failure after logging it.
     */
    public static void closeInputStream(InputStream ins)
    {
    	final String METHOD = "closeInputStream";
    	if (ins != null)
    	{
    		try
    		{
    			ins.close();
    		}
    		catch (Exception e)
    		{
    			tamitCronLogHelper.infoNote(CLASS, METHOD, "Exception caught closing InputStream" + e.getLocalizedMessage());
    		}
    	}
    }
    
    /**
     * Ignores null and swallows any close failure after logging it.
     */
    public static void closeBufferedReader(BufferedReader br)
    {
    	final String METHOD = "closeBufferedReader";
    	if (br != null)
    	{
    		try
    		{
    			br.close();
    		}
    		catch (Exception e)
    		{
    			tamitCronLogHelper.infoNote(CLASS, METHOD, "Exception caught closing BufferedReader" + e.getLocalizedMessage());
    		}
    	}
    }
}
