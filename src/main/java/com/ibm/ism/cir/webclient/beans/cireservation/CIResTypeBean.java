/*
 * Data bean for reservation CI rows. Two actions add a new row and preset its cirestype, and a
 * third adds a child to the current reservation CI before reloading the table.
 */
package com.ibm.ism.cir.webclient.beans.cireservation;

import com.ibm.ism.cir.app.cireservation.CIResRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CIResTypeBean extends DataBean{
	
	public int addCompsysType()
		    throws MXException, RemoteException
	{
		super.addrow();
		// The type is set with NOACCESSCHECK so it is filled in even if the field is read-only for
		// the user.
		this.setValue("cirestype", "COMPUTERSYSTEM", MboConstants.NOACCESSCHECK);
		return 1;
	}
	public int addFilesysType()
		    throws MXException, RemoteException
	{
		super.addrow();
		this.setValue("cirestype", "FILESYSTEM", MboConstants.NOACCESSCHECK);
		return 1;
	}
	public int addChildCIRes()throws MXException, RemoteException{
		CIResRemote cires = (CIResRemote)this.getMbo();
		// With no current row there is nothing to attach a child to, so an error naming the
		// parent's reservation number is raised.
		if (cires == null){
			throw new MXApplicationException("reservation", "NeedCIRes", 
					new String[]{parent.getString("reservationnum")});
		}
		cires.addChild();
		// Reloading makes the table show the child that addChild created.
		reloadTable();
		return 1;
	}
}
