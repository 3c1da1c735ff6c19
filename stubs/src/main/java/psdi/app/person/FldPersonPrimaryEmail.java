// Stand-in for the host framework's FldPersonPrimaryEmail: written from the callers in the program.
// A person's primary e-mail address (PERSON.PRIMARYEMAIL, stored nowhere) is the address of its primary EMAIL row: read from
// it, and written to it (a new primary row where the person has none), saved with the person. The check of an address in use
// (ManageUserHelper.checkEmailExists) and the communication templates read the EMAIL rows.
package psdi.app.person;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class FldPersonPrimaryEmail extends psdi.mbo.MboValueAdapter
{
    public FldPersonPrimaryEmail(psdi.mbo.MboValue mbv)
    {
        super(mbv);
    }

    /** the person's primary EMAIL row, or null */
    private MboRemote primary() throws MXException, RemoteException
    {
        MboSetRemote emails = getMboValue().getMbo().getMboSet("EMAIL");
        for (int i = 0; emails.getMbo(i) != null; i++)
            if (emails.getMbo(i).getBoolean("ISPRIMARY") && !emails.getMbo(i).toBeDeleted())
                return emails.getMbo(i);
        return null;
    }

    public void initValue() throws MXException, RemoteException
    {
        MboRemote email = getMboValue().getMbo().toBeAdded() ? null : primary();
        if (email != null)
            getMboValue().setValue(email.getString("EMAILADDRESS"), NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }

    public void action() throws MXException, RemoteException
    {
        MboRemote email = primary();
        if (email == null && getMboValue().isNull())
            return;
        if (email == null)
        {
            email = getMboValue().getMbo().getMboSet("EMAIL").add();
            email.setValue("ISPRIMARY", true, NOACCESSCHECK);
        }
        email.setValue("EMAILADDRESS", getMboValue().getString(), NOACCESSCHECK);
    }
}
