package com.ibm.tivoli.maximo.amcrew.app;

import java.rmi.RemoteException;

import psdi.app.labor.LabTransSetRemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Mbo for Crew Labor Position.
 */
public class AMCrewLabPos extends Mbo implements AMCrewLabPosRemote {
	/**
	 * Constructor.
	 * @param ms - the MboSet for this Mbo.
	 */
	public AMCrewLabPos(MboSet ms) throws RemoteException{
		super(ms);
	}
	/**
	 * init
	 * 
	 * @exception MXException
	 */
	public void init() throws MXException
	{
		super.init();

		// The field rules below apply only to records that already exist; new records stay
		// editable.
		if (!toBeAdded())
		{
			//------------------------------------------------------------------------
			// Once the position exists, its defining fields are read only.
			//------------------------------------------------------------------------
			String readOnly[] = { "position", "craft" , "skilllevel" , "vendor" , "CONTRACTNUM"};
			setFieldFlag(readOnly, MboConstants.READONLY, true);
		}
	}

	/**
	 * add
	 * 
	 * @exception MXException
	 */
	public void add() throws MXException, RemoteException
	{
		// Copy the crew and orgid from the owing object
		MboRemote crew = getOwner();
		// With no owning crew, the crew and org fields are left unset.
		if (crew != null)
		{
			// Flag value 11 writes the value with no access check and no field validation or
			// action.
			setValue("amcrew", crew.getString("amcrew"), 11L);
			setValue("orgid", crew.getString("orgid"), 11L);
		}
	}

	/**
	 * Determine if it is OK to delete this Mbo.  A position that still has
	 * labor assigned or labor transactions cannot be deleted.
	 * 
	 * @exception MXException
	 */
	public void canDelete() throws MXException, RemoteException
	{
		//--------------------------------------------------------------------
		// We have the owner set of the crew labor
		//--------------------------------------------------------------------
		MboRemote  owner = getOwner();

		//------------------------------------------------------------------------------------
		// If a position is set, check that no crew labor is assigned to it and that it is
		// not used in any labor transactions.  If so we raise an error.
		//------------------------------------------------------------------------------------
		if(!isNull("position"))
		{
			// Reads the crew's AMCREWLABOR set again, filtered on this position, to count the
			// labor assigned to it.
			MboSetRemote laborAssigned = owner.getMboSet("AMCREWLABOR");
			laborAssigned.setWhere(new SqlFormat(this, "position = :position").format());
			laborAssigned.reset();

			// An unsaved change to the owner's set is lost after this reset, because the set is
			// read again from the database.
			if (laborAssigned.count() > 0)
			{
				throw new MXApplicationException("amcrew", "deletelaborpos_laborassigned");
			}

			//--------------------------------------------------------------------
			// See if the position is used in any labor transactions
			//--------------------------------------------------------------------
			LabTransSetRemote labTrans = (LabTransSetRemote) getMboSet("LABTRANS");
			labTrans.setWhere(new SqlFormat(this, "position = :position").format());
			labTrans.reset();

			// Rows are counted through this record's own LABTRANS relationship, with the where
			// clause set to this position.
			if (labTrans.count() > 0)
			{
				throw new MXApplicationException("amcrew", "deletelaborpos_workorder");
			}
		}

		//--------------------------------------------------------------------
		// Allow the delete to occur from the perspective of this crew labor
		//--------------------------------------------------------------------
		super.canDelete();
	}

	/**
	 * delete
	 * 
	 * @param accessModifier long
	 * @exception MXException
	 */
	public void delete(long accessModifier) throws MXException, RemoteException
	{
		//------------------------------------------------------------------------------
		// Determine if the crew qual refers to this position, either by position or
		// by quantity.
		//------------------------------------------------------------------------------
		MboRemote owner = getOwner();
		AMCrewQualSetRemote quals = (AMCrewQualSetRemote) owner.getMboSet("AMCREWQUAL");

		// A confirmation question is needed only when a qual names this position, or when a qual
		// needs a quantity equal to the current number of positions.
		if ((quals.findByPosition(getString("position")) == null) &&
			(quals.findByQuantity(getThisMboSet().count()) == null))
		{
			//--------------------------------------------------------------------
			// We are trying to delete a position that is not part of the required
			// qual.  So it is OK.
			//--------------------------------------------------------------------
		}
		else
		{
			//--------------------------------------------------------------------
			// Get the current user info to see if we can post up a question
			// dialog.  If we are in the right place make a question dialog for
			// the delete.
			//--------------------------------------------------------------------
			UserInfo userInfo = getUserInfo();

			if (userInfo.isInteractive())
			{
				//------------------------------------------------------------------------
				// We are indeed in a place where a yesno cancel question dialog can be
				// displayed, so do so and change the delete action to reflect it.
				//------------------------------------------------------------------------
				int userInput = MXApplicationYesNoCancelException.getUserInput("CrewQualCraftDelete", MXServer.getMXServer(), userInfo);
				switch(userInput)
				{
					case -1:
						//----------------------------------------------------------------------
						// No answer yet, so ask the question.
						//----------------------------------------------------------------------
						throw new MXApplicationYesNoCancelException("CrewQualCraftDelete", "amcrew", "deletecraft");

					// A value of 4 is taken as the No answer, so the record stays and the delete
					// stops quietly.
					case 4:
						return;	// Avoid the delete

					// A Yes answer, and any other value, continues with the delete.
					default:
						break; // Try the delete
				}
			}
		}

		//------------------------------------------------------------------------------------
		// Handle the delete from the crew labor owner
		//------------------------------------------------------------------------------------
		super.delete(accessModifier);

		// Checked after the base delete because that call may leave the record undeleted, and only
		// a real delete should cascade to the quals.
		if (toBeDeleted())
		{
			//--------------------------------------------------------------------
			// Delete the qual crafts specified by this position, then adjust the
			// qual quantities to the remaining positions.
			//--------------------------------------------------------------------
			deleteAssociatedQuals(getString("position"));
			// Runs after the quals are removed so that the new quantities are based on the
			// positions that remain.
			adjustQualQuantities();
		}
	}

