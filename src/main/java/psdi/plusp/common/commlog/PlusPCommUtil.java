package psdi.plusp.common.commlog;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Customer rules of the communications of the service provider: a message that names customers
 * reaches only the persons of those customers.
 */
public class PlusPCommUtil
{
    /**
     * Whether a person may receive a message of the source record (a bulletin board message, say).
     * A source with no customer associations reaches everyone; otherwise the person must be a
     * person of one of its customers. With no person, noPersonAnswer is the answer.
     */
    public static boolean canReceive(MboRemote source, MboRemote person, boolean noPersonAnswer) throws MXException, RemoteException
    {
        if (person == null)
            return noPersonAnswer;
        MboSetRemote customers = source.getMboSet("PLUSPCUSTASSOC");
        if (customers.isEmpty())
            return true;
        MboSetRemote personCustomers = person.getMboSet("PLUSPPERSONCUST");
        MboRemote customer;
        for (int i = 0; (customer = customers.getMbo(i)) != null; i++)
        {
            MboRemote personCustomer;
            for (int j = 0; (personCustomer = personCustomers.getMbo(j)) != null; j++)
                if (personCustomer.getString("customer").equals(customer.getString("customer")))
                    return true;
        }
        return false;
    }
}
