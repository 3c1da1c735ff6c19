/*
 * Static helpers for SLA handling. They resolve object metadata, read SLA system variables and
 * keep escalation conditions in step with the SLA hold flag. They also build a hold-aware date
 * check and map commitment types to ticket date fields. getLocalMboSetInfo supplies the metadata
 * behind getUniqueKeyFieldName and getSuperType. The hold-condition overloads cascade from an SLA
 * to its first escalation's reference points, then rewrite each EVENTCONDITION in place.
 */
package psdi.plusp.app.sla;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import psdi.app.sla.SLAUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.security.ConnectionKey;
import psdi.server.MXServer;
import psdi.server.MaxVarServiceRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPSLAUtil extends SLAUtil {
// location to apply calendar
public static final String  APPLYTO_CALENDAR        = "calendar";

// location to apply shift
public static final String  APPLYTO_SHIFT           = "shift";

// location to apply calendar's organization
public static final String  APPLYTO_ORG             = "calendarorgid";
private static final String EVENTCONDITION = "EVENTCONDITION";

public static String getUniqueKeyFieldName(MboRemote mbo)
		throws RemoteException {
	return SLAUtil.getUniqueKeyFieldName(getLocalMboSetInfo(mbo));
}

/**
 * Returns the base object name when the metadata has one, otherwise the record's own object name.
 */
public static String getSuperType(MboRemote mbo) throws RemoteException {
	String superType=null;
	MboSetInfo msi = getLocalMboSetInfo(mbo);
	msi=msi.getBaseMboInfo();
	if (msi!=null){
		superType = msi.getName();
	}
	else {
		superType = mbo.getName();
	}
	return superType;
}

/**
 * When mxe.allowLocalObjects is neither 1 nor true (ignoring case), metadata comes from the zombie
 * of a newly opened set with the same name, opened for the caller's user. Otherwise it comes from
 * the record's own set. An MXException while opening is printed, and the method returns null.
 */
public static MboSetInfo getLocalMboSetInfo(MboRemote mbo)
		throws RemoteException {
	MboRemote localMbo = null;
	String _stalCfgValue = MXServer.getMXServer().getProperty(
			"mxe.allowLocalObjects");
	boolean allowLocalObjects = (_stalCfgValue.equals("1")
			|| _stalCfgValue.equalsIgnoreCase("true") ? true
					: false);
	if (allowLocalObjects == false) {
		try {
			localMbo = MXServer.getMXServer().getMboSet(
					mbo.getThisMboSet().getName(),
					mbo.getUserInfo()).getZombie();
		} catch (MXException e) {

			e.printStackTrace();
		}
	} else {
		localMbo = mbo;
	}
	if (localMbo != null)
		return localMbo.getThisMboSet().getMboSetInfo();
	else
		return null;

}
public static boolean useRanking(MboRemote mbo) throws MXException,
		RemoteException {
	return readMaxVar(mbo, "USESLARANKING");
}
// single SLA per ticket maxvar

public static boolean singleSLA(MboRemote mbo) throws MXException,
		RemoteException {
	return readMaxVar(mbo, "APPLYSINGLESLA");
}

/**
 * Reads an integer variable at org, site or system level, depending on its declared type. Only a
 * value of 1 returns true. Any exception keeps the default of 1, so an undefined or unreadable
 * variable counts as enabled. For example, a site-level value of 0 for the record's siteid returns
 * false.
 */
private static boolean readMaxVar(MboRemote mbo, String varName)
		throws MXException, RemoteException {
	MaxVarServiceRemote mvsr = (MaxVarServiceRemote) MXServer.getMXServer()
			.lookup("MAXVARS");
	int flag = 1;

	try {

		String type = mvsr.getMaxVarType(varName);
		if (type.equalsIgnoreCase("ORG")) {
			flag = mvsr.getInt(varName, mbo.getString("orgid"));
		} else if (type.equalsIgnoreCase("SITE")) {
			flag = mvsr
					.getInt(varName, mbo.getString("siteid"));
		} else {
			flag = mvsr.getInt(varName, "");
		}
	} catch (Exception eee) {
		// do nothing, keep the default flag = 1
	}

	if (flag != 1) {
		return false;
	} else {
		return true;
	}
}
public static void setSLAHoldEscalationCondition(MboRemote mbo, String slaHold) throws RemoteException, MXException 
{
	MboSetRemote escSet = mbo.getMboSet("ESCALATION");
	// Only the first escalation's reference points are updated.
	if (escSet.getMbo(0)!=null){
		MboSetRemote escRefSet = escSet.getMbo(0).getMboSet("ESCREFPOINT");
		setSLAHoldEscalationCondition(escRefSet, mbo, slaHold);
	}
}

public static void setSLAHoldEscalationCondition(MboSetRemote refSet, MboRemote parentMbo, String slaHold) throws RemoteException, MXException 
{
	int count = refSet.count();
	for (int i=0; i< count; i++) 
	{
		setSLAHoldEscalationCondition(refSet.getMbo(i), parentMbo, slaHold);
	}
}

/**
 * Acts only for SR, INCIDENT and PROBLEM SLAs. With slaHold null, it adds the hold exclusion when
 * SLAHOLD is set and the point measures RESPONSEDATE, RESOLUTIONDATE or CONTACTDATE, and removes
 * the exclusion otherwise. A non-null slaHold skips both steps and only tidies and saves the
 * condition.
 */
public static void setSLAHoldEscalationCondition(MboRemote refMbo, MboRemote parentMbo, String slaHold) throws RemoteException, MXException 
{
	if (refMbo!=null && parentMbo!=null){
		String attribute = refMbo.getString("EVENTATTRIBUTE");
		String condition = refMbo.getString(EVENTCONDITION);
		String objectName = parentMbo.getString("OBJECTNAME");
		String finalStatus = getTicketStatusName(objectName);
		if (finalStatus != null) 
		{
			StringBuffer newCondition = new StringBuffer(condition);
			String correctHoldQuery = " status not in (select value from synonymdomain where maxvalue='"+
			"SLAHOLD"+"') ";
			
			if (slaHold == null)
			{
				if (parentMbo.getBoolean("SLAHOLD") && newCondition.indexOf(correctHoldQuery) == -1 	&& ("RESPONSEDATE".equals(attribute) || "RESOLUTIONDATE".equals(attribute) || "CONTACTDATE".equals(attribute))) 
				{
					// For the condition x>0 this produces x>0 and status not in (...); an empty
					// condition gets the clause alone.
					if (newCondition.length() > 0) {
						newCondition.append(" and");
					}
					newCondition.append(correctHoldQuery);
				} 
				else if ((!parentMbo.getBoolean("SLAHOLD") || !("RESPONSEDATE".equals(attribute) || "RESOLUTIONDATE".equals(attribute) || "CONTACTDATE".equals(attribute)))
						&& newCondition.indexOf(correctHoldQuery) >= 0) 
				{
					//remove the condition if no longer SLA Hold is needed
					int offset = newCondition.indexOf(correctHoldQuery);
					// Drops the connector before the clause. For a = 1 and followed by the clause,
					// the prefix trims to a = 1 with its trailing space, and the clause is
					// removed.
					String andOrString = newCondition.substring(0, offset).trim();
					if (andOrString.toLowerCase().endsWith("and")) {
						andOrString = andOrString.substring(0, andOrString.length() - 3);
					}	else if (andOrString.toLowerCase().endsWith("or")) {
						andOrString = andOrString.substring(0, andOrString.length() - 2);
					}
					
					newCondition.delete(offset, offset + correctHoldQuery.length());
					// After the clause is cut, the original prefix is deleted and replaced by the
					// trimmed prefix without its trailing connector.
					newCondition.delete(0, offset);
					newCondition.insert(0, andOrString);
				}
			}
			// A condition left ending in and plus a space loses that connector before it is saved.
			if (newCondition.toString().endsWith("and ")) {
				newCondition.delete(newCondition.lastIndexOf("and"), newCondition.length());
			}
			// Saved without validation or actions, so the rewrite does not set off further field
			// processing.
			refMbo.setValue(EVENTCONDITION,newCondition.toString(), MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}

}
/**
 * Builds a clause that becomes true once the current database time passes the given start date
 * plus accumulatedholdtime*60 minutes. The syntax is chosen from the connection's product name:
 * Oracle, DB2 or Microsoft. Oracle divides minutes by 1440 to get days, so a value of 2 adds
 * 120/1440 of a day. Any other product, or a metadata error, throws system major.
 */
private static String getCorrectSLAHoldQuery(String pSlaStartDateAttribute,
		MboRemote pMbo) throws RemoteException, MXApplicationException {
	StringBuffer sqlSB = new StringBuffer();
	ConnectionKey key = pMbo.getUserInfo().getConnectionKey();
	Connection con = ((Mbo) pMbo).getMboServer().getDBConnection(key);

	String dbVendor = null;
	// The connection is released in finally, even when reading the metadata fails.
	try {
		dbVendor = con.getMetaData().getDatabaseProductName();
	} catch (SQLException sqe) {
		throw new MXApplicationException("system", "major", sqe);
	} finally {
		((Mbo) pMbo).getMboServer().freeDBConnection(key);
	}

	if (dbVendor != null && dbVendor.toUpperCase().indexOf("ORACLE") >= 0) {
		sqlSB.append(" and (sysdate - (").append(pSlaStartDateAttribute
				+ " + ((accumulatedholdtime*60)/1440)) >= 0)");
	} else if (dbVendor != null && dbVendor.toUpperCase().indexOf("DB2") >= 0) {
		sqlSB.append(" and (current timestamp - (").append(pSlaStartDateAttribute
				+ " + (accumulatedholdtime*60) minute) >= 0)");
	} else if (dbVendor != null && dbVendor.toUpperCase().indexOf("MICROSOFT") >= 0) {
		sqlSB.append(" and (datediff(minute, (dateadd(minute,accumulatedholdtime*60,").append(
				pSlaStartDateAttribute + ")), getdate()) >= 0)");
	} else {
		throw new MXApplicationException("system", "major");
	}
	return sqlSB.toString();
}

/**
 * Returns null for any other object name, which makes the hold-condition update do nothing.
 */
private static String getTicketStatusName(String ticketObjectName) {
String retVal = null;
if ("SR".equals(ticketObjectName)) {
	retVal = "SRSTATUS";
}
else if ("INCIDENT".equals(ticketObjectName)) {
	retVal = "INCIDENTSTATUS";
}
else if ("PROBLEM".equals(ticketObjectName)) {
	retVal = "PROBLEMSTATUS";
}
return retVal;
}

/**
 * Maps the SLA type through the COMMITMENTTYPE domain to the ticket date it targets; unknown types
 * give an empty string.
 */
public static String getTargetFieldName(MboRemote sla, Translate transl) throws RemoteException, MXException {
String type = sla.getString("type");
String intType = transl.toInternalString("COMMITMENTTYPE", type);
if (intType.equals("CONTACT")) {
	return "contactdate";
} else if (intType.equals("RESPONSE")) {
	return "responsedate";
} else if (intType.equals("RESOLUTION")) {
	return "resolutiondate";
} else {
	return "";
}
}
}
