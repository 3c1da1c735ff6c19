package com.ibm.ism.rba.app.wfprocess.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MaxMessage;
import psdi.mbo.MaxMessageCache;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.Resolver;
import psdi.workflow.virtual.AppSupport;

/**
 * Workflow application-support row that also adds the LOGWF and SPECWF options on top of the
 * standard support.
 */
public class RBAAppSupport extends AppSupport implements MboRemote
{

	/**
	 * Creates a new instance of RBAAppSupport.
	 * @param ms The MboSet associated with this Mbo
	 */
	public RBAAppSupport(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}

	/**
	 * The custom AddSupport method. Besides the standard support, this
	 * adds the LOGWF and SPECWF signature options, menu options and
	 * application authorizations.
	 */
	public void addSupport() throws RemoteException, MXException
	{
		// Standard options are added first; the LOGWF and SPECWF additions only run when
		// ADDSUPPORT is set on this row.
		super.addSupport();
		
		if(getBoolean ("ADDSUPPORT"))
		{
			includeSigOption ("LOGWF", "SigOptionLogWF");
			includeSigOption ("SPECWF", "SigOptionSpecWF");
			// 70 and 80 are preferred subpositions under the workflow header; includeMenuOption
			// moves each up until it finds a free slot.
			includeMenuOption ("LOGWF", 70, null);
			includeMenuOption ("SPECWF", 80, null);
			includeAppAuth ("LOGWF");
			includeAppAuth ("SPECWF");

		}
	}

	/**
	 *	Grant the signature option to every group with READ access to the application
	 */
	private void includeAppAuth (String sigName) throws RemoteException, MXException
	{			
		//  READGROUPS set is a list of all READ groups for the application
		//  Loops through the set and adds the appAuth option
		
		MboSetRemote readGroups = getMboSet("$READGROUPS", "APPLICATIONAUTH", 
				"app = :app and optionname = 'READ'");
		// "1=2" returns no rows, so this set is only a holder for new records; it hangs off the
		// owner so that it is saved together with the owner.
		MboSetRemote addAuth = getOwner().getMboSet("$AUTHRouteWF", "APPLICATIONAUTH", 
				"1=2");
		MboRemote newAuth;
		MboRemote group;
		MboSetEnumeration mse = new MboSetEnumeration(readGroups);
		while (mse.hasMoreElements())
		{
			group = mse.nextMbo();
			
			// If the group already has the option, skip it
			SqlFormat sqf = new SqlFormat(this, 
					"app = :app and optionname = :1 and groupname = :2");
			sqf.setObject(1, "APPLICATIONAUTH", "OPTIONNAME", sigName);
			sqf.setObject(2, "APPLICATIONAUTH", "GROUPNAME", group.getString("GROUPNAME"));
			// Groups that already hold this option are skipped, so running it again adds no
			// duplicate authorizations.
			MboSetRemote alreadyIn = getMboSet("$ALREADYIN", "APPLICATIONAUTH", 
					sqf.format());
			alreadyIn.setWhere(sqf.format());
			alreadyIn.reset();
			if (alreadyIn.isEmpty())
			{
				newAuth = addAuth.add(MboConstants.NOACCESSCHECK);
				newAuth.setValue("GROUPNAME", group.getString("GROUPNAME"), 
						MboConstants.NOACCESSCHECK);
				newAuth.setValue("APP", getString("APP"), MboConstants.NOACCESSCHECK);
				newAuth.setValue("OPTIONNAME", sigName, MboConstants.NOACCESSCHECK);
			}
		}
	}
	
	/**
	 *	Add new menu options to the Main Menu and make a new header, if necessary
	 *	sigName is the key value of the menu option
	 * 	preferredSpot is the desired position of the MAXMENU record in the 
	 *		action section.
	 *  imageSource is the image of the menu option, or null
	 */

