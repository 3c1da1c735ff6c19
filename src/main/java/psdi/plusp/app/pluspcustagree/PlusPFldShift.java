/*
 * Limits the shift lookup to shifts of the record's organization and, when a calendar number is
 * present, to shifts that have work periods in that calendar.
 */
package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.app.calendar.FldShiftNum;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Class SHIFTNUM from workperiod table that is used to override method
 *
 *
 */
public class PlusPFldShift extends FldShiftNum {

    public PlusPFldShift(MboValue field) throws MXException {
        super(field);
        // CalNum is handed to the superclass as an attribute that is not allowed to be null.
        String[] notAllowNullAttrs = { "CalNum" };
        setNotAllowNullAttrs( notAllowNullAttrs );
    }

    /**
     * get List of Shift
     *
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {

        String calnum = getMboValue().getMbo().getString("calnum");
        StringBuffer searchCondition = new StringBuffer();
        // When the record has no organization, the first branch matches and shifts of every
        // organization are offered.
        searchCondition.append("(:orgid is null or (:orgid is not null and orgid=:orgid)) ");

        // The calendar filter is added whenever getString returns non-null; the value is escaped
        // before it is quoted.
        if (calnum != null) {
            searchCondition.append(" and shiftnum in (select shiftnum from workperiod where CALNUM = ");
            searchCondition.append("'").append(SqlFormat.getSQLString(calnum)).append("'");
            searchCondition.append(")");
        }
        setListCriteria(searchCondition.toString());
        return (super.getList());
    }

}
