package com.ibm.tsd.pmsurvey.app.virtual;

import com.ibm.tsd.pmsurvey.app.QuestionRemote;
import com.ibm.tsd.pmsurvey.app.SurveyManagementRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueListener;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstanceRemote;

/**
 * Field class that supplies the answers of the survey question matching the field's position
 * as the value list for this field, and fills in the question preview and type.
 * 
 * <pre>
 * Method   Access Class Implemented
 * hasList  public
 * validate public
 * getList  public
 * </pre>
 */
public class FldPreviewAnswer extends MboValueAdapter implements MboValueListener
{
	TsdLogHelper surveyLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = FldPreviewAnswer.class;

	/**
	 * Field-level constructor to associate this class with a field. This constructor should only
	 * be called from MboValue.
	 */
	public FldPreviewAnswer(MboValue mbv)
	{
		super(mbv);
		surveyLogger.infoNote(CLASS, "FldPreviewAnswer", "In FldPreviewAnswer ctor");
	}

	private MboSetRemote currentActionSet = null;

	private MboSetRemote currentAnswerSet = null;

	/**
	 * Builds the set of answers for the question whose position is given by the attribute name
	 * (the first question for ANSWERID); the set is cached.
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException
	{
		String METHOD = "getList";
		surveyLogger.debugEntry(CLASS, METHOD);
		if (currentAnswerSet == null)
		{
			Mbo mbo = getMboValue().getMbo();

			// The attribute name chooses the question: ANSWERID maps to the first question found,
			// and any other name carries a 1-based position after its first eight characters.
			String currentAttributeName = getMboValue().getMboValueInfo().getAttributeName();
			if (currentAttributeName == null || currentAttributeName.equals(""))
			{
				surveyLogger.debugExit(CLASS, METHOD);
				return null;
			}
			else if (!currentAttributeName.equalsIgnoreCase("ANSWERID"))
			{
				// For example, an eight-character prefix followed by "3" gives position "3" and
				// selects the third management record. A name shorter than eight characters, or a
				// suffix that is not a number, throws.
				String position = currentAttributeName.substring(8, currentAttributeName.length());
				int attributeNo = new Integer(position);
				SurveyRemote surveyRemote = (SurveyRemote) mbo.getOwner();
				MboSetRemote surveyManagementSet = surveyRemote.getMboSet("SURVEYMGMENT");
				// Ordering by "ordered" makes the position count follow the survey's defined
				// order, not the load order.
				surveyManagementSet.setOrderBy("ordered asc");
				surveyManagementSet.reset();
				SurveyManagementRemote surveyMgmtRemote = null;
				for (int i = 0; (surveyMgmtRemote = (SurveyManagementRemote) surveyManagementSet
						.getMbo(i)) != null; i++)
				{
					// Positions are 1-based, while the loop index i is 0-based.
					if (i == attributeNo - 1)
					{
						MboSetRemote questionSet = surveyMgmtRemote.getMboSet("QUESTION");
						QuestionRemote questionRemote = null;
						int j = 0;
						if ((questionRemote = (QuestionRemote) questionSet.getMbo(j)) != null)
						{
							// The preview and type fields take the same suffix as the position, so
							// the mbo must define a QUESTIONPREVIEWn and QUESTIONTYPEn for each
							// position used.
							mbo.setValue("QUESTIONPREVIEW" + attributeNo, questionRemote.getString("QUESTION"));
							mbo.setValue("QUESTIONTYPE" + attributeNo, questionRemote.getString("TYPE"));
							currentAnswerSet = questionRemote.getMboSet("QUESTIONTOANSWER");
							currentAnswerSet.setOrderBy("ordered asc");
							currentAnswerSet.reset();
							surveyLogger.debugExit(CLASS, METHOD);
							return currentAnswerSet;
						}
					}
				}
			}
			else
			{
				// This branch does not reorder the management set, so "first" means the first
				// record in the set's current order.
				SurveyRemote surveyRemote = (SurveyRemote) mbo.getOwner();
				MboSetRemote surveyManagementSet = surveyRemote.getMboSet("SURVEYMGMENT");
				SurveyManagementRemote surveyMgmtRemote = null;
				for (int i = 0; (surveyMgmtRemote = (SurveyManagementRemote) surveyManagementSet
						.getMbo(i)) != null; i++)
				{
					MboSetRemote questionSet = surveyMgmtRemote.getMboSet("QUESTION");
					QuestionRemote questionRemote = null;
					int j = 0;
					if ((questionRemote = (QuestionRemote) questionSet.getMbo(j)) != null)
					{
						// The answer set here is not sorted, unlike in the positional branch.
						mbo.setValue("QUESTIONPREVIEW" + 1, questionRemote.getString("QUESTION"));
						mbo.setValue("QUESTIONTYPE" + 1, questionRemote.getString("TYPE"));
						currentAnswerSet = questionRemote.getMboSet("QUESTIONTOANSWER");
						return currentAnswerSet;
					}
				}
			}
		}
		surveyLogger.debugExit(CLASS, METHOD);
		return currentAnswerSet;
	} /* getList() */

