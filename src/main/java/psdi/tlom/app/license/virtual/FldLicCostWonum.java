/*
 * Work order number field for license records, built on FldInterfaceWonum with taskid, refwo and
 * OPENCHARGES. The list criteria and key mapping depend on the owning object. Reservations list
 * only approved or waiting work orders, and other objects list open work orders that accept
 * charges. Distributions and transfers map the work order's site through wositeid, and for those
 * two objects initValue derives the shown number from refwo, taking the parent and task id when
 * the reference was entered as a task.
 */
package psdi.tlom.app.license.virtual;

import java.rmi.RemoteException;

import psdi.app.workorder.FldInterfaceWonum;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class FldLicCostWonum extends FldInterfaceWonum
{

	static final String COPYRIGHT =  CopyRight.COPYRIGHT;

	public FldLicCostWonum(MboValue mbo) throws MXException, RemoteException {
		super(mbo, "taskid", "refwo", "OPENCHARGES");
		if (mbo.getMbo().isBasedOn("TAMITLICRESERV") ) {
			// Matches statuses whose internal value is APPR, WSCH or WMATL, so synonyms of those
			// statuses also qualify.
			setListCriteria( "status in (select value from synonymdomain where domainid='WOSTATUS' and " +
			                       "maxvalue in ('APPR', 'WSCH', 'WMATL'))");
		} else {
			setListCriteria( "historyflag = :no and woacceptscharges = :yes");
		}
		
		if (getMboValue().getMbo().isBasedOn("TLOAMLICINTDIST") || getMboValue().getMbo().isBasedOn("TLOAMLICTRANS")) {
			// These objects keep the work order's site in wositeid, so both the site key and the
			// relationship use it instead of siteid.
			setLookupKeyMapInOrder( new String[] { "wositeid", "WONUM" }, new String[] { "siteid", "wonum" } );
			setRelationship("WORKORDER","siteid=:wositeid and wonum = :wonum" );
		} else
			setLookupKeyMapInOrder( new String[] { "siteid", "WONUM" }, new String[] { "siteid", "wonum" } );
	}

	/**
	 * Only delegates to the superclass.
	 */
	public void setValueFromLookup(MboRemote sourceMbo) throws MXException, RemoteException {
		super.setValueFromLookup(sourceMbo);
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		if (getMboValue().getMbo().isBasedOn("TLOAMLICINTDIST") || getMboValue().getMbo().isBasedOn("TLOAMLICTRANS"))	{
			MboValue refwo = getMboValue("RefWO");
			if ( !refwo.isNull() ) {
				MboValue wonum = getMboValue();
				// For a task reference, the work order with wonum refwo at wositeid is looked up,
				// and its Parent and TaskID are shown. Example: refwo T100 with parent W50 and
				// task 20 shows W50 and task 20; if no row is found, refwo is shown as is.
				if ( getMboValue("EnteredAsTask").getBoolean() ) {
					Mbo mbo = wonum.getMbo();
					MboSetRemote referedWO =
						mbo.getMboSet("$EnteredAsTask", "WORKORDER",
						"wonum = :refwo and siteid = :wositeid");
					MboRemote refMbo = referedWO.getMbo(0);
					if ( refMbo == null ) {
						wonum.setValue(refwo.getString(), 11L);
					}
					else {
						wonum.setValue(refMbo.getString("Parent"), 11L);
						getMboValue("TaskID").setValue(refMbo.getString("TaskID"), 11L);
					}
				}
				else
					wonum.setValue(refwo.getString(), 11L);
			}
		} else
			super.initValue();
	}
}
