/*
 * SLA business object that builds the escalation used to watch SLA commitments, and adds
 * hold-aware conditions when the SLAHOLD attribute is set. defineEscalation creates or reuses the
 * SLA's escalation and fills its condition from generateEscalationSQL. It then adds a reference
 * point tied to one commitment's target date and filtered by generateRefPointSQL. getBaseName
 * resolves the object name that the branches here test.
 */
package com.ibm.tsd.app.sla;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.sla.SLA;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class SLAHold extends SLA implements SLAHoldRemote 
{
    // Get the logger
    TsdLogHelper slaholdLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    /**
    * Initialise some logging constants.
    */
    private static final Class CLASS = SLAHold.class;
    
    public SLAHold(MboSet p_ms) throws MXException, RemoteException 
    {
        super(p_ms);
        slaholdLogger.infoNote(CLASS, "SLAHold", "In SLAHold ctor");
    }

    /**
     * Takes a commitment row index. The escalation part runs on every call. The reference point is
     * bound to a target date only when the base object is TICKET or WORKORDER and that row has a
     * type with a known target field; otherwise only repeat is set on it.
     */
    @Override
    public void defineEscalation(int row) throws MXException, RemoteException 
    {
        String METHOD = "defineEscalation";
        slaholdLogger.debugEntry(CLASS, METHOD);
        MboRemote escalation;
        String escalationCondition;
        MboSetRemote escalations = getMboSet("ESCALATION");
        // With no escalation yet, a new inactive one is created on the SLA's object, site, org and
        // description. Its condition limits it to records linked to this SLA, and its name and
        // object fields are locked.
        if ( escalations.isEmpty() ) 
        {
            escalation = escalations.add();
            escalation.setValue("active", false, 11L);
            escalation.setValue("objectname", getString("objectname"), 11L);
            escalation.setValue("siteid", getString("siteid"), 11L);
            escalation.setValue("orgid", getString("orgid"), 11L);
            escalation.setValue("description", getString("description"), 11L);
            escalation.setValue("expobject", getString("objectname"), 11L);
            escalationCondition = generateEscalationSQL();
            escalation.setValue("condition", escalationCondition, 11L);
            escalation.setFieldFlag("escalation", READONLY, true);
            escalation.setFieldFlag("objectname", READONLY, true);
        } 
        else 
        {
            escalation = escalations.getMbo(0);
            // The first escalation is kept only when it watches the same object as the SLA.
            // Otherwise all escalations are deleted and one is rebuilt, so the object and
            // condition match again.
            if ( !(escalation.getString("objectname").equals(getString("objectname"))) ) 
            {
                escalations.deleteAll();
                escalation = escalations.add();
                escalation.setValue("active", false, 11L);
                escalation.setValue("objectname", getString("objectname"), 11L);
                escalation.setValue("siteid", getString("siteid"), 11L);
                escalation.setValue("orgid", getString("orgid"), 11L);
                escalation.setValue("description", getString("description"), 11L);
                escalation.setValue("expobject", getString("objectname"), 11L);
                escalationCondition = generateEscalationSQL();
                escalation.setValue("condition", escalationCondition, 11L);
                escalation.setFieldFlag("escalation", READONLY, true);
                escalation.setFieldFlag("objectname", READONLY, true);
            }
        }

        MboSetRemote refPoints = escalation.getMboSet("ESCREFPOINT");
        // A new reference point is added on every call, even when the escalation was reused, so
        // each call yields one more reference point.
        MboRemote refPoint = refPoints.add();
        refPoint.setValue("repeat", false, 11L);

        // Bind the reference point to the target date of the commitment in the given row
        if ( isTicketOrWO() ) 
        {
            MboSetRemote commitments = getMboSet("SLACOMMITMENTS");
            MboRemote commitment = commitments.getMbo(row);
            if ( commitment != null ) 
            {
                if ( !commitment.isNull("type") )
                {
                    // The three-argument form turns hold adjustment off, so the plain target field
                    // comes back. For example, a TICKET RESOLUTION commitment gives targetfinish
                    // and a WORKORDER one gives targcompdate.
                    String targetFieldName = SLAHoldUtil.getTargetFieldName(getBaseName(), commitment, getTranslator());
                    if ( targetFieldName != null ) 
                    {
                        refPoint.setValue("eventattribute", targetFieldName, 11L);
                        refPoint.setValue("elapsedinterval", 0, 11L);
                        refPoint.setValue("intervaluom", commitment.getString("unitofmeasure"), 11L);
                        refPoint.setValue("expobject", getString("objectname"), 11L);

                        String refPointCondition = generateRefPointSQL(commitment);
                        refPoint.setValue("eventcondition", refPointCondition, 11L);
                    }
                }
            }
        }

        slaholdLogger.debugExit(CLASS, METHOD);
    }

    /**
     * Builds the event condition from the commitment's raw type, matching records whose actual
     * date is still null. For TICKET, RESPONSE maps to ACTUALSTART/targetstart, RESOLUTION to
     * ACTUALFINISH/targetfinish, and any other type to ACTUALCONTACTDATE/targetcontactdate. For
     * other objects, RESPONSE maps to ACTSTART and anything else to ACTFINISH, with the target
     * attribute left empty.
     */
    private String generateRefPointSQL(MboRemote commitment) throws MXException, RemoteException
    {
        String METHOD = "generateRefPointSQL";
        slaholdLogger.debugEntry(CLASS, METHOD);

        String type = commitment.getString("type"); // response, resolution, etc.
        String baseName = getBaseName();
        String dateField;
        String elapsedAttribute = "";
        if ( baseName.equalsIgnoreCase("TICKET") ) 
        {
            if ( type.equals("RESPONSE") )
            {
                dateField = "ACTUALSTART";
                elapsedAttribute = "targetstart";
            }
            else if ( type.equals("RESOLUTION") )
            {
                dateField = "ACTUALFINISH";
                elapsedAttribute = "targetfinish";
            }
            else
            {
                dateField = "ACTUALCONTACTDATE";
                elapsedAttribute = "targetcontactdate";
            }
        } 
        else 
        {
            if ( type.equals("RESPONSE") )
            {
                dateField = "ACTSTART";
            }
            else
            {
                dateField = "ACTFINISH";
            }
        }

        String sql = dateField + " is null";

        // For SLA hold agreements, skip records in a hold status and shift the target by the accumulated hold time
        if ( getBoolean("SLAHOLD") ) 
        {
            // Example: a TICKET RESOLUTION commitment on a hold SLA yields ACTUALFINISH is null
            // and status not in (select value from synonymdomain where maxvalue='SLAHOLD') and
            // (sysdate - (targetfinish + accumulatedholdtime) >= 0); the hold statuses are read
            // from the domain when the condition runs.
            sql += " and  status not in (select value from synonymdomain where maxvalue='SLAHOLD') and (sysdate - (" + elapsedAttribute + " + accumulatedholdtime) >= 0)";
        }
        slaholdLogger.debugExit(CLASS, METHOD);

        return sql;
    }

    /**
     * Starts from objectname. When that object's set info carries base object info, the base
     * object's name is returned instead; without either, objectname is returned as it is.
     */
    private String getBaseName() throws MXException, RemoteException
    {
        String METHOD = "getBaseName";
        slaholdLogger.debugEntry(CLASS, METHOD);
        String baseName = getString("objectname");
        MboSetInfo mboInfo = getMboSetInfo(baseName);
        if ( mboInfo != null ) 
        {
            MboSetInfo baseInfo = mboInfo.getBaseMboInfo();
            if ( baseInfo != null )
            {
                baseName = baseInfo.getName();
            }
        }
        slaholdLogger.debugExit(CLASS, METHOD);

        return baseName;
    }

	private boolean isTicketOrWO() throws MXException, RemoteException
	{
		String METHOD = "isTicketOrWO";
		slaholdLogger.debugEntry(CLASS, METHOD);
        String baseName = getBaseName();

        if ( SLAHoldUtil.isNull(baseName) ) 
        {
            slaholdLogger.debugExit(CLASS, METHOD);
            return false;
        }

		if ( !baseName.equalsIgnoreCase("TICKET") && !baseName.equalsIgnoreCase("WORKORDER") ) 
        {
            slaholdLogger.debugExit(CLASS, METHOD);
			return false;
        }

		slaholdLogger.debugExit(CLASS, METHOD);
        return true;
	}

    /**
     * Builds a WHERE clause for records this SLA is registered against in SLARECORDS by matching
     * the base object's unique key column to OWNERID. TICKET and WORKORDER also get HISTORYFLAG=0
     * in front.
     */
    private String generateEscalationSQL() throws MXException, RemoteException
    {
        String METHOD = "generateEscalationSQL";
        slaholdLogger.debugEntry(CLASS, METHOD);
        String sql = "";
        // implement for ticket and for wo only
        if ( isTicketOrWO() )
            sql += "HISTORYFLAG=0 AND ";

        MboSetInfo mboSetInfo = getMboSetInfo(getBaseName());
        sql += SLAHoldUtil.getUniqueKeyFieldName(mboSetInfo);
        sql += " IN (SELECT OWNERID FROM SLARECORDS WHERE OWNERTABLE=:1 AND SLANUM=:2)";

        // SqlFormat replaces :1 with the base object name and :2 with the SLA number, each
        // formatted for the named SLARECORDS attribute, so the returned clause holds literal
        // values.
        SqlFormat sqlF = new SqlFormat(sql);
        sqlF.setObject(1, "SLARECORDS", "ownertable", getBaseName());
        sqlF.setObject(2, "SLARECORDS", "slanum", getString("slanum"));
        sql = sqlF.format();

        slaholdLogger.debugExit(CLASS, METHOD);
        return sql;
    }
} // class
