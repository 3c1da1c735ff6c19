package com.ibm.ism.cci.webclient.beans.multisite;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;


/**
 * System settings bean that keeps the parents of the generic asset class and
 * the generic CI class in line with the ITASSET and AUTHCICLASS settings.
 */
public class CCISystemSettingsBean extends psdi.webclient.beans.multisite.SystemSettingsBean
{
    private static final Class CLASS = CCISystemSettingsBean.class;

    @Override
    public synchronized int execute()
      throws psdi.util.MXException, RemoteException
    {
        final String METHOD = "execute";
        PmCciLogHelper.debugEntry( CLASS , METHOD, "" );

        // the parent will update the asset class and ci class values in sysmultisite.  in turn, this system setting 
        // record (ITASSET and AUTHCICLASS) is used to update the parent (generic asset and generic ci) to so the obj 
        // structure and attr structure can be updated.  thus, we first have to update the above objs to reflect what
        // we are about to save to sysmultisite.
        String id = psdi.tamit.app.common.Util.getGenericAssetClassID();
        // The class structures must be reparented before super.execute() saves the new ITASSET and
        // AUTHCICLASS values, so both stay in step within one execute call.
        updateClass( id, this.getMbo().getString( "ITASSET" ) );

        String id2 = psdi.tamit.app.common.Util.getGenericCIClassID();
        updateClass( id2, this.getMbo().getString( "AUTHCICLASS" ) );

        // Runs only after both updateClass calls; if either throws, the system settings are not
        // saved.
        int retValue = super.execute();

        PmCciLogHelper.debugExit( CLASS , METHOD, Integer.toString( retValue ) );

        return retValue;
    }

    /**
     * This method will find the classstructure that reflects the passed in classID and update it's parent to that of
     * the passed in newParentID.
     * 
     * if classID is null, then no work is done.  if a class cannot be found corresponding to the classID
     * passed in, then no work is done.  if newParentID is null, the parent is set to null.  if the passed in
     * newParentID is set, then if the corresponding class structure id cannot be found for newParentID, then no
     * work will be done.
     *
     * @param  classID  the class id of interest (can be null)
     * @param  newParentID  the new parent (can be null)
     * @exception  psdi.util.MXException  if there is trouble at the business tie
     * @exception  java.rmi.RemoteException  if there is a remote system error
     */
    protected void updateClass( String classID, String newParentID )
        throws psdi.util.MXException, RemoteException
    {
        classID = toNull( classID );
        if ( classID == null )
        {
            return ;
        }

        MboRemote classstructure = this.getClassStructure( classID );
        if ( classstructure == null )
        {
            return ;
        }

        String oldParentID = classstructure.getString( "parent" );

        newParentID = toNull( newParentID );
        oldParentID = toNull( oldParentID );

        // Blank and null parents are treated alike, so changing from "" to null or the reverse is
        // not a change and nothing is saved.
        if ( ( ( oldParentID == null && newParentID == null ) )
                || ( ( oldParentID != null && newParentID != null )
                && ( oldParentID.equals( newParentID ) ) ) )
        {
            classstructure.getThisMboSet().close();
            return ;
        }

        // A null new parent skips this lookup and clears the parent; a non-null one must name an
        // existing class structure or the whole update is dropped silently.
        if ( newParentID != null )
        {
            MboRemote tmp = this.getClassStructure( newParentID );
            if ( tmp == null )
            {
                classstructure.getThisMboSet().close();
                return ;
            }
            tmp.getThisMboSet().close();
        }

        // NOACCESSCHECK is passed to setValue, and the two flags are cleared before the save
        // so the record can be written.
        classstructure.setValue( "parent", newParentID, MboConstants.NOACCESSCHECK );
        classstructure.setFlag( MboConstants.NOADD, false );
        classstructure.setFlag( MboConstants.NODELETE, false );

        // Saves the whole owning set right away, apart from the settings record saved later by
        // super.execute().
        classstructure.getThisMboSet().save( MboConstants.NOACCESSCHECK );
        classstructure.getThisMboSet().close();
        return ;
    }

    /**
     * Returns null for null, empty or whitespace-only input; anything else is returned untrimmed,
     * so " A" and "A" do not compare equal.
     */
    protected String toNull( String str )
    {
        if ( str != null )
        {
            if ( str.trim().length() == 0 )
            {
                str = null;
            }
        }
        return str;
    }

    protected MboRemote getClassStructure( String classstructureid )
        throws psdi.util.MXException, java.rmi.RemoteException
    {
        if ( classstructureid == null )
        {
            return null;
        }

        MboSetRemote classStructures = this.getMXSession().getMboSet( "classstructure" );
        // The ID is passed through SqlFormat.getSQLString before it is quoted into the where
        // clause.
        String whereClause = "classstructureid='" + psdi.mbo.SqlFormat.getSQLString( classstructureid ) + "'";

        classStructures.setWhere( whereClause );
        // Returns the first match, or null when no class structure has that ID.
        MboRemote classStructure = classStructures.getMbo( 0 );
        if ( classStructure == null )
        {
            classStructures.close();
        }
        return classStructure;
    }
}
