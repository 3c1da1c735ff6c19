package psdi.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class WorkView extends Mbo implements WorkViewRemote
{
	public WorkView(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	/**
	 * The owner is read before super.add(). Only WORKORDER and TICKET owners set recordclass; any
	 * other owner leaves it null, and the equals call that follows throws.
	 */
	public void add() throws MXException, RemoteException {
		MboRemote owner = getOwner();
		super.add();
		String recordclass = null;

		if( owner.isBasedOn( "WORKORDER" ) )
		{
			setValue( "recordkey", owner.getString( "wonum" ), 11L );
			setValue( "class", owner.getString( "woclass" ), 11L );
			setValue( "ownerid", owner.getString( "workorderid" ), 11L );
			
			recordclass = this.getTranslator().toInternalString( "WOCLASS", owner.getString( "WOCLASS" ) );
		}
			else
			{
			if( owner.isBasedOn( "TICKET" ) )
				{
					setValue( "recordkey", owner.getString( "ticketid" ), 11L );
					setValue( "class", owner.getString( "class" ), 11L );
					setValue( "istask", false, 11L );
					setValue( "ownerid", owner.getString( "ticketuid" ), 11L );

					recordclass = this.getTranslator().toInternalString( "TKCLASS", owner.getString( "CLASS" ) );
				}
			}
			
		// The app column names the application that opens the record. Work orders use WOTRACK; any
		// other class uses its internal class name as the app.
		if (recordclass.equals("WORKORDER"))
		{
			// use "WOTRACK" instead of "WORKORDER" as the app column;
			// this tells us where to go to view the record
			setValue( "app", "WOTRACK", 11L );
		}
		else
			setValue( "app", recordclass, 11L );

		// update() copies the fields shared with the owner, so a new row starts out matching its
		// owner.
		update();
	}
	
	public void update() throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		// Person names: when the person value equals its id column, the display name is taken from
		// the related person record; otherwise the raw value is copied.
		setValue( "ReportedBy", owner.getString( "ReportedBy" ), MboConstants.NOACCESSCHECK );
		
		if( owner.isBasedOn( "WORKORDER" ) )
		{
			setValue( "priority", owner.getString( "WOPRIORITY" ), 11L );
			setValue( "istask", owner.getBoolean( "istask" ), 11L );
			setValue( "TARGSTARTDATE", owner.getDate( "TARGSTARTDATE" ), 11L );
			setValue( "AffectedPerson", owner.getString( "Onbehalfof" ), MboConstants.NOACCESSCHECK );
      		
			// This block sets the value of the AffectedPersonName column (=business
			// person's 'name') based on the availability of data from the person management
			// system)
			if ((owner.getString("Onbehalfof")).equals(owner.getString("Onbehalfofid")))
			{
				// If the names are not present in the person management system (i.e.
				// ONBEHALFOFID column value is the same as ONBEHALFOF)
				// the display name of ONBEHALFOF is placed in the WorkView's
				// AffectedPersonName column.
				setValue("AffectedPersonName", owner.getString("ONBEHALFOF.displayname"), MboConstants.NOACCESSCHECK);
			}
			else
			{
				setValue("AffectedPersonName", owner.getString("Onbehalfof"), MboConstants.NOACCESSCHECK);
			}
			
			if ((owner.getString("ReportedBy")).equals(owner.getString("ReportedByid")))
			{
				setValue("ReportedByName", owner.getString("ReportedBy.displayname"), MboConstants.NOACCESSCHECK);
			}
			else
			{
				setValue("ReportedByName", owner.getString("ReportedBy"), MboConstants.NOACCESSCHECK);
			}   
		}
		else
		{
			if( owner.isBasedOn( "TICKET" ) )
			{
				setValue( "priority", owner.getString( "INTERNALPRIORITY" ), 11L );
				setValue( "TARGSTARTDATE", owner.getDate( "TARGETSTART" ), 11L );
				setValue( "AffectedPerson", owner.getString( "AffectedPerson" ), MboConstants.NOACCESSCHECK );
          		
				if ((owner.getString("AffectedPersonid")).equals(owner.getString("AffectedPerson")))
				{
					setValue("AffectedPersonName", owner.getString("AFFECTEDPERSON.displayname"), MboConstants.NOACCESSCHECK);
				}
				else
				{
					setValue("AffectedPersonName", owner.getString("AffectedPerson"), MboConstants.NOACCESSCHECK);
				}
						
				if ((owner.getString("ReportedBy")).equals(owner.getString("ReportedByid")))
				{
					setValue("ReportedByName", owner.getString("person.displayname"), MboConstants.NOACCESSCHECK);
				}
				else
				{
					setValue("ReportedByName", owner.getString("ReportedBy"), MboConstants.NOACCESSCHECK);
				}
			}
		}
		
		setValue( "owner", owner.getString( "owner" ), MboConstants.NOACCESSCHECK );
		setValue( "ownergroup", owner.getString( "ownergroup" ), MboConstants.NOACCESSCHECK );
		// assignedownergroup is copied only for work orders, and from ownergroup.
		if (owner.isBasedOn("WORKORDER"))
			setValue("assignedownergroup", owner.getString( "ownergroup" ), MboConstants.NOACCESSCHECK);
		
		setValue( "description", owner.getString( "description" ), MboConstants.NOACCESSCHECK );
		setValue( "Reportdate", owner.getDate( "Reportdate" ), 11L );
		setValue( "Status", owner.getString( "Status" ), 11L );
		setValue( "historyflag", owner.getString( "historyflag" ), 11L );
		setValue( "SiteID", owner.getString( "SiteID" ), 11L );
		setValue( "OrgID", owner.getString( "OrgID" ), MboConstants.NOACCESSCHECK );

	}
	
	/**
	 * Overridden to treat the key values as guaranteed unique only while the key
	 * uniqueness is validated, but not on the other values.  Other fields, such as workorder or
	 * ticket, can sometimes come in from the database with the same value but different case.
	 * E.g. workorder and WORKORDER.  Because of this, we don't want to make these fields guaranteed
	 * unique, because they won't be.
	 */
	public void validateKeyUniqueness() throws MXException , RemoteException
	{
		// The key attributes are marked guaranteed unique only while the check runs and are reset
		// afterwards. The reset runs even if super.validateKeyUniqueness throws.
		String keys[] = getMboSetInfo().getKeyAttributes();
		for (int ii = 0; ii < keys.length; ++ii)
		{
			String key = keys[ii];
			MboValue mv = getMboValue(key);
			mv.setGuaranteedUnique(true);
		}
		
		try
		{
			super.validateKeyUniqueness();
		}
		finally
		{
			for (int ii = 0; ii < keys.length; ++ii)
			{
				String key = keys[ii];
				MboValue mv = getMboValue(key);
				mv.setGuaranteedUnique(false);
			}
		}
	}
	
	/**
	 * Overridden to carry a changed wonum into the recordkey when the owner is a work order.
	 */
	public void propagateKeyValue(String keyName, String keyValue)
			throws MXException, RemoteException
	{
		MboRemote owner = getOwner();
		// Only a change to the work order's wonum is carried into recordkey; the comparison
		// ignores case. Any other key change is ignored.
		if (owner.isBasedOn("WORKORDER") && keyName.equalsIgnoreCase("wonum"))
			setValue("recordkey", keyValue, 3L);
		
	}
}
