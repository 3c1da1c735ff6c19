// Stand-in for the host's host framework (Person): written from the callers in the program.
package psdi.app.person;

public class Person extends psdi.mbo.Mbo implements psdi.app.person.PersonRemote
{

    public Person(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** a person deleted takes (where their object relates them) their phones (PHONE) and e-mail addresses (EMAIL) with them, saved with them */
    public void delete(long access) throws psdi.util.MXException, java.rmi.RemoteException
    {
        super.delete(access);
        for (String rel : new String[] {"PHONE", "EMAIL"})
            if (getMboSetInfo().getRelationInfo(rel) != null)
                getMboSet(rel).deleteAll(NOACCESSCHECK);
    }

    /** the persons who report to this one, directly or through others: their ids separated by commas */
    public java.lang.String getSupervisees() throws psdi.util.MXException, java.rmi.RemoteException
    {
        java.util.List<String> found = new java.util.ArrayList<>();
        java.util.Deque<String> next = new java.util.ArrayDeque<>();
        next.add(getString("PERSONID"));
        while (!next.isEmpty())
        {
            psdi.mbo.SqlFormat f = new psdi.mbo.SqlFormat(this, "supervisor = :1");
            f.setObject(1, "PERSON", "SUPERVISOR", next.poll());
            psdi.mbo.MboSetRemote reports = psdi.server.MXServer.getMXServer().getMboSet("PERSON", getUserInfo());
            reports.setWhere(f.format());
            for (int i = 0; reports.getMbo(i) != null; i++)
            {
                String id = reports.getMbo(i).getString("PERSONID");
                if (!found.contains(id) && !id.equals(getString("PERSONID")))
                {
                    found.add(id);
                    next.add(id);
                }
            }
        }
        return String.join(",", found);
    }
}
