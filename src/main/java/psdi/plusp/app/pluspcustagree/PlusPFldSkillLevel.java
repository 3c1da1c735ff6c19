package psdi.plusp.app.pluspcustagree;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

/**
 * Class to control the relationship of the Craft and Skilllevel using CraftSkill table
 * Puts the selected craft and skill level in the lookup
 *
 */
public class PlusPFldSkillLevel extends MAXTableDomain {

    /**
     * Constructor
     *
     * @param mv MboValue for the skill level field
     * @throws MXException
     * @throws RemoteException
     */
    public PlusPFldSkillLevel(MboValue mv) throws MXException, RemoteException {
        super(mv);
        // Organization, craft and skill level all have to match a CRAFTSKILL row.
        setRelationship("CRAFTSKILL", "orgid = :orgid and craft=:craft and skilllevel=:skilllevel ");
        String[] attributes = { "orgid", "craft", "skilllevel" };
        String[] deloperators = {  "orgid", "craft", "skilllevel" };
        setLookupKeyMapInOrder(attributes, deloperators );
    }

    /**
     * getList
     *
     * @throws RemoteException
     * @throws MXException
     */
    @Override
    public  MboSetRemote getList() throws MXException, RemoteException 
    {
        String craft = getMboValue().getMbo().getString("craft");
        // A blank or whitespace-only craft is treated as no craft.
        if(craft!=null  && !(craft.trim().length()<=0))
        {
            StringBuffer searchCondition = new StringBuffer();
            searchCondition.append("orgid = :orgid and ");
            searchCondition.append("craft = ").append("'").append(SqlFormat.getSQLString(craft)).append("'");
            String cond = searchCondition.toString();
            setListCriteria(cond);
            // With a craft the lookup lists every skill level of that craft in the organization,
            // while the relationship still requires the skill level to match the record's craft.
            setRelationship("CRAFTSKILL", "orgid = :orgid and craft=:craft and skilllevel=:skilllevel ");
        }
        else
        {
            // Without a craft, picking from the lookup fills both skill level and craft.
            String[] attributes = { "skilllevel", "craft" };
            String[] deloperators = {  "skilllevel", "craft" };
            setLookupKeyMapInOrder(attributes, deloperators );
            setListCriteria( "orgid = :orgid ");
            // The relationship changed here stays in place for later calls until getList runs
            // again: the skill level has to match, and so does the craft once one is entered.
            setRelationship("CRAFTSKILL", "orgid = :orgid and (:craft is null or craft=:craft) and skilllevel=:skilllevel ");

        }
        return super.getList();
    }

}