	public MboSetRemote agetList() throws MXException, RemoteException
	{
		String METHOD = "agetList";
		surveyLogger.debugEntry(CLASS, METHOD);
		if (currentActionSet == null)
		{
			Mbo mbo = getMboValue().getMbo();
			WFInstanceRemote instance = (WFInstanceRemote) mbo.getOwner();
			currentActionSet = instance.getActions();
			MboRemote currentAction = null;
			for (int i = 0; (currentAction = currentActionSet.getMbo(i)) != null; i++)
			{
				if (currentAction.getBoolean("AVAILABLE"))
				{
					currentActionSet.getMbo(i).select();
				}
			}
			currentActionSet.setWhere(currentActionSet.getSelectionWhere());
			currentActionSet.reset();
			int al = 0;
			for (MboRemote action = currentActionSet.getMbo(al); action != null; al++, action = currentActionSet
					.getMbo(al))
			{
				if (action.isNull("instruction"))
				{
					if (action.isNull("membernode.description"))
					{
						action.setValue("instruction", action.getString("membernode.title"), MboConstants.NOACCESSCHECK);
					}
					else
					{
						action.setValue("instruction", action.getString("membernode.description"), MboConstants.NOACCESSCHECK);
					}
				}
			}
		}
		currentActionSet.setOrderBy("sequence");
		surveyLogger.debugExit(CLASS, METHOD);
		return currentActionSet;
	} /* agetList() */

	/**
	 * Checks the field value against the entries of the list; a value that matches none, or no
	 * list, is rejected.
	 */
	@Override
	public void validate() throws MXException, RemoteException
	{

		String METHOD = "validate";
		surveyLogger.debugEntry(CLASS, METHOD);
		MboValue value = getMboValue();
		if (value.isNull())
		{
			surveyLogger.debugExit(CLASS, METHOD);
			return; // can't do anything if null
		}
		// getList may return null, for example for a question the survey does not have: nothing matches.
		MboSetRemote list = getList();
		MboSetEnumeration mse = list == null ? null : new MboSetEnumeration(list);
		while (mse != null && mse.hasMoreElements())
		{
			// Each answer of the list is compared; a value matching one of them is taken.
			if (mse.nextMbo().getInt("ANSWERID") == value.getInt())
			{
				surveyLogger.debugExit(CLASS, METHOD);
				return;
			}
		}
		// no answer matches the value
		Object[] params =
		{
			value.getColumnTitle(),
			value.getCurrentValue().toString()
		};
		surveyLogger.debugExit(CLASS, METHOD);
		throw new MXApplicationException("workflow", "NotValidActionID", params);
	}

	/**
	 * Determine if a search window should be launched.
	 */
	@Override
	public boolean hasList()
	{
		String METHOD = "hasList";
		surveyLogger.debugEntry(CLASS, METHOD);
		try
		{
			MboSetRemote tempMboSet = getList();
			// A null list, such as one for an empty attribute name, is treated as having no list.
			if (tempMboSet != null)
			{
				surveyLogger.debugExit(CLASS, METHOD);
				return !tempMboSet.isEmpty();
			}
			else
			{
				surveyLogger.debugExit(CLASS, METHOD);
				return false;
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
		catch (MXException e)
		{
			e.printStackTrace();
		}
		surveyLogger.debugExit(CLASS, METHOD);
		return false;
	}
}
