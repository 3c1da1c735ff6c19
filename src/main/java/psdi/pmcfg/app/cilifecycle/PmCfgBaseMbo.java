package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.util.PmCfgUtil;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

/**
 * This class is the Base MBO for this package. All such
 * classes based on Mbo should be derived from this class.
 */
public abstract class PmCfgBaseMbo extends Mbo
{
    private static final String COPYRIGHT=
        "\n\nLicensed Materials - Property of Acme Software\n5725-E24\n" +
            "(C)Copyright Acme Software 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n";

    public static final String ERROR_GROUP="PMCFG";

    private static final Class CLASS=PmCfgBaseMbo.class;
    /**
     * Name of the attribute holding this Mbo's numeric id. Each subclass supplies it through the
     * constructor.
     */
    protected String idAttr;

    /**
     * The Primary Constructor
     * 
     * @param ms
     *            The Associated Mbo Set
     * @param idAttribute
     *            The name of the id attribute of this Mbo
     * @exception RemoteException
     *                If there is a communications error
     */
    public PmCfgBaseMbo(MboSet ms,String idAttribute) throws RemoteException
    {
        super(ms);
        final String methodName="PmCfgBaseMbo";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"Construtor instantiated");
        idAttr=idAttribute;
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
    }

    /**
     * This method gets invoked after the Mbo is created and all the
     * relationships defined.
     * 
     * @exception MXException
     *                The base exception type for this product.
     */
    public void init() throws MXException
    {
        final String methodName="init";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        super.init();
        // Log the name of this object as given by toString.
        String myname=toString();
        PmCfgLogHelper.debugNote(CLASS,methodName,"myname="+myname);
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
    }

    /**
     * This method gets invoked when the Mbo is being added.
     * 
     * @exception MXException
     *                The base exception type for this product.
     * @exception RemoteException
     *                If there is a communications error
     */
    public void add() throws MXException, RemoteException
    {
        final String methodName="add";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        super.add();
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
    }

    /**
     * This method is called when the Mbo is being modified.
     * 
     * @exception MXException
     *                The base exception type for this product.
     * @exception RemoteException
     *                If there is a communications error
     */
    public void modify() throws MXException, RemoteException
    {
        final String methodName="modify";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        super.modify();
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
    }

    /**
     * This method is called when the Mbo is being deleted.
     * 
     * @exception MXException
     *                The base exception type for this product.
     * @exception RemoteException
     *                If there is a communications error
     */
    public void delete() throws MXException, RemoteException
    {
        final String methodName="delete";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        super.delete();
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
    }

    /**
     * This method returns the id of this Mbo, read from its id attribute.
     * 
     * @exception MXException
     *                The base exception type for this product.
     * @exception RemoteException
     *                If there is a communications error
     */
    public long getID() throws MXException, RemoteException
    {
        // Fails if idAttr does not name a long-valued attribute.
        return getLong(idAttr);
    }

    /**
     * This method returns the value list for the given attribute
     * of the current mbo.
     * 
     * @param attribute
     *        The name of the attribute
     * @return The MboSetRemote holding the value list.
     * @exception MXException
     *                The base exception type for this product.
     * @exception RemoteException
     *                If there is a communications error
     */
    public MboSetRemote getList(String attribute) throws MXException, RemoteException
    {
        final String methodName="getList";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"attribute="+attribute);
        // A null list is only logged and still passed back, so callers must handle null.
        MboSetRemote msr=super.getList(attribute);
        if ( msr==null )
        {
            PmCfgLogHelper.debugNote(CLASS,methodName,"Unexpected empty list");
        }
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
        return msr;
    }

    /**
     * This method returns a Mbo set based on the name parameter that is
     * passed in. If a Mbo set is found in cache, that is returned. If the Mbo
     * set is not in cache, then the objectName parameter is used to create
     * a new Mbo set. The where clause is set to be the relationship parameter
     * to the Mbo set.
     * 
     * @param name
     *        The name of the set.
     * @param objectName
     *        The Mbo to be used to create the set.
     * @param relationship
     *        The relationship clause for the set.
     * @return MboSetRemote
     *         The set that is returned.
     * @exception MXException
     *                The base exception type for this product.
     * @exception RemoteException
     *                If there is a communications error
     */
    public MboSetRemote getMboSet(String name, String objectName, String relationship)
        throws MXException,
        RemoteException
    {
        final String methodName="getMboSet";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"name="+name+",objectName="+objectName+",relationship="+relationship);
        MboSetRemote mboSet=super.getMboSet(name,objectName,relationship);
        PmCfgLogHelper.debugExit(CLASS,methodName,"");
        return mboSet;
    }

    /**
     * This method returns the Mbo set for the given relationship and resets it,
     * so that it is read again from the database.
     * 
     * @param relationship
     *        The relationship for the set.
     * @return MboSetRemote
     *         The set that is returned.
     * @exception MXException
     *                The base exception type for this product.
     * @exception RemoteException
     *                If there is a communications error
     */
    protected MboSetRemote getMboSetFromDB(String relationship) throws MXException, RemoteException
    {
        MboSetRemote mboSet;
        // Reset forces a re-query, so any unsaved changes held in the cached set are discarded.
        mboSet=this.getMboSet(relationship);
        mboSet.reset();
        return mboSet;
    }

    /**
     * This method returns a reference Mbo.
     * 
     * @param table
     *        The table to get the referred Mbo from
     * @param id
     *        The name of the id attribute for the table
     * @param attribute
     *        The attribute in this Mbo whose value is in the referred table
     * @return MboRemote
     *         The Mbo that is returned.
     * @exception MXException
     *                The base exception type for this product.
     * @exception RemoteException
     *                If there is a communications error
     */
    protected MboRemote getRefMbo(String table, String id, String attribute) throws MXException, RemoteException
    {
        // The log entry reuses the name getMboSet here.
        final String methodName="getMboSet";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"table="+table+",id="+id+",attribute="+attribute);
        // The id value is read as a string from this Mbo's attribute and matched against the id
        // column of the referred table.
        return PmCfgUtil.getUniqueMbo(this,table,id,getString(attribute));
    }

    /**
     * This method returns a string representation of this Mbo.
     * 
     * @return String    A string representation of the Mbo.
     */
    public String toString()
    {
        final String methodName="toString";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        try
        {
            // Gives, for example, "PMCFGLC(12)" for name PMCFGLC and id 12.
            return this.getName()+"("+getString( idAttr)+")";
        }
        catch (Exception e)
        {
            PmCfgLogHelper.warnNote(CLASS,methodName,"Had to reinitialize mylog because it was missing??");
            PmCfgLogHelper.logException(CLASS,methodName,e);
            PmCfgLogHelper.debugExit(CLASS,methodName,"");
            return super.toString();
        }
    }

    /**
     * This method derives the hash code from the ID.
     */
    public int hashCode()
    {
        final String methodName="hashCode";
        PmCfgLogHelper.debugEntry(CLASS,methodName,"");
        try
        {
            PmCfgLogHelper.debugExit(CLASS,methodName,"");
            // The long id is truncated to int, so ids that differ by a multiple of 2^32 share a
            // hash code.
            return (int)this.getID();
        }
        catch (Exception e)
        {
            PmCfgLogHelper.warnNote(CLASS,methodName,"Had to reinitialize mylog because it was missing??");
            PmCfgLogHelper.logException(CLASS,methodName,e);
            PmCfgLogHelper.debugExit(CLASS,methodName,"");
            // Falls back to identity hashing when the id cannot be read.
            return super.hashCode();
        }
    }

    /**
     * Determine if this object is equal to another object
     * 
     * @param object
     * @return
     */
    public boolean equals(Object object)
    {
        // Equality is same class plus equal hash, so it relies on the truncated id from hashCode.
        return this.getClass().isInstance(object)&&this.hashCode()==object.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.mbo.Mbo#isSelected()
     */
    public boolean isSelected() throws MXException, RemoteException
    {
        // Only for records that already exist, the LCNAME field gets READONLY.
        if ( !toBeAdded() )
        {
            setFieldFlag("LCNAME",MboConstants.READONLY,true);
        }
        return super.isSelected();
    }
}
