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
 * Shows the class icon only when the record's classification has an image library entry.
 */
public class PmComShowClassIconCondition implements CustomCondition {	
	/**
	 * Determine if the Image for the Class exist. Return true if an image Exist else false
	 * @param mbo the SR or WO MboRemote object
	 */
	public boolean evaluateCondition(psdi.mbo.MboRemote mbo, Object object) throws psdi.util.MXException, java.rmi.RemoteException {
	      
		MboRemote imgLib = null;		

		String classstructureId = mbo.getString("classstructureid");
		// A record with no classification never has a class image and yields false.
		if ( classstructureId != null && classstructureId.length() > 0){
			//Get the Image Library associated with this class
			MXServer mxServer = MXServer.getMXServer();		
			MboSetRemote classStructureSet = mxServer.getMboSet("CLASSSTRUCTURE", mbo.getUserInfo());
			if  ( classStructureSet != null){
			try {
				SqlFormat formatter = new SqlFormat(mbo.getUserInfo(),"classstructureid=:1");
				// The id is bound as a parameter instead of being joined into the where clause.
				formatter.setObject(1,"CLASSSTRUCTURE","CLASSSTRUCTUREID",mbo.getString("classstructureid"));
				String whereClause = formatter.format();
				classStructureSet.setWhere(whereClause);
				
				//Get the Image Library
				ClassStructure classStructure = (ClassStructure)classStructureSet.getMbo(0);							
				// Only the first image library row is checked; any row at all counts as an image.
				imgLib = (MboRemote)classStructure.getMboSet("IMGLIB").getMbo(0);
			} finally {
				classStructureSet.close();
			}
			}			
		}		

		if(imgLib==null)
		{
			return false;
		}
		else
		{
			return true;
		}

	}

	public java.lang.String toWhereClause(java.lang.Object object, psdi.mbo.MboSetRemote mboSetRemote) throws psdi.util.MXException, java.rmi.RemoteException {
	    return null;
	}
}
