package psdi.plusp.app.pluspcust;

import psdi.mbo.StatefulMboRemote;

/**
 * Remote view of a customer.
 */
public interface PlusPCustomerRemote extends StatefulMboRemote
{
}
