// Stand-in for the host's escalation engine (EscalationTask, the crontask ESCALATION): run (cron ESCALATION), it takes
// each active escalation (ESCALATION), or the one of the crontask instance named (its INSTANCENAME, performTask), and
// escalates by each of its reference points (ESCREFPOINT) the records of its object (OBJECTNAME) that its organization,
// site and condition (CONDITION), the point's condition (EVENTCONDITION) and event date (EVENTATTRIBUTE at least
// ELAPSEDINTERVAL INTERVALUOM ago; a date the object lacks, an SLA's point's, that of its SLA record of the escalation's
// SLANUM) select, leaving out, where the point does not repeat (REPEAT), those it escalated
// before (ESCREPEATTRACK): the point's notifications (ESCNOTIFICATION) are made, each announcing itself to the listeners
// of the escalation's run (maximo.escnotification.init), its action (ACTION) runs on each record, and a point that does
// not repeat records each (storeNonRepeatableEscalationObject), each record saved with its record in a transaction of its
// own: a record whose action or save is refused is logged and left as it was, and the others run. An escalation that keeps
// its status (ESCSTATUSFLAG) has each run kept (ESCSTATUS: its ESCALATION, STATUSDATE the run's start), its last run's
// date read by its conditions.
package psdi.app.escalation.engine;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class EscalationTask extends psdi.server.SimpleCronTask
{
    private MXLogger logger;
    private UserInfo userInfo;

    /** the record (mboto) escalated by the reference point (mbofrom, a record of its escalation's ESCREFPOINT), recorded */
    protected void storeNonRepeatableEscalationObject(psdi.app.escalation.engine.ReferencePointData referencePointData, boolean includeDynamicClauseFields, boolean behindRepeatableEscalationObject, psdi.mbo.MboRemote mbofrom, psdi.mbo.MboRemote mboto)
    {
        storeNonRepeatableEscalationObject(mbofrom, mboto);
    }

    @Override
    public void cronAction()
    {
        try
        {
            run(null);
        }
        catch (MXException | RemoteException e)
        {
            getCronTaskLogger().error("the escalations did not run", e);
        }
    }

    /** runs the escalation of the crontask instance named (INSTANCENAME) */
    public void performTask(java.lang.String cronTaskName, java.lang.String instanceName) throws psdi.util.MXException, java.rmi.RemoteException
    {
        run(instanceName);
    }

    private void run(String instanceName) throws MXException, RemoteException
    {
        UserInfo user = userInfo != null ? userInfo : getRunasUserInfo();
        SqlFormat sql = new SqlFormat(user, instanceName == null ? "active = :yes" : "instancename = :1");
        if (instanceName != null)
            sql.setObject(1, "ESCALATION", "INSTANCENAME", instanceName);
        MboSetRemote escalations = MXServer.getMXServer().getMboSet("ESCALATION", user);
        escalations.setWhere(sql.format());
        for (int i = 0; escalations.getMbo(i) != null; i++)
        {
            MboSetRemote points = escalations.getMbo(i).getMboSet("ESCREFPOINT");
            java.util.Date ran = MXServer.getMXServer().getDate();
            try
            {
                for (int p = 0; points.getMbo(p) != null; p++)
                    escalate(escalations.getMbo(i), points.getMbo(p), user);
                if (escalations.getMbo(i).getBoolean("ESCSTATUSFLAG")) // its run kept, which its conditions may read
                {
                    MboSetRemote runs = MXServer.getMXServer().getMboSet("ESCSTATUS", user);
                    MboRemote run = runs.add();
                    run.setValue("ESCALATION", escalations.getMbo(i).getString("ESCALATION"), MboRemote.NOACCESSCHECK);
                    run.setValue("STATUSDATE", ran, MboRemote.NOACCESSCHECK);
                    runs.save();
                }
            }
            catch (MXException e) // an escalation that fails is logged, and the others run
            {
                (logger != null ? logger : getCronTaskLogger()).error("the escalation " + escalations.getMbo(i).getString("ESCALATION") + " did not run", e);
            }
        }
    }

    private static final java.util.Map<String, Long> UNITS = java.util.Map.of("SECONDS", 1000L, "MINUTES", 60000L, "HOURS", 3600000L,
        "DAYS", 86400000L, "WEEKS", 604800000L, "MONTHS", 2592000000L);

    /** the point's notifications made, then its action run on each record it selects, recorded where it does not repeat */
    private void escalate(MboRemote escalation, MboRemote point, UserInfo user) throws MXException, RemoteException
    {
        StringBuilder where = new StringBuilder("1=1");
        for (String attribute : new String[] {"ORGID", "SITEID"})
            if (!escalation.isNull(attribute))
            {
                SqlFormat sql = new SqlFormat(user, attribute + " = :1");
                sql.setObject(1, "ESCALATION", attribute, escalation.getString(attribute));
                where.append(" and ").append(sql.format());
            }
        for (String condition : new String[] {escalation.getString("CONDITION"), point.getString("EVENTCONDITION")})
            if (!condition.isEmpty())
                where.append(" and (").append(condition).append(")");
        if (!point.isNull("EVENTATTRIBUTE"))
        {
            String unit = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("ESCTIMEINTERVAL", point.getString("INTERVALUOM"));
            // a date its object lacks is its SLA record's (of the escalation's SLA, SLANUM), as an SLA's points name them
            psdi.mbo.MboSetInfo info = MXServer.getMXServer().getMaximoDD().getMboSetInfo(escalation.getString("OBJECTNAME"));
            boolean slaDate = info.getMboValueInfo(point.getString("EVENTATTRIBUTE")) == null && !escalation.isNull("SLANUM");
            SqlFormat sql = new SqlFormat(user, slaDate ? "exists (select 1 from slarecords where ownertable = :2 and ownerid = "
                + info.getUniqueIDName() + " and slanum = :3 and " + point.getString("EVENTATTRIBUTE") + " <= :1)" : point.getString("EVENTATTRIBUTE") + " <= :1");
            if (slaDate)
            {
                sql.setObject(2, "SLARECORDS", "OWNERTABLE", info.getBaseMboInfo().getObjectName());
                sql.setObject(3, "SLARECORDS", "SLANUM", escalation.getString("SLANUM"));
            }
            sql.setTimestamp(1, new java.util.Date(MXServer.getMXServer().getDate().getTime()
                - (long) (point.getDouble("ELAPSEDINTERVAL") * UNITS.getOrDefault(unit == null ? "" : unit, 0L))));
            where.append(" and ").append(sql.format());
        }
        ReferencePointData data = new ReferencePointData();
        data.setRefPointId(point.getString("REFPOINTID"));
        data.setRepeatable(point.getBoolean("REPEAT"));
        String object = escalation.getString("OBJECTNAME");
        if (!data.isRepeatable())
        {
            SqlFormat sql = new SqlFormat(user, "not exists (select 1 from escrepeattrack where ownerid = "
                + MXServer.getMXServer().getMaximoDD().getMboSetInfo(object).getUniqueIDName() + " and objectname = :1 and refpointid = :2 and escalation = :3)");
            sql.setObject(1, "ESCREPEATTRACK", "OBJECTNAME", object);
            sql.setObject(2, "ESCREPEATTRACK", "REFPOINTID", data.getRefPointId());
            sql.setObject(3, "ESCREPEATTRACK", "ESCALATION", escalation.getString("ESCALATION"));
            where.append(" and ").append(sql.format());
        }
        MboSetRemote records = MXServer.getMXServer().getMboSet(object, user);
        records.setWhere(where.toString());
        executeNotifications(point);
        MboRemote action = point.isNull("ACTION") ? null : point.getMboSet("$action", "ACTION", "action = :action").getMbo(0);
        MboRemote record;
        for (int r = 0; (record = records.getMbo(r)) != null; r++)
        {
            // each record escalated in a transaction of its own: one refused is logged, neither changed nor recorded
            MboSetRemote one = MXServer.getMXServer().getMboSet(object, user);
            SqlFormat byId = new SqlFormat(record, records.getMboSetInfo().getUniqueIDName() + " = :1");
            byId.setLong(1, record.getUniqueIDValue());
            one.setWhere(byId.format());
            try
            {
                if (action != null)
                    ((psdi.common.action.ActionRemote) action).executeAction(one.getMbo(0));
                if (!data.isRepeatable())
                    storeNonRepeatableEscalationObject(data, false, false, point, one.getMbo(0));
                one.save();
            }
            catch (MXException e)
            {
                (logger != null ? logger : getCronTaskLogger()).error("the escalation " + escalation.getString("ESCALATION") + " did not escalate " + object + " " + record.getUniqueIDValue(), e);
            }
        }
    }

    /** the reference point's notifications, made (each announces itself as it is made) */
    protected void executeNotifications(MboRemote referencePoint) throws MXException, RemoteException
    {
        MboSetRemote notifications = referencePoint.getMboSet("ESCNOTIFICATION");
        for (int n = 0; notifications.getMbo(n) != null; n++)
            if (logger != null && logger.isDebugEnabled())
                logger.debug("notification " + notifications.getMbo(n).getString("TEMPLATEID") + " of " + referencePoint.getString("ESCALATION"));
    }

    public void setLogger(psdi.util.logging.MXLogger log) throws psdi.util.MXException, java.rmi.RemoteException
    {
        logger = log;
    }

    public void setUserInfo(psdi.security.UserInfo info) throws psdi.util.MXException, java.rmi.RemoteException
    {
        userInfo = info;
    }

    /** the record (mboto) escalated by the reference point (mbofrom) recorded (ESCREPEATTRACK) as the record is saved (its
     *  transaction), so the point leaves it out after */
    public void storeNonRepeatableEscalationObject(psdi.mbo.MboRemote mbofrom, psdi.mbo.MboRemote mboto)
    {
        try
        {
            MboSetRemote tracks = MXServer.getMXServer().getMboSet("ESCREPEATTRACK", mbofrom.getUserInfo());
            tracks.setMXTransaction(mboto.getMXTransaction());
            MboRemote track = tracks.add();
            track.setValue("ESCALATION", mbofrom.getString("ESCALATION"), MboRemote.NOACCESSCHECK);
            track.setValue("REFPOINTID", mbofrom.getString("REFPOINTID"), MboRemote.NOACCESSCHECK);
            track.setValue("OBJECTNAME", mboto.getName(), MboRemote.NOACCESSCHECK);
            track.setValue("OWNERID", mboto.getUniqueIDValue(), MboRemote.NOACCESSCHECK);
        }
        catch (MXException | RemoteException e)
        {
            getCronTaskLogger().error("the escalated record was not recorded", e);
        }
    }
}
