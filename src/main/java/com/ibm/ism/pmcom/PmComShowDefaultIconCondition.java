package com.ibm.ism.pmcom;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The inverse of the class icon condition: shows the default icon when no class image is found.
 */
public class PmComShowDefaultIconCondition implements CustomCondition {	
	/**
	 * Determine if the Image for the Class exist. Return true if no image Exist else false
	 * @param mbo the SR or WO MboRemote object
	 */
	public boolean evaluateCondition(psdi.mbo.MboRemote mbo, Object object) throws psdi.util.MXException, java.rmi.RemoteException {
	      
		MboRemote imgLib = null;		

		String classstructureId = mbo.getString("classstructureid");
		// A record with no classification always falls through to the default icon.
		if ( classstructureId != null && classstructureId.length() > 0){
			//Get the Image Library associated with this class
			MXServer mxServer = MXServer.getMXServer();		
			MboSetRemote classStructureSet = mxServer.getMboSet("CLASSSTRUCTURE", mbo.getUserInfo());
			if  ( null != classStructureSet ){
				try {
				SqlFormat formatter = new SqlFormat(mbo.getUserInfo(),"classstructureid=:1");
				formatter.setObject(1,"CLASSSTRUCTURE","CLASSSTRUCTUREID",mbo.getString("classstructureid"));
				String whereClause = formatter.format();
				classStructureSet.setWhere(whereClause);
				
				//Get the Image Library		
				ClassStructure classStructure = (ClassStructure)classStructureSet.getMbo(0);							
				// Only the first image library row is checked; finding one hides the default icon.
				imgLib = (MboRemote)classStructure.getMboSet("IMGLIB").getMbo(0);
				} finally {
					classStructureSet.close();
				}
			}			
		}

		if(imgLib==null)
		{
			// True when there is no classification or no image library row.
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public java.lang.String toWhereClause(java.lang.Object object, psdi.mbo.MboSetRemote mboSetRemote) throws psdi.util.MXException, java.rmi.RemoteException {
	    return null;
	}
}