	/**
	 * Let the crew labor object decide what fields need to be copied.  The fields that
	 * point back to the crew need to be skipped.
	 * @param mvi - meta data for the field of interest
	 * @return true - indicating that the copy not proceed
	 */
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException
	{
		// A copied position must not keep the source crew's AMCREW value.
		if ("AMCREW".equals(mvi.getName()))
		{
			return true;
		}

		return false;
	}

	/**
	 * undelete
	 * 
	 * @exception MXException
	 */
	public void undelete() throws MXException, RemoteException
	{
		super.undelete();

		//------------------------------------------------------------------------------
		// Now undelete the quals tied to this crew labor position.
		//------------------------------------------------------------------------------
		undeleteAssociatedQuals();
	}

	/**
	 * Delete the qual craft requirements based on the position.
	 */
	public void deleteAssociatedQuals(String position) throws RemoteException, MXException
	{
		// A blank position matches no qual, so nothing is deleted.
		if ((position == null) || "".equals(position))
		{
			return;
		}

		MboRemote crew = getOwner();
		MboSetRemote quals = crew.getMboSet("AMCREWQUAL");

		for (int i=0; i < quals.count(); i++)
		{
			MboRemote qual = quals.getMbo(i);

			if (position.equals(qual.getString("position")))
			{
				// Flag value 11 deletes the qual with no access check.
				qual.delete(11L);
			}
		}
	}

	/**
	 * Delete the labor requirements based on the position
	 */
	public void deleteAssociatedLabor(String position) throws RemoteException, MXException
	{
		if ((position == null) || "".equals(position))
		{
			return;
		}

		MboRemote crew = getOwner();
		MboSetRemote quals = crew.getMboSet("AMCREWLABOR");

		for (int i=0; i < quals.count(); i++)
		{
			MboRemote qual = quals.getMbo(i);
			if (position.equals(qual.getString("position")))
			{
				// Unlike deleteAssociatedQuals, this delete runs with the default access checks.
				qual.delete();
			}
		}
	}

	/**
	 * Undelete the quals associated with this crew labor position record.
	 */
	protected void undeleteAssociatedQuals() throws RemoteException, MXException
	{
		//------------------------------------------------------------------------------
		// If there is no position then there will be no qual craft requirements.
		//------------------------------------------------------------------------------
		if (isNull("position"))
		{
			// Undelete restores only quals that share this position; a blank position restores
			// none.
			return;
		}

		//------------------------------------------------------------------------------
		// We get the position value for this crew labor position and then we can scan
		// the crew quals looking for any with the same position.
		// If we find them they get undone.
		//------------------------------------------------------------------------------
		String position = getString("position");
		MboRemote crew = getOwner();
		MboSetRemote quals = crew.getMboSet("AMCREWQUAL");

		for (int i=0; i < quals.count(); i++)
		{
			MboRemote qual = quals.getMbo(i);
			if (position.equals(qual.getString("position")))
			{
				qual.undelete();
			}
		}
	}

	/**
	 * Calls the qual set, which adjusts the qual requirements.
	 */
	protected void adjustQualQuantities() throws RemoteException, MXException
	{
		MboRemote crew = getOwner();
		AMCrewQualSet quals = (AMCrewQualSet)crew.getMboSet("AMCREWQUAL");
		// Passes a filtered count of the positions; flag 16 decides which rows are counted.
		quals.adjustQualQuantities(getThisMboSet().count(16));
	}
}