	private void includeMenuOption (String sigName, int preferredSpot, String imageSource) throws RemoteException, MXException
	{
		MboSetRemote checkMenuSet;
		MboSetRemote checkSubSet;
		MboRemote header;
		MboRemote subMenu;
		SqlFormat subSearch;
		 
		// If that option already exists in the MAXMENU output, skip it
		SqlFormat sqf = new SqlFormat(this, "moduleapp = :app and " +
				"menutype = 'APPMENU' and elementtype = 'OPTION' and " +
				"keyvalue = :1");
		sqf.setObject(1, "MAXMENU", "KEYVALUE", sigName);
		checkMenuSet = getMboSet("$" + sigName + "MO", "MAXMENU", sqf.format());

		// An option already in the menu for this app is left alone, so running it again adds
		// nothing.
		if (checkMenuSet.isEmpty())
		{
			// Find an unused spot in the menu where we will place our
			//	new option (that is, where no current option resides)

			header = includeHeader();
			// A header that is new in this transaction has no children yet, so the preferred spot
			// is free without a search.
			if (!header.toBeAdded())
			{
				// If header was already in output, need to find empty spot
				subSearch = new SqlFormat(this, "moduleapp = :app and " +
					"position = :1 and subposition = :2 and " +
					"menutype = 'APPMENU' ");
				subSearch.setInt(1, header.getInt("POSITION") );
				subSearch.setInt(2, preferredSpot );
				checkSubSet = getMboSet("$" + sigName + "SUB", "MAXMENU", 
						subSearch.format());
				// Steps one at a time through subpositions; for example, if 70 and 71 are taken
				// under the header, the option goes to 72.
				while (!checkSubSet.isEmpty())
				{
					preferredSpot ++;
					subSearch.setInt(2, preferredSpot );
					checkSubSet.setWhere(subSearch.format());
					checkSubSet.reset();
				}									
			}
			
			// preferredSpot is the place where we want to put our new option
			//	It should now contain a spot where there is no option defined
			//	create a new option here
			
			checkSubSet = getMboSet("$ADDSUBOPTION", "MAXMENU", "1=2");
			subMenu = checkSubSet.add(MboConstants.NOACCESSCHECK);
			subMenu.setValue("MENUTYPE", "APPMENU", MboConstants.NOACCESSCHECK);
			subMenu.setValue("MODULEAPP", getString("APP"), MboConstants.NOACCESSCHECK);
			subMenu.setValue("POSITION", header.getInt("POSITION"), MboConstants.NOACCESSCHECK);
			subMenu.setValue("SUBPOSITION", preferredSpot, MboConstants.NOACCESSCHECK);
			subMenu.setValue("ELEMENTTYPE", "OPTION", MboConstants.NOACCESSCHECK);
			subMenu.setValue("KEYVALUE", sigName, MboConstants.NOACCESSCHECK);
			subMenu.setValue("VISIBLE", true, MboConstants.NOACCESSCHECK);
			subMenu.setValue("TABDISPLAY", "!MAIN!", MboConstants.NOACCESSCHECK);
			
			if (imageSource != null)
			{
				subMenu.setValue("IMAGE", imageSource, MboConstants.NOACCESSCHECK);
			}
		}
	}

	/**
	 * Cached for the life of this row so that the LOGWF and SPECWF calls share one header instead
	 * of each creating one.
	 */
	private MboRemote headerWF = null;


