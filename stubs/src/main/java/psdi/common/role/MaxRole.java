// Stand-in for the host's host framework (MaxRole): a role (MAXROLE), which names the persons a communication or an
// approval goes to for a record: by its TYPE, the person its VALUE names (PERSON), the members of the person group
// it names (PERSONGROUP), or the person that the record's attribute it names holds (ATTRIBUTE, a path such as
// OWNER or RELATIONSHIP.ATTRIBUTE).
package psdi.common.role;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class MaxRole extends psdi.mbo.Mbo implements psdi.common.role.MaxRoleRemote
{

    public MaxRole(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    public psdi.mbo.MboSetRemote resolveRole(psdi.app.workorder.WORemote wo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return resolveRole((MboRemote) wo);
    }

    /** the persons (PERSON) the role names for the record */
    public MboSetRemote resolveRole(MboRemote record) throws MXException, RemoteException
    {
        String type = getTranslator().toInternalString("MAXROLETYPE", getString("TYPE"));
        String value = getString("VALUE");
        SqlFormat sql;
        if ("PERSONGROUP".equalsIgnoreCase(type))
            sql = new SqlFormat(getUserInfo(), "personid in (select respparty from persongroupteam where persongroup = :1)");
        else
        {
            if ("ATTRIBUTE".equalsIgnoreCase(type))
                value = record == null ? "" : record.getString(value);
            sql = new SqlFormat(getUserInfo(), "personid = :1");
        }
        sql.setObject(1, "PERSON", "PERSONID", value);
        MboSetRemote persons = getMboServer().getMboSet("PERSON", getUserInfo());
        persons.setWhere(sql.format());
        return persons;
    }
}
