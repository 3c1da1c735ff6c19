/*
 * Maintains the ordered condition rows of an applies-to table, where each row carries a line
 * number, a group number, a subgroup flag and two connector values. newRow, newGroup and
 * newSubGroup number a new row from the row just before the set's current position.
 * validateAttributes rebuilds the rows into a table indexed by line number and checks each row's
 * two connector columns against its neighbours. It collects the error messages keyed by attribute
 * name. Deletion is limited to the last row unless the MM flag is set.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPAppliesToCond extends PlusPAppliesToTable implements PlusPAppliesToCondRemote
{

	/**
	 * The four constants below serve both as statement kinds for newStatement and as column
	 * indexes into each row of the table built by validateAttributes: 0 holds groupnum, 1
	 * subgroupnum, 2 groupandor and 3 ingroupandor.
	 */
	static final int TOKENS     = 4;
	static final int GROUP      = 0;
	static final int SUBGROUP   = 1;
	static final int BETWEENGROUPS   = 2;
	static final int WITHINGROUP = 3;
	
	/**
	 * When true, canDelete skips the last-row-only rule; it is set through setForMM.
	 */
	private boolean  isForMM = false;
	
	/**
	 * Constructor
	 * @param ms
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PlusPAppliesToCond(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * add
	 */
	public void add() throws MXException, RemoteException {
		super.add();
		// Only the first row of the set gets fixed numbering here; later rows get theirs from
		// newStatement, which reads the previous row.
		if (getThisMboSet().getSize() == 1)
		{
			this.setValue("linenum", 1, 11L);
			this.setValue("groupnum", 1, 11L);
			this.setValue("subgroupnum", false, 11L);
		}
	}
	
	@SuppressWarnings("unchecked")
	private Hashtable validateOwnerForeignKeysNotNull() throws RemoteException {
		Hashtable<String, Object> returnMessages = new Hashtable<String, Object>();
		MXApplicationException ex   = null;
		
		MboRemote owner = getOwner();
		if (owner != null && owner.isBasedOn("PLUSPSERVAGREE"))
		{
			PlusPServiceAgreementRemote sa = (PlusPServiceAgreementRemote) owner;
			try
			{
				if (owner.isNull( sa.getIdField() ) )
				{
					String srcMethod = "fillSLAField";
					if (owner.isBasedOn("PLUSPRESPPLAN"))
					{
						srcMethod = "fillResponsePlanField";
					} 
					ex = new MXApplicationException("pluspservprov", srcMethod);
					returnMessages.put("ownerid", ex);
				}
			}
			catch (MXException e)
			{
				e.printStackTrace();
			}
		}
		
		return returnMessages;
		
	}
	
	/**
	 * newStatement
	 */
	public void newStatement(int newStatementType ) throws MXException, RemoteException {
		// The new row is expected at the current position; at position 0 or below there is no
		// previous row, so the defaults from add stay.
		int curpos = getThisMboSet().getCurrentPosition();
		if (curpos <= 0)
		{
			return;
		}
		
		MboRemote theLastRow = getThisMboSet().getMbo(curpos-1);
		int	groupnum =  theLastRow.getInt("groupnum");
		boolean	subgroupnum = theLastRow.getBoolean("subgroupnum");
		
		// The line number always follows the previous row's, e.g. previous linenum 3 gives 4.
		this.setValue("linenum", theLastRow.getInt("linenum") + 1, 11L);
		
		// GROUP keeps the previous row's group and flag. SUBGROUP opens the next group number with
		// the flag cleared, e.g. groupnum 2 becomes 3. BETWEENGROUPS keeps the group and sets the
		// flag. Any other value changes only linenum.
		switch (newStatementType)
		{
			case GROUP :
			{
				this.setValue("groupnum", groupnum, 11L);
				this.setValue("subgroupnum", subgroupnum, 11L);
			}
			
			break;
			case SUBGROUP :
			{
				this.setValue("groupnum", groupnum+1, 11L);
				this.setValue("subgroupnum", false, 11L);
			}
			break;
			case BETWEENGROUPS :
			{
				this.setValue("groupnum", groupnum, 11L);
				this.setValue("subgroupnum", true, 11L);
			}
			break;
			default:
			{
			}
			break;
		}
	}
	
	/**
	 * 
	 * newRow
	 */
	public void newRow() throws MXException, RemoteException {
		newStatement( GROUP );
	}
	
	/**
	 * 
	 * newGroup
	 */
	public void newGroup() throws MXException, RemoteException {
		newStatement( SUBGROUP );
	}
	
	/**
	 * 
	 * newSubGroup
	 */
	public void newSubGroup() throws MXException, RemoteException {
		newStatement(BETWEENGROUPS);
	}
	
	/**
	 * Checks column 2 of the row, which validateAttributes fills from groupandor, and records any
	 * problem under the ingroupandor key. A blank value gets condGroupShouldNotBlank when the row
	 * is not the first and either it starts a new group without subgroup flag Y, or it stays in
	 * the previous row's group with flag Y. A filled value gets condGroupShouldBlank on the first
	 * row, or when it stays in the previous group without the flag; e.g. row 0 with a value is
	 * reported.
	 */
	public void validateBetweenGroups(String [][] elements, int row, Hashtable errorMessages) throws RemoteException
	{
		boolean ingroupandor_isNull = elements[row][2] == null || "".equals(elements[row][2].trim());
		boolean hasPrevious = row > 0;
		boolean previous_isSameGroup = hasPrevious && elements[row-1][0].equals(elements[row][0]);
		boolean previous_isNull = row == 0;
		boolean thisRow_isAnd = elements[row][1] != null && "Y".equals(elements[row][1]);
		// Messages show the row number 1-based; with bidi enabled the number is wrapped for the
		// user's language.
		String[] parameters = { String.valueOf(row + 1) };
        if (BidiUtils.isBidiEnabled())
        {
            parameters[0] = BidiUtils.buildAndPush("", "", parameters[0], getUserInfo().getLangCode());
        } 
		MXApplicationException boundryShouldNull = new MXApplicationException("pluspservprov", "condGroupShouldNotBlank",
				parameters); 
		MXApplicationException boundryShouldNotNull = new MXApplicationException("pluspservprov", "condGroupShouldBlank",
				parameters); 
		
		if (ingroupandor_isNull)
		{
			
			if ( hasPrevious && ( // not first row
			        (!previous_isSameGroup && !thisRow_isAnd) ||
			        (previous_isSameGroup && thisRow_isAnd) )
			   )
			{
				errorMessages.put("ingroupandor", boundryShouldNull);
			}
		}
		else
		{
			if (previous_isNull ||
			        (previous_isSameGroup && !thisRow_isAnd)
			   )
			{
				errorMessages.put("ingroupandor", boundryShouldNotNull);
			}
		}
	}
	
	/**
	 * Checks column 3, filled from ingroupandor, and records any problem under the groupandor key.
	 * A blank value gets condInGroupShouldNotBlank only when the next row is in the same group and
	 * neither row has flag Y. A filled value gets condInGroupShouldBlank whenever this row's flag
	 * is Y. Example: rows 0 and 1 both in group 1 with flag N and row 0 blank reports row 0.
	 */
	public void validateWithinGroup(String [][] elements, int row, Hashtable errorMessages) throws RemoteException
	{
		boolean	groupandor_isNull  = elements[row][3] == null || "".equals(elements[row][3].trim());
		boolean hasNext = row + 1 < elements.length;
		boolean next_isSame = hasNext && elements[row][0].equals(elements[row+1][0]);
		boolean next_isNull = ( row == elements.length - 1);
		boolean thisRow_isAnd = elements[row][1] != null  && "Y".equals(elements[row][1]);
		boolean next_isAnd = !next_isNull && elements[row+1][1] != null  && "Y".equals(elements[row+1][1]);
		String[] parameters = { String.valueOf(row + 1) };
        if (BidiUtils.isBidiEnabled())
        {
            parameters[0] = BidiUtils.buildAndPush("", "", parameters[0], getUserInfo().getLangCode());
        } 
		MXApplicationException boundryShouldNull = new MXApplicationException("pluspservprov", "condInGroupShouldNotBlank",
				parameters); 
		MXApplicationException boundryShouldNotNull = new MXApplicationException("pluspservprov", "condInGroupShouldBlank",
				parameters); 
		
		if (groupandor_isNull)
		{
			if (hasNext && next_isSame && !thisRow_isAnd && !next_isAnd)
			{
				errorMessages.put("groupandor", boundryShouldNull);
			}
		}
		else
		{
			if (thisRow_isAnd)
			{
				errorMessages.put("groupandor", boundryShouldNotNull);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
    public Hashtable validateAttributes() throws RemoteException
	{
		Hashtable<String, Object> returnMessages = validateOwnerForeignKeysNotNull();
		returnMessages.putAll(super.validateAttributes());
		
		try {
			// count the rows in the set
			int cnt = 0;
			// Counting walks the whole set once, so the table is built only when the set holds at
			// least one row.
			MboSetEnumeration enumx = new MboSetEnumeration(this.getThisMboSet());
			MboRemote curRef = null;
			while ( (curRef = enumx.nextMbo()) != null)
			{
				cnt++;
			}
			
			if (cnt > 0 ) 
			{
				// Build table ...
				Map nbrOfLines = new HashMap();
				MboSetEnumeration sortData = new MboSetEnumeration(this.getThisMboSet());
				MboRemote theRow = null;
				int groupLinenum = 0;
				int curlinenum = 0;
				while ( (theRow = sortData.nextMbo()) != null)
				{
					// Line numbers are 1-based while table slots are 0-based, so linenum 1 lands
					// in slot 0; linenum 0 also stays in slot 0.
					curlinenum = theRow.getInt("linenum");
					
					if (curlinenum > 0 )
					{
						curlinenum--;
					}
					
					String [] theLine = (String [])nbrOfLines.get(curlinenum);
					if ( theLine == null )
					{
						theLine = new String[TOKENS];
					}
					else
					{
						theLine = (String [])nbrOfLines.get(curlinenum);
					}
					
					// When two rows share a line number, each column keeps the first non-blank
					// value seen, and later rows only fill blank columns.
					if (theLine[GROUP] == null || "".equals(theLine[GROUP]) )
					{
						theLine[GROUP] = theRow.getString("groupnum"); 
					}
					if (theLine[SUBGROUP] == null || "".equals(theLine[SUBGROUP]) )
					{
						theLine[SUBGROUP] = theRow.getString("subgroupnum");
					}
					if (theLine[BETWEENGROUPS] == null || "".equals(theLine[BETWEENGROUPS]) )
					{
						theLine[BETWEENGROUPS] = theRow.getString("groupandor"); 
					}
					if (theLine[WITHINGROUP] == null || "".equals(theLine[WITHINGROUP]) )
					{
						theLine[WITHINGROUP] = theRow.getString("ingroupandor"); 
					}
					nbrOfLines.put(Integer.valueOf(curlinenum), theLine);
					curlinenum++;
				}	
				// ... Build table
				
				/* Convert the map to an array */
				String[][] elements = new String[nbrOfLines.values().size()][];
				// Slots are read back by keys 0 up to the map size minus one, so a gap in line
				// numbers leaves null entries in the array.
				for (int i=0, x=0; i < nbrOfLines.values().size(); i++, x++)
				{
					elements[x] = (String[])nbrOfLines.get(Integer.valueOf(i));
				}
				
				/* Validate */
				for (int i=0; i < cnt; i++)
				{
					
					// A row is checked only if its slot exists and both its group and flag columns
					// are set.
					if ( (String[])nbrOfLines.get(Integer.valueOf(i)) != null  &&
					      elements[i][GROUP] != null &&
						  elements[i][SUBGROUP] != null
					   )
					{
						validateBetweenGroups( elements, i, returnMessages);
						validateWithinGroup( elements, i, returnMessages);
					}
				}
				nbrOfLines.clear();	
			}
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		return returnMessages;
	}
	
	/**
	 * Allow to delete if record is last
	 */
	 public void canDelete() throws MXException, RemoteException
	    {
	        // After the superclass checks, only the row at the last position may be deleted unless
	        // the MM flag is set; e.g. in a set of 3 rows only position 2 passes.
	        super.canDelete();
	        if(!isForMM()){
				int iSetSize = this.getThisMboSet().count();
				int iRow = this.getThisMboSet().getCurrentPosition();
		        if( (iSetSize -1) != iRow)
		        {
	
		        	MboRemote nextMbo = null;
		        	boolean isNextMboModified = false;
		        	try{
		        		// A following row already marked for deletion gives
		        		// saveBeforeDeleteCondition, and any other following row gives
		        		// canOnlyDeleteLastCondition. A RemoteException while fetching it is only
		        		// printed, and the delete is not blocked.
		        		nextMbo = this.getThisMboSet().getMbo(iRow+1);   
		        		if(nextMbo != null)
		        			isNextMboModified = nextMbo.toBeDeleted();
		        		
		        		if(isNextMboModified){
		        			throw new MXApplicationException("pluspservprov", "saveBeforeDeleteCondition");
		        		}
		        		else
		        		{
		        			throw new MXApplicationException("pluspservprov", "canOnlyDeleteLastCondition");
		        		}
					}
		        	catch(RemoteException ex)
					{
		        		ex.printStackTrace();
					}
		        }
	        }
	    }
	 
	 public void setForMM(boolean isForMM) {
		this.isForMM = isForMM;
	}
	 
	 public boolean  isForMM()
	 {
		 return isForMM;
	 }

}
