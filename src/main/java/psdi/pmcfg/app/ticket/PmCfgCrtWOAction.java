/*
 * Custom action that turns a service request into a configuration work order. The action runs only
 * for requests not resolved, closed or in history edit. A configured prefix plus seed is first
 * checked against the wonum length, and the user may be asked whether to go on. For classified
 * requests only, the request creates a work order, which is reloaded and given a fresh number from
 * the pmcfgwo wonum autokey. That number and the PMCFGWO class are written into its service
 * address, CI targets, related records, status and owner history, and a PMCFGWOEXT row is added.
 * The request then moves to INPROG and the work order set is saved.
 */
package psdi.pmcfg.app.ticket;

import com.ibm.ism.pmcom.PmComSR;
import com.ibm.tivoli.maximo.srvad.app.common.CommonWOSR;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Vector;

import psdi.app.workorder.WO;
import psdi.app.workorder.WORemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.AutoKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.SqlFormat;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.security.ConnectionKey;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PmCfgCrtWOAction implements ActionCustomClass, MboConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Used only as the logging key for the debug calls.
	 */
	private static final Class<PmCfgCrtWOAction> CLASS = PmCfgCrtWOAction.class;

	public PmCfgCrtWOAction() {
	}

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		String methodName = "applyCustomAction";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		String srStatus_ext = ((PmComSR) mbo).getString("status");

		// The status is stored as a synonym value, so it is translated to its internal SRSTATUS
		// value before comparing; a custom synonym of CLOSED is then skipped too.
		String srStatus = ((PmComSR) mbo).getTranslator().toInternalString(
				"SRSTATUS", srStatus_ext);
		if (!"RESOLVED".equalsIgnoreCase(srStatus)
				&& !"CLOSED".equalsIgnoreCase(srStatus)
				&& !"HISTEDIT".equalsIgnoreCase(srStatus)) {
			createWorkorder(mbo, params);
		}

	}

	/**
	 * Public and static, so it can be called directly; params is only passed through to the prompt
	 * exception.
	 */
	public static void createWorkorder(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		String methodName = "createWorkorder()";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");

		MXServer mxserver = null;
		mxserver = MXServer.getMXServer();

		Vector v = null;

		// A null first row means no autokey is configured, and the length check is skipped.
		MboRemote cfgautokey = ((PmComSR) mbo).getMboSet("PMCFGAUTOKEY")
				.getMbo(0);

		MboRemote wonum = ((PmComSR) mbo).getMboSet("WONUM").getMbo(0);

		if (cfgautokey != null) { // automation enabled
			String prefix = cfgautokey.getString("prefix");
			String seed = String.valueOf(cfgautokey.getInt("seed"));
			// The seed is its plain decimal text, e.g. prefix "CFG" (3) and seed 1000 (4) give 7,
			// which prompts when the wonum length is 6.
			if ((prefix.length() + seed.length()) > wonum.getInt("length")) { // too long
				UserInfo ui = mbo.getUserInfo();
				// getUserInput returns -1 until the user has answered "Prefixtoolong". Throwing
				// the yes/no/cancel exception shows that question, and the action runs again with
				// the answer.
				int userInput = MXApplicationYesNoCancelException
						.getUserInput("Prefixtoolong",
								MXServer.getMXServer(), ui);
				switch (userInput) {
				case -1:
					// user is prompted that the prefix + seed value is longer
					// than the setup
					throw new MXApplicationYesNoCancelException("Prefixtoolong",
							"pmcomsr", "Prefixtoolong", params);
				// Answer 2 leaves without creating anything; any other answer falls through to
				// create the work order.
				case 2:
					return;
				default:
					break;
				}
			}
		} // end, automation enabled

		if (mbo instanceof PmComSR) {
			
			// Only requests with a classification become configuration work orders; others leave
			// this method without any change.
			if (PmCfgAcceptAction.isCfgRequest(mbo)) {
			
				v = ((PmComSR) mbo).createWorkorder(); // this is going to
														// create a wo and a wo
														// service address and
														// update rel rc etc.
	
				if (v == null || v.isEmpty()) {
					// Nothing was created, so nothing is renamed and the request status stays as
					// it was.
					return;
				}
				MboRemote woMbo = (MboRemote) v.lastElement(); // the WO is always
															// inserted as the
															// last element of
															// the vector
				MboSetRemote woSet = ((WO) woMbo).getMboServer().getMboSet(
						"WORKORDER", woMbo.getUserInfo());
	
				// :workorderid binds from woMbo itself, so the fresh WORKORDER set holds just this
				// work order, and all later changes and the final save run on it.
				SqlFormat sqf = new SqlFormat(woMbo, "workorderid = :workorderid");
	
				woSet.setWhere(sqf.format());
				woMbo = woSet.getMbo(0);
	
				// The old number is kept to match status parent values further down.
				String oldWonum = woMbo.getString("wonum");
				// The new number comes from the pmcfgwo wonum autokey, not from the request's
				// PMCFGAUTOKEY row read above.
				String newwonum = getPrefixedWonumValue((Mbo) woMbo);
	
				PmCfgLogHelper.debugNote(CLASS, methodName, "Flag A10 newwonum="
						+ newwonum);
	
				CommonWOSR woSa = (CommonWOSR) ((WORemote) woMbo)
						.getWOServiceAddress();
				if (woSa != null) {
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"woserviceaddress reset to the new wonum: old:"
									+ oldWonum + " new:" + newwonum);
					// The service address is only logged as missing when absent; the work order
					// still proceeds.
					woSa.setValue("WONUM", newwonum, 11L);
					
					// no save is needed here, woSa is sync with woMbo, which will be saved later
					
				} else {
					PmCfgLogHelper
							.debugNote(CLASS, methodName,
									"woserviceaddress is not created for the wonum:"
											+ oldWonum);
				}
	
				// move the non-primary assets of this wo to the new wonum
				MboSetRemote cis = woMbo.getMboSet("MULTIASSETLOCCI");
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"got the non-primary target list with count "
									+ cis.count());
				MboRemote ci = null;
				// Each loop here runs until getMbo returns null. The rows stay in sets related to
				// the work order, with recordkey and recordclass set to the new number and the
				// external PMCFGWO class value.
				for (int i = 0; (ci = cis.getMbo(i)) != null; i++) {
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"updating non primary asset " + i);
					ci.setValue("recordkey", newwonum, 11L); // update wo number of these
															// objects
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"set the recorkey");
					ci.setValue(
							"recordclass",
							((WO) woMbo).getTranslator()
									.toExternalDefaultValue("WOCLASS",
											"PMCFGWO", woMbo), 11L);
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"set the recorclass");
				}
				PmCfgLogHelper.debugNote(CLASS, methodName, "calling save");
				PmCfgLogHelper.debugNote(CLASS, methodName, "done");
	
				// The same re-keying is applied to related records, where the class column is
				// named class.
				MboSetRemote relatedRecordSet = woMbo.getMboSet("RELATEDRECORD");
				PmCfgLogHelper.debugNote(CLASS, methodName,
						"got the related record set with count "
								+ relatedRecordSet.count());
	
				MboRemote relatedRecord = null;
				for (int i = 0; (relatedRecord = relatedRecordSet.getMbo(i)) != null; i++) {
					PmCfgLogHelper.debugNote(CLASS, methodName, "updating rr "
							+ i);
					relatedRecord.setValue("recordkey", newwonum, 11L); // update wo
																		// number of
																		// these
																		// objects
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"set the recordkey");
					relatedRecord.setValue(
							"class",
							((WO) woMbo).getTranslator()
									.toExternalDefaultValue("WOCLASS",
											"PMCFGWO", woMbo), 11L);
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"set the recordclass");
				}
				PmCfgLogHelper.debugNote(CLASS, methodName, "calling save");
				PmCfgLogHelper.debugNote(CLASS, methodName, "done");
	
				// These rows point at the work order from the other side, so relatedreckey and
				// relatedrecclass change instead.
				MboSetRemote relatedOnRecordSet = woMbo
						.getMboSet("RELATEDONTICKET");
				PmCfgLogHelper.debugNote(CLASS, methodName,
						"got the related on record set with count "
								+ relatedOnRecordSet.count());
	
				for (int i = 0; (relatedRecord = relatedOnRecordSet.getMbo(i)) != null; i++) {
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"updating r on r " + i);
					relatedRecord.setValue("relatedreckey", newwonum, 11L); // update
																			// wo
																			// number
																			// of
																			// these
																			// objects
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"set the recordkey");
					relatedRecord.setValue(
							"relatedrecclass",
							((WO) woMbo).getTranslator()
									.toExternalDefaultValue("WOCLASS",
											"PMCFGWO", woMbo), 11L);
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"set the recordclass");
				}
				PmCfgLogHelper.debugNote(CLASS, methodName, "calling save");
				PmCfgLogHelper.debugNote(CLASS, methodName, "done");
	
				MboSetRemote statusSet = woMbo.getMboSet("WOSTATUS");
				PmCfgLogHelper.debugNote(CLASS, methodName,
						"got the status set with count " + statusSet.count());
	
				MboRemote status = null;
				for (int i = 0; (status = statusSet.getMbo(i)) != null; i++) {
					PmCfgLogHelper
							.debugNote(CLASS, methodName, "updating status "
									+ "mbo " + i);
					String parent = status.getString("parent");
					PmCfgLogHelper.debugNote(CLASS, methodName, "parent = "
							+ parent);
	
					// Only a parent equal to the old number, after trimming and ignoring case, is
					// renamed. For example, with old number 1001, parent 1001 becomes the new
					// number and parent 900 is kept. Every status row's wonum changes either way.
					if (parent != null
							&& parent.trim().equalsIgnoreCase(oldWonum)) {
						PmCfgLogHelper
								.debugNote(CLASS, methodName,
										"parent is not null and IS the wonum, "
												+ "will update it");
						status.setValue("parent", newwonum, 11L);
						PmCfgLogHelper.debugNote(CLASS, methodName,
								"update of parent done");
					}
	
					// update wo number of these objects
					status.setValue("wonum", newwonum, 11L);
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"update of wonum done");
				}
				PmCfgLogHelper.debugNote(CLASS, methodName, "saving the set");
				PmCfgLogHelper.debugNote(CLASS, methodName, "done");
	
				// Owner history rows get both the new wonum and the PMCFGWO class.
				MboSetRemote ownerSet = woMbo.getMboSet("OWNERHISTORY");
				PmCfgLogHelper.debugNote(CLASS, methodName,
						"got the owner history set with count "
								+ ownerSet.count());
	
				MboRemote ownerMbo = null;
				for (int i = 0; (ownerMbo = ownerSet.getMbo(i)) != null; i++) {
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"updating owner history " + i);
					ownerMbo.setValue("wonum", newwonum, 11L); // update wo number
																// of these
																// objects
					PmCfgLogHelper
							.debugNote(CLASS, methodName, "set the wonum");
					ownerMbo.setValue(
							"woclass",
							((WO) woMbo).getTranslator()
									.toExternalDefaultValue("WOCLASS",
											"PMCFGWO", woMbo), 11L);
					PmCfgLogHelper.debugNote(
							CLASS,
							methodName,
							"set the woclass to "
									+ ((WO) woMbo).getTranslator()
											.toExternalDefaultValue("WOCLASS",
													"PMCFGWO", woMbo));
				}
				PmCfgLogHelper.debugNote(CLASS, methodName, "saving the set");
				PmCfgLogHelper.debugNote(CLASS, methodName, "done");
	
				// update pmcfgwoext table
				MboSetRemote woextset = mxserver.getMboSet("PMCFGWOEXT",
						mxserver.getSystemUserInfo());
	
				PmCfgLogHelper
						.debugNote(CLASS, methodName,
								"updating pmcfgwoext table");
				// This row is added through the system user's set and joins the work order's
				// transaction, so it is saved together with the work order.
				MboRemote woextmbo = woextset.add();
				// The extension row carries the new number with the work order's site and org,
				// matching it by these keys.
				woextmbo.setValue("wonum", newwonum, 11L);
				woextmbo.setValue("siteid", woMbo.getString("siteid"), 11L);
				woextmbo.setValue("orgid", woMbo.getString("orgid"), 11L);
				woMbo.getThisMboSet().getMXTransaction().add(woextset);
				PmCfgLogHelper.debugNote(CLASS, methodName, "done");
	
				// Fetched while the work order still carries its old number; the primary asset
				// rows it holds are re-keyed below and saved explicitly.
				cis = woMbo.getMboSet("WOPRIMARYASSET");
				// The work order itself takes the new number, and both woclass and newchildclass
				// become the external PMCFGWO value.
				woMbo.setValue("wonum", newwonum, 11L); // beef up for a change to
														// the generated wo as
														// well
				woMbo.setValue(
						"woclass",
						((WO) woMbo).getTranslator().toExternalDefaultValue(
								"WOCLASS", "PMCFGWO", woMbo), 11L);
				woMbo.setValue("newchildclass", ((WO) woMbo).getTranslator()
						.toExternalDefaultValue("WOCLASS", "PMCFGWO", woMbo),
						11L);
	
				// Priority and customer are copied from the request onto the work order.
				woMbo.setValue("WOPRIORITY",
						((PmComSR) mbo).getInt("REPORTEDPRIORITY"), 11L);
				woMbo.setValue("PLUSPCUSTOMER",
						((PmComSR) mbo).getString("PLUSPCUSTOMER"), 11L);
	
				PmCfgLogHelper.debugNote(CLASS, methodName,
						"Flag A20 gotprimary asset list with count: "
								+ cis.count());
				for (int i = 0; (ci = cis.getMbo(i)) != null; i++) {
					PmCfgLogHelper
							.debugNote(CLASS, methodName,
									"updating primary asset " + i);
					ci.setValue("recordkey", newwonum, 11L); // update wo
																// number of
																// these objects
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"set the recorkey");
					ci.setValue(
							"recordclass",
							((WO) woMbo).getTranslator()
									.toExternalDefaultValue("WOCLASS",
											"PMCFGWO", woMbo), 11L);
					PmCfgLogHelper.debugNote(CLASS, methodName,
							"set the recorclass");
				}
				PmCfgLogHelper.debugNote(CLASS, methodName, "calling save");
				cis.save();
				PmCfgLogHelper.debugNote( CLASS, methodName, "done" );
	
				// update pmcomsr to set status to INPROG
				((PmComSR) mbo).changeStatus(((PmComSR) mbo).getTranslator()
						.toExternalDefaultValue("SRSTATUS", "INPROG",
								(PmComSR) mbo), mxserver.getDate(), null, 11L);

				// The final save of the reloaded work order set writes the renamed work order,
				// together with the extension row already joined to its transaction.
				woMbo.getThisMboSet().save();
			}
		}
		return;
	}

	/**
	 * Builds an AutoKey for the pmcfgwo wonum attribute from the data dictionary and returns its
	 * nextValue. The value is drawn over a database connection taken for the work order's user.
	 */
	private static String getPrefixedWonumValue(Mbo configWO) throws MXException, RemoteException { 
		String methodName = "getPrefixedWonumValue";
		PmCfgLogHelper.debugEntry( CLASS, methodName, "" );
		
	    String prefixedWonum = null;
	    
	    // The owner of the wonum value is the work order passed in, so the user info and server
	    // come from it.
	    MboRemote wonumMboValue = configWO.getMboValue( "wonum" ).getMbo();
	    
	    PmCfgLogHelper.debugNote(CLASS, methodName,
				"Flag 10 -- got mbovalue");
	    
		MboSetInfo ti = MXServer.getMXServer().getMaximoDD().getMboSetInfo( "pmcfgwo" );
		
		PmCfgLogHelper.debugNote(CLASS, methodName,
				"Flag 20 -- got the mbosetinfo");
		
		MboValueInfo di = ti.getMboValueInfo( "wonum" );
		
		PmCfgLogHelper.debugNote(CLASS, methodName,
				"Flag 30 -- got mbovalueinfo");
		
		ConnectionKey conKey = null; 
		 
		try 
		{
			UserInfo ui = wonumMboValue.getUserInfo(); 
			
			PmCfgLogHelper.debugNote(CLASS, methodName,
					"Flag 40 -- got ui");
			
			conKey = new ConnectionKey( ui );  
			
			PmCfgLogHelper.debugNote(CLASS, methodName,
					"Flag 50 -- got connection key");
			
			Connection con = ((Mbo)wonumMboValue).getMboServer().getDBConnection( conKey ); 
			
			PmCfgLogHelper.debugNote(CLASS, methodName,
					"Flag 60 -- got connection");
			
			AutoKey ak = new AutoKey( con, di, ui, wonumMboValue, ti );
			
			PmCfgLogHelper.debugNote(CLASS, methodName,
					"Flag 70 - got autokey");
			
			// Read only for the debug log; the result does not depend on it.
			String wonum = wonumMboValue.getString( "wonum" ); 
			
			PmCfgLogHelper.debugNote(CLASS, methodName,
					"Flag 75 -- wonum = " + wonum );
			
			prefixedWonum = ak.nextValue();
			
		} 
		finally 
		{
			((Mbo)wonumMboValue).getMboServer().freeDBConnection( conKey );
			
			PmCfgLogHelper.debugNote(CLASS, methodName,
					"Flag 110 -- freed the dkp connection");
		}

		PmCfgLogHelper.debugExit( CLASS, methodName, ""  );
		
		return prefixedWonum; 
	} 	
}
