package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

/**
 * This class is the Base MBOSet for this package. All such
 * classes based on MboSet should be derived from this class.
 */
public abstract class PmCfgBaseMboSet extends MboSet
{
    /**
     * Base set for this package; it adds entry/exit logging around kernel calls.
     */
    private static final String COPYRIGHT=
        "\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
            "(C)Copyright Acme Software 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

    private static final Class CLASS=PmCfgBaseMboSet.class;

    /**
     * The primary constructor called by the kernel
     * 
     * @param ms
     *        The Mbo Server (i.e. AppServer) instance
     * @exception RemoteException
     *            This constructor may throw a remote exception so it is declared
     */
    public PmCfgBaseMboSet(MboServerInterface ms) throws RemoteException
    {
        super(ms);
        final String methodName="PmCfgBaseMboSet";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"Construtor instantiated");
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
    }

    /**
     * This method is called internally by the kernel when the MboSet is created
     * to perform any last minute initialization
     */
    public void init() throws RemoteException, MXException
    {
        final String methodName="init";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        super.init();
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
    }

    /**
     * This method adds a new Mbo to the set at the given index, calling the
     * super method
     * 
     * @param accessModifier
     *        The Access Modifier for the add
     * @param ind
     *        The index at which the Mbo is added
     * @return MboRemote
     *         Returns the added MboRemote
     * @throws MXException
     *         The multi purpose exception class
     * @throws RemoteException
     *         The communication exception
     */
    public MboRemote addAtIndex(int accessModifier, int ind) throws RemoteException, MXException
    {
        final String methodName="addAtIndex";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"accessModifier="+accessModifier+",ind="+ind);
        // The exit is not logged here, since the result is returned directly.
        return super.addAtIndex(accessModifier,ind);
    }

    /**
     * This method returns the value list for the given attribute of the Mbo
     * at the given row
     * 
     * @param row
     *        The row of the Mbo for which the list is being queried
     * @param attributeName
     *        The name of the attribute whose value list is queried
     * @return MboSetRemote
     *         The requested MboSetRemote
     * @throws MXException
     *         The multi purpose exception class
     * @throws RemoteException
     *         The communication exception
     */
    public MboSetRemote getList(int row, String attributeName) throws MXException, RemoteException
    {
        final String methodName="getList";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"row="+row+",attributeName="+attributeName);
        return super.getList(row,attributeName);
    }

    /**
     * This method returns a string representation of this MboSet.
     * 
     * @return String    A string representation of the MboSet.
     */
    public String toString()
    {
        final String methodName="toString";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        try
        {
            // For example, "PMCFGLCSet(3 mbos)". Note that count() may load the set.
            return this.getName()+"Set("+this.count()+" mbos)";
        }
        catch (Exception e)
        {
            // Falls back to Object's form so that logging calls never throw.
            PmCfgLogHelper.logException(CLASS,methodName,e);
            PmCfgLogHelper.debugExit(CLASS,methodName,"");
            return super.toString();
        }
    }
}
