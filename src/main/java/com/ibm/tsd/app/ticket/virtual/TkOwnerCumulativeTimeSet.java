package com.ibm.tsd.app.ticket.virtual;

import com.ibm.tsd.app.ticket.PmTKStatusRemote;
import com.ibm.tsd.util.PmUtility;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

/**
 * Implementation of a non persistent mbo set that directly access the ticket 
 * related tickstatus mbos to create virtual (non persistent) mbos that contain 
 * the cumulative time per ownership.  This cumulative 
 * time set is owner/ownergroup specific.
  *
 */
public class TkOwnerCumulativeTimeSet extends NonPersistentMboSet
		implements TkOwnerCumulativeTimeSetRemote {
	
	// common logger
	TsdLogHelper  comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	
	// method entry/exit marker
	private static final Class CLASS = TkOwnerCumulativeTimeSet.class;
	
	// map constants
	private static final String TK_STATUS_REL = "TICKETSTATUS";
	/**
	 * These field names are shared by the ticket status records and the virtual rows, so one name
	 * is used to read and to write.
	 */
	private static final String CUM_TIME_OWNER_FLD = "OWNER";
	private static final String CUM_TIME_OWNERGROUP_FLD = "OWNERGROUP";
	private static final String CUM_TIME_ASSIGNEDOWNERGROUP_FLD = "ASSIGNEDOWNERGROUP";
	private static final String CUM_TIME_CUMULATIVETIME_FLD = "CUMULATIVETIME";

	
	public TkOwnerCumulativeTimeSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new TkOwnerCumulativeTime(ms);
	}

	@Override
	public MboRemote setup() throws MXException, RemoteException {
		// log method entry
		final String METHOD = "setup";
		this.comLogger.debugEntry(CLASS, METHOD);
		
		// layout set
		this.reset();
		
		// create the virtual mbos that reflect cumulative time values per ownership
		this.createCumulativeTimes();
		
		// log method exit
		this.comLogger.debugExit(CLASS, METHOD);
		
		// return the first record in the set
		return getMbo(0);
	}
	
	/**
	 * Create virtual mbos based on the data in PMTKStatus.  Data must be 
	 * aggregated per owner, owner group and assigned owner group.  
	 * 
	 * @throws MXException 
	 * @throws RemoteException 
	 */
	private void createCumulativeTimes() throws MXException, RemoteException {
		// log method entry
		final String METHOD = "createCumulativeTimes";
		this.comLogger.debugEntry(CLASS, METHOD);
		
		// work with the tk status set
		MboRemote rmtTicket = super.getOwner();
	
		// there should be always an owner for this set
		if (rmtTicket == null) {
			// The set is only meaningful beneath a ticket, since all of its data comes from that
			// ticket's status relationship.
			throw new IllegalStateException("There should be always an associated ticket");
		}
		
		// get the ticket status history
		MboSetRemote statusHistory = rmtTicket.getMboSet(TK_STATUS_REL); 
		
		// shortcut if there is no record there
		if (statusHistory.count() == 0) {
			return ;
		}
		
		// get a list of owner info
		List<OwnershipInformationHolder> ownerInfoMap = this.aggregateTimeByOwnership(statusHistory);
		
		// create the number of records relevant to the status history
		TkOwnerCumulativeTimeRemote newEntry;
		
		// now create the elements of the set
		for (OwnershipInformationHolder owner : ownerInfoMap) {
			// Rows are added in ascending cumulative-time order, which is the order the list was
			// sorted in.
			newEntry = (TkOwnerCumulativeTimeRemote)this.add();
			newEntry.setValue(CUM_TIME_OWNER_FLD, owner.getOwner());
			newEntry.setValue(CUM_TIME_OWNERGROUP_FLD, owner.getOwnergroup());
			newEntry.setValue(CUM_TIME_ASSIGNEDOWNERGROUP_FLD, owner.getAssignedOwnerGroup());
			// The cumulative time is stored in seconds and the formatter takes milliseconds; for
			// example, 90 seconds is passed as 90000.
			String elapsedTime = PmUtility.elapseTime(owner.getCumulativeTime() * 1000);
			newEntry.setValue(CUM_TIME_CUMULATIVETIME_FLD, elapsedTime);
		}
		
		// log method exit
		this.comLogger.debugExit(CLASS, METHOD);
	}
		
	/**
	 * Based on the ticket status set get a map with the cumulative time associated
	 * to every owner or ownergroup in the ticket setlog.  Use this map to instantiate
	 * the records in the virtual set.
	 * 
	 * @param statusHistorySet Set of records correspondent to the PMTKSTATUS of the
	 * ticket (parent of the set).
	 * @return List list of OwnershipInformationHolder (DTOs) for each owner/ownergroup 
	 * records found in PMTkStatus set.  The list is ordered based on the cumulative 
	 * time on each owner/group
	 * @throws RemoteException 
	 * @throws MXException 
	 */
	private List<OwnershipInformationHolder> aggregateTimeByOwnership(MboSetRemote statusHistorySet) throws RemoteException, MXException {
		// log method entry
		final String METHOD = "aggregateTimeByOwnership";
		this.comLogger.debugEntry(CLASS, METHOD);
		
		// to hold a map of OwnershipInformationHolder
		Map<OwnershipInformationHolder,OwnershipInformationHolder> ownerInfoMap = 
			new HashMap<OwnershipInformationHolder, OwnershipInformationHolder>();
		
		// The map uses each holder as both key and value, so a new holder that is equal to an
		// existing one can be swapped for the stored instance that already carries the running
		// total.
		OwnershipInformationHolder ownerInfoHolder;
		
		// now iterate the status history mbo set and add cumulative time
		PmTKStatusRemote statusHistory = null;
		
		// The loop walks the set by index until getMbo returns null, which marks the end of the
		// set.
		for (int i= 0; (statusHistory = (PmTKStatusRemote)statusHistorySet.getMbo(i)) != null; i++) {
			
			// collect the ownership holders of this status record
  	        OwnershipInformationHolder[] holders = {OwnershipInformationHolder.fromStatusHistory(statusHistory), 
  	        		                                OwnershipInformationHolder.fromAssingedOwnerGroupTicketStatus(statusHistory)}; 
  	                          
	        // A single status record can add its time twice, once to its owner or owner group and
	        // once to its assigned owner group, because these are separate keys.
	        for (int k = 0; k < holders.length; k++) {
      	        ownerInfoHolder = holders[k];
      	      
      	        if (ownerInfoHolder == null) {
      	        	continue;
      	        }
      	       
      	        // this is done to increment the time values
      		    if (ownerInfoMap.containsKey(ownerInfoHolder)) {
      		        // get a reference to the instance
      		        ownerInfoHolder = ownerInfoMap.get(ownerInfoHolder);
      		    }
      		    else {
			        // add the instance to the map
  		            ownerInfoMap.put(ownerInfoHolder, ownerInfoHolder);
      		    }
      		    // Time is added to the stored instance; for example, two records of 60 and 30
      		    // seconds for the same owner give a total of 90.
      		    ownerInfoHolder.addCumulativeTime(statusHistory.getCummulativeTimeSec());
         }               			
		}
		
		// create a list of results and sort them by cumulative time using the new 
		// sorter
		List<OwnershipInformationHolder> retList = new ArrayList<OwnershipInformationHolder>(ownerInfoMap.keySet());
		// The sort is ascending, so the ownership with the least time comes first.
		Collections.sort(retList, new OwnershipInformationHolderSorter());
		
		// log method exit
		this.comLogger.debugExit(CLASS, METHOD);
		
		return retList;	
	}
		
	/**
	 * Internal helper class.  This class represents an owner group or owner.
	 * 
	 *
	 */
	private static class OwnershipInformationHolder {
		
		// the actual owner
		private String owner;
		
		// the ownergroup
		private String ownergroup;
		
		// Assigned Owner Group
		private String assignedOwnerGroup;
		
		// the cummulative time elapsed in seconds
		private Long cumulativeTime = new Long(0);
		
		
		/**
		 * In practice only one of the three fields is set, which keeps owner, owner group and
		 * assigned owner group keys apart even when they share a name.
		 */
		private OwnershipInformationHolder(String owner, String ownerGroup, String assignOwnerGroup) {
			this.owner = owner;
			this.ownergroup = ownerGroup;
			this.assignedOwnerGroup = assignOwnerGroup;
		}
		
		/**
		 * Create a valid ownership information holder only if owner or owner group are 
		 * not null.
		 * 
		 * @param statusHistory tkstatus mbo
		 * @return If owner or ownergroup are not empty returns a valid OwnershipInformationHolder
		 * object, null otherwise
		 * @throws MXException 
		 * @throws RemoteException 
		 */
		public static OwnershipInformationHolder fromStatusHistory(PmTKStatusRemote statusHistory) throws RemoteException, MXException {
			// Use owner as priority than ownergroup
			String ownership = statusHistory.getString(CUM_TIME_OWNER_FLD);
			
			// Owner takes priority: when it is present the owner group is ignored for this record,
			// and a blank value counts as missing.
			if ((ownership != null) && (ownership.trim().length() > 0)) {
				return new OwnershipInformationHolder(ownership, null, null);
			}
			
			ownership = statusHistory.getString(CUM_TIME_OWNERGROUP_FLD);
			if ((ownership != null) && (ownership.trim().length() > 0)) {
				return new OwnershipInformationHolder(null, ownership, null);
			}
			
			return null;
		}
		
		/**
		 * A separate holder is returned only for a non-blank assigned owner group, and null
		 * otherwise.
		 */
		public static OwnershipInformationHolder fromAssingedOwnerGroupTicketStatus(PmTKStatusRemote statusHistory) throws RemoteException, MXException {
			// We just need Assigned Owner Group
			String ownership = statusHistory.getString(CUM_TIME_ASSIGNEDOWNERGROUP_FLD);
			
			if ((ownership != null) && (ownership.trim().length() > 0)) {
				return new OwnershipInformationHolder(null, null, ownership);
			}
			
			return null;
		}

		/**
		 * @return the cumulativeTime
		 */
		public Long getCumulativeTime() {
			return cumulativeTime;
		}

		/**
		 * This method does the same to a setter, but the plus operator
		 * will be applied to the old value.
		 * 
		 * @param cumulativeTime the cumulativeTime to set
		 */
		public void addCumulativeTime(Long cumulativeTime) {
			// This auto-unboxes both values, so a null argument throws a NullPointerException.
			this.cumulativeTime += cumulativeTime;
		}

		/**
		 * @return the owner
		 */
		public String getOwner() {
			return owner;
		}

		/**
		 * @param owner the owner to set
		 */
		public void setOwner(String owner) {
			this.owner = owner;
		}

		/**
		 * @return the ownergroup
		 */
		public String getOwnergroup() {
			return ownergroup;
		}

		/**
		 * @param ownergroup the ownergroup to set
		 */
		public void setOwnergroup(String ownergroup) {
			this.ownergroup = ownergroup;
		}
		
		/**
		 * @return the assignedOwnerGroup
		 */
		public String getAssignedOwnerGroup() {
			return assignedOwnerGroup;
		}


		/**
		 * @param aOwnerGroup the assignedOwnerGroup to set
		 */
		public void SetAssignedOwnerGroup(String aOwnerGroup) {
			this.assignedOwnerGroup = aOwnerGroup;
		}
		
		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			
			// The hash covers exactly the three fields compared in equals, so equal holders always
			// hash alike; the cumulative time is left out so that it can change while the holder
			// is a map key.
			final int PRIME = 31;
		    
			int result = 1;
			
			result = PRIME * result + 
			         ((this.owner == null) ? 0 : this.owner.hashCode());
			
			result = PRIME * result +
                     ((this.ownergroup == null) ? 0 : this.ownergroup.hashCode());
			
			result = PRIME * result + 
                     ((this.assignedOwnerGroup == null) ? 0 : this.assignedOwnerGroup.hashCode());
			
			return result;
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			
			if (obj == null) {
				return false;
			}
			
			if (this.getClass() != obj.getClass()) {
				return false;
			}
			
			final OwnershipInformationHolder other = (OwnershipInformationHolder) obj;
			
			if (this.owner == null) {
				if (other.owner != null) {
					return false;
				}
			}
			else if (!this.owner.equals(other.owner)) {
				return false;
			}
			
			if (this.ownergroup == null) {
				if (other.ownergroup != null) { 
	            	return false;
	            }
			}
			else if (!this.ownergroup.equals(other.ownergroup)) {
				return false;
			}
			
			if (this.assignedOwnerGroup == null) {
				if (other.assignedOwnerGroup != null) { 
	            	return false;
	            }
			}
			else if (!this.assignedOwnerGroup.equals(other.assignedOwnerGroup)) {
				return false;
			}
			
			return true;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return this.owner + "." + this.ownergroup + "." + this.assignedOwnerGroup;
		}
	}
	
	/**
	 * Sorting class to arrange the OwnershipInformationHolder in the list by total 
	 * cumulative time inc.
	 * 
	 */
	private static class OwnershipInformationHolderSorter implements Comparator<OwnershipInformationHolder> {
	
	
		/**
		 * Compare OwnershipInformationHolder by cumulative time
		 */
		public int compare(OwnershipInformationHolder o1, OwnershipInformationHolder o2) {
			long thisTime = o1.getCumulativeTime();
			long anotherTime = o2.getCumulativeTime();
			
			// Equal times give 0, and Collections.sort is stable, so ties keep their order from
			// the map iteration.
			return ((thisTime<anotherTime) ? -1 : ((thisTime==anotherTime) ? 0 : 1));
		}	
	}
}
