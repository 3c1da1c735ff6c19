package psdi.plusp.app.pluspcustagree;

/**
 * Remote view of a customer agreement record with a status.
 */
public interface PlusPAgreeStatusMboRemote extends PluspAgreeStateful
{
}
