package com.ibm.ism.cci.app.namerules;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.relation.RelationSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Naming rule attribute business object. Saving checks that the referenced attribute or relation
 * exists.
 */
public class NmrAttr extends Mbo implements NmrAttrRemote
{
	private static final Class CLASS = NmrAttr.class;
    public static final String REL_RELATIONNUM_NMRATTR                    = "RELATIONNUM";
    public static final String REL_ASSETATTRID_NAMINGRULE                 = "ATTRID";  
	
	public NmrAttr(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
     * Checks that the attribute or relation referenced by this row is set
     * and exists before saving.
     */
    protected void save()throws MXException,RemoteException
    {
    	final String METHOD = "save";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    	
		boolean isAttr = getBoolean("ISATTR");
		String attrId = getString("ATTRID");
		String relationNum = getString("RELATIONNUM");
		String relationGroupMapping = getString("RELATIONGROUPMAPPING");
		String nmrAttrNum = getString("NMRATTRNUM");
		String nmrNum =  getString("NMRNUM");
    		
		PmCciLogHelper.debugNote(CLASS, METHOD, "isAttr = " + isAttr + ", " +
												"attrId = " + attrId + ", " +
												"relationnum = " + relationNum + ", " +
												"relationGroupMapping = " + relationGroupMapping + ", " +
												"nmrNum = " + nmrNum + ", " +
												"nmrAttrNum = " + nmrAttrNum);
		// check if the ATTRID exists in the ASSETATTRIBUTE table
		if(isAttr )
		{
			// if the ATTRID is NULL or blank, stop the action
			if ( null == attrId || attrId.isEmpty() )
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "ATTRID is null. quit add()");
				Object[] params = { nmrNum, nmrAttrNum};
				
				// Message parameters are wrapped for bidirectional display only when that support
				// is on.
				if( BidiUtils.isBidiEnabled() )
				{
					params[ 0 ] = BidiUtils.buildAndPush( "NMRATTR", "NMRNUM", (String)params[ 0 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
					params[ 1 ] = BidiUtils.buildAndPush( "NMRATTR", "NMRATTRNUM", (String)params[ 1 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
				}
				
				throw new MXApplicationException("ccici", "attrIdNull", params);
					
			} // end if attrID value is not null case
			// if the ATTRID is not null, check if it exists in the ASSETATTRIBUTE table
			else  
			{
				// fetch the related asset attributes
				MboSetRemote attrset = getAttrID();
				// if the ATTRID doesnt exist in the ASSETATTRIBUTE table, stop the action
				if(attrset == null || attrset.isEmpty() )
				{
					PmCciLogHelper.debugNote(CLASS, METHOD, "ATTRID doesnt exist in the ASSETATTRIBUTE table. quit add()");
					Object[] params = {nmrNum,nmrAttrNum, attrId };
					
					if( BidiUtils.isBidiEnabled() )
					{
						params[ 0 ] = BidiUtils.buildAndPush( "NMRATTR", "NMRNUM", (String)params[ 0 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
						params[ 1 ] = BidiUtils.buildAndPush( "NMRATTR", "NMRATTRNUM", (String)params[ 1 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
						params[ 2 ] = BidiUtils.buildAndPush( "NMRATTR", "ATTRID", (String)params[ 2 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
					}
					
					throw new MXApplicationException("ccici", "attridFKviolated", params);
			
				}	
			}
		}
		// if isAttr is not True, this is a relationship case
    	// check if the RELATION number exists in the RELATION table
		else if (!isAttr)
		{
			// if the RELATIONNUM or RELATIONGROUPMAPPING is NULL or blank, stop the action
			if ( null == relationNum || relationNum.isEmpty() || null == relationGroupMapping || relationGroupMapping.isEmpty() )
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "RELATIONNUM or RELATIONGROUPMAPPING is null. quit add()");

				Object[] params = { nmrNum, nmrAttrNum};

				if( BidiUtils.isBidiEnabled() )
				{
					params[ 0 ] = BidiUtils.buildAndPush( "NMRATTR", "NMRNUM", (String)params[ 0 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
					params[ 1 ] = BidiUtils.buildAndPush( "NMRATTR", "NMRATTRNUM", (String)params[ 1 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
				}
				throw new MXApplicationException("ccici", "relationNull", params);
			}
			// if the RELATIONNUM is not null, check if it exists in the RELATION table
			else
			{
				PmCciLogHelper.debugNote(CLASS, METHOD, "RELATIONNUM not null, it is ="+ relationNum);
				RelationSetRemote attrset = (RelationSetRemote) getRelationNum();
				if(attrset == null || attrset.isEmpty() )
				{
					PmCciLogHelper.debugNote(CLASS, METHOD, "RELATIONNUM doesnt exist in the RELATION table. exit add()");
					Object[] params = { nmrNum,nmrAttrNum, relationNum };
					
					if( BidiUtils.isBidiEnabled() )
					{
						params[ 0 ] = BidiUtils.buildAndPush( "NMRATTR", "NMRNUM", (String)params[ 0 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
						params[ 1 ] = BidiUtils.buildAndPush( "NMRATTR", "NMRATTRNUM", (String)params[ 1 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
						params[ 2 ] = BidiUtils.buildAndPush( "NMRATTR", "RELATIONNUM", (String)params[ 2 ], MXServer.getMXServer().getSystemUserInfo().getLangCode());
					}
					throw new MXApplicationException("ccici", "relationFKviolated", params);
				
				}
			}
		}	
		
		super.save();
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }

    /**
     * Returns the related RELATION records.
     */
	public MboSetRemote getRelationNum() throws MXException, RemoteException
	{
		MboSetRemote returnSet = getMboSet(REL_RELATIONNUM_NMRATTR);
		return returnSet;
		
	}
    /**
     * Returns the related asset attribute records.
     */
	public MboSetRemote getAttrID() throws MXException, RemoteException
	{	
		MboSetRemote returnSet = getMboSet(REL_ASSETATTRID_NAMINGRULE);
		return returnSet;
		
	}
}