	/**
	 *	Add a new header to the menu
	 *	The header title comes from the MaxMenuHeader message
	 *		of the workflow message group
	 */
	private MboRemote includeHeader() throws RemoteException, MXException
	{
		int subMenuPosition;
		MboRemote menuAction;
		
		if (headerWF == null)
		{
			Resolver wfResolver = Resolver.getResolver();
			MboSetRemote headerSubMenuSet;
			
			// If that header already exists in the MAXMENU table, skip it
			
			// Compare descriptions with the value from the message file
			String headerTitle = 
				wfResolver.getMessage("workflow", "MaxMenuHeader").getMessage();
			
			SqlFormat sqf = new SqlFormat 
				(this, "moduleapp = :app and " +
					"elementtype = 'HEADER' and " +
					"maxmenu.headerdescription = :1");
			sqf.setObject(1, "MAXMENU", "HEADERDESCRIPTION", headerTitle);
			headerSubMenuSet = getMboSet("$FINDHEADER", "MAXMENU", sqf.format());
			// Headers are matched by their description in the current user's language.
			if (headerSubMenuSet.isEmpty())
			{
				// If header doesn't exist, create it
				// If the menu starts at position 1, existing entries are shifted
	
				// Find existing apps menu positions
				SqlFormat sqfind = new SqlFormat(this, "menutype = 'APPMENU' and " +
						"moduleapp = :app");
				MboSetRemote findMenuPos = MXServer.getMXServer().getMboSet("MAXMENU", getUserInfo());
				findMenuPos.setWhere(sqfind.format());
				findMenuPos.setOrderBy("position desc");
				
				// place the header before the lowest existing position
				subMenuPosition = (int) findMenuPos.min("POSITION");
				if (subMenuPosition > 10)
				{
					subMenuPosition = 10;
				}
				else if (subMenuPosition == 1)
				{
					// increase the position# of all existing options
					//	by 10
					MboSetEnumeration mse = new MboSetEnumeration(findMenuPos);
					while (mse.hasMoreElements())
					{
						menuAction = mse.nextMbo();
						// Flag 3 is passed so that the position change skips validation and field
						// actions. After shifting, a menu that started at 1, 2, 3 starts at 11,
						// 12, 13, which leaves 10 free for the header.
						menuAction.setValue("POSITION", menuAction.getInt("POSITION") + 10, 3L);
					}
					findMenuPos.save();
					// Re-read so that the header record is added to a set that reflects the
					// shifted positions.
					headerSubMenuSet.reset();

					// this header will occupy the spot left empty
					subMenuPosition = 10;
				}
				else
				{
					subMenuPosition --;
				}
		
				findMenuPos.close();
				headerWF = headerSubMenuSet.add(MboConstants.NOACCESSCHECK);
				headerWF.setValue("MENUTYPE", "APPMENU", MboConstants.NOACCESSCHECK);
				headerWF.setValue("MODULEAPP", getString("APP"), MboConstants.NOACCESSCHECK);
				headerWF.setValue("POSITION", subMenuPosition, MboConstants.NOACCESSCHECK);
				headerWF.setValue("SUBPOSITION", 0, MboConstants.NOACCESSCHECK);
				headerWF.setValue("ELEMENTTYPE", "HEADER", MboConstants.NOACCESSCHECK);
				headerWF.setValue("VISIBLE", true, MboConstants.NOACCESSCHECK);
				headerWF.setValue("TABDISPLAY", "!MAIN!", MboConstants.NOACCESSCHECK);
				// The key is derived from the position, for example "AM10".
				headerWF.setValue("KEYVALUE", "AM" + subMenuPosition, MboConstants.NOACCESSCHECK);
				setAllLanguagesFromMessageFile("workflow", "MaxMenuHeader", headerWF, "HEADERDESCRIPTION");

			}
			else
			{
				headerWF = headerSubMenuSet.getMbo(0);
			}
		}

		return headerWF;
	}	

	/**
	 * add signature option
	 * @param sigName, String signature option
	 * @param sigDescKey, message key of the option description
	 */
	private void includeSigOption(String sigName, String sigDescKey) throws RemoteException, MXException
	{

		// A true attribute named after the option means the app already has it, so nothing is
		// added.
		if(getBoolean (sigName))
		 {
			 // Signature option already supported, skip
			 return;
		 }
		 MboSetRemote addSigOptionSet = getOwner().getMboSet("$AppSupportAdd", "SIGOPTION", 
   				"1=2");
		 MboRemote addSigOption = addSigOptionSet.add(MboConstants.NOACCESSCHECK);
		 addSigOption.setValue("APP", getString("APP"), MboConstants.NOACCESSCHECK);
		 addSigOption.setValue("OPTIONNAME", sigName, MboConstants.NOACCESSCHECK);
		 addSigOption.setValue("ESIGENABLED", false, MboConstants.NOACCESSCHECK);
		 addSigOption.setValue("VISIBLE", true, MboConstants.NOACCESSCHECK);	
		 setAllLanguagesFromMessageFile("workflow", sigDescKey, addSigOption, "DESCRIPTION");
		 
	}
	
	/**
	 * Read the message from the message cache, and apply
	 * 	the language-specific version of the message to all
	 * 	supported languages
	 */
	private void setAllLanguagesFromMessageFile(String messageGroup, String messageKey, MboRemote targetMbo, String targetAttr) throws RemoteException, MXException
	{
		MaxMessageCache mmc = MXServer.getMXServer().getMaxMessageCache();
        MaxMessage mlHeader; 
        String[][] langList = MXServer.getMXServer().getLanguageList();
		UserInfo ui = getUserInfo();
		String rememberUserLang = ui.getLangCode();

		for (int i=0; i< langList.length; i++)
		{
			// Switches the shared UserInfo to each language only long enough to fetch that
			// language's message, then restores it before writing, so later calls see the caller's
			// language.
			ui.setLangCode(langList[i][0]);
			mlHeader = mmc.getMaxMessage(messageGroup, messageKey, ui);
			ui.setLangCode(rememberUserLang);
            targetMbo.setMLValue(targetAttr, mlHeader.getLanguage(), mlHeader.getMessage(), MboConstants.NOACCESSCHECK);
		}
		// Restores the language again after the loop.
		ui.setLangCode(rememberUserLang);		
	}

}
