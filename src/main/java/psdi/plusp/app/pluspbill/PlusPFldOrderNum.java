/*
 * Field class for an order number whose target depends on objectclass. init binds the field to a
 * work order class, a ticket class or sales orders, sets the relationship and lookup key map to
 * match, and records the chosen class name. getAppLink maps that name to an application through a
 * static map built by the first instance.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.app.common.TicketWOUtility;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusPFldOrderNum extends MAXTableDomain {
	/**
	 * The class name chosen by init, used as the lookup key in getAppLink.
	 */
	private String objectClass = "";
	/**
	 * Shared by all instances; volatile, so other threads see the map once it is assigned.
	 */
	private static volatile HashMap<String,String> appLinksMap = null;
	
	public PlusPFldOrderNum(MboValue mbv) {
		super(mbv);
		
		if (appLinksMap == null){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("WORKORDER", "pluspwo");
			map.put("CHANGE", "pluspchg");
			map.put("RELEASE", "plusprls");
			map.put("ACTIVITY", "pluspactvt");
			map.put("PROBLEM", "pluspprob");
			map.put("SR", "pluspsr");
			map.put("INCIDENT", "pluspinc");
			
			// adds the app link for PLUSPSALESORDER under its translated object class name
			try {
				// The sales order key is the message text in the current user's language; if
				// reading it throws, the fixed text Sales Order is used instead.
				map.put(mbv.getMbo().getMessage("pluspservprov", "salesorder"), "pluspso");
			} catch (RemoteException e) {
				map.put("Sales Order", "pluspso");
			}
			// The map is assigned only after every entry is in place, so readers never see a
			// partly built map.
			appLinksMap = map;
			
		}
	}

	public void init() throws MXException, RemoteException {
		Mbo pbMbo = this.getMboValue().getMbo();
		// if the objectclass is from work order, then setup the domain relationship
		// with the corresponding object class and the corresponding lookup fields
		String className = TicketWOUtility.getInternalTicketClass(pbMbo, pbMbo.getString("objectclass"));
		String woName = TicketWOUtility.getInternalWorkOrderClass(pbMbo, pbMbo.getString("objectclass"));
		String name = pbMbo.getMessage("pluspservprov", "salesorder");

		// Work order classes are tried first, then ticket classes, then the sales order message.
		if (woName != null) {
			String[] orgLookupFields = {"ordernum", "siteid"};
			String[] tempLookupFields = {"wonum", "siteid"};
			this.setLookupKeyMapInOrder(orgLookupFields, tempLookupFields);

			objectClass = woName;
			// The relationship name gets a WO prefix unless the class already starts with WO, e.g.
			// class ABC uses relationship WOABC.
			if (!woName.startsWith("WO")) // for custom relationship name
				woName = "WO" + woName;
			this.setRelationship(woName, "wonum = :ordernum and siteid = :siteid");
		} else if (className != null) {
			String[] orgLookupFields = {"ordernum"};
			String[] tempLookupFields = {"ticketid"};
			this.setLookupKeyMapInOrder(orgLookupFields, tempLookupFields);

			objectClass = className;
			// Tickets match on ticketid and the record's own objectclass, with no site in the key.
			this.setRelationship(className, "ticketid = :ordernum and class = :objectclass");
		} else if (pbMbo.getString("objectclass").equalsIgnoreCase(name)) {
			String[] orgLookupFields = {"ordernum", "siteid"};
			String[] tempLookupFields = {"salesordernum", "siteid"};
			this.setLookupKeyMapInOrder(orgLookupFields, tempLookupFields);

			objectClass = name;
			this.setRelationship("PLUSPSALESORDER", "salesordernum = :ordernum and siteid = :siteid");
		}
	}
	
	public String[] getAppLink() throws psdi.util.MXException, java.rmi.RemoteException{
		String app = appLinksMap.get(objectClass);
		if (app != null) 
			return new String[] {app};
		return null;
	}
}
