/*
 * Checks whether a record has values for the attributes that a reconciliation link expression
 * compares. The public entry point builds the inherited rootNode from the infix expression when
 * compiled is false, then walks the tree. At a comparison node it checks only the operand that
 * belongs to the record's data set, and AND/OR nodes combine the results of their subtrees.
 * validateInfo tests a main-object attribute directly and otherwise passes the check to
 * validateObjectSpec, which searches the record's specification rows.
 */
package psdi.tamit.app.recontask.engine;

import java.rmi.RemoteException;

import psdi.app.recontask.engine.BinaryTreeNode;
import psdi.app.recontask.engine.ReconInfo;
import psdi.app.recontask.engine.ReconLinkExpression;
import psdi.app.recontask.engine.ReconUtil;
import psdi.app.recontask.engine.dataset.DataSet;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueData;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ReconLinkValidatorExpression extends ReconLinkExpression {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;
	private static final Class CLASS = ReconLinkValidatorExpression.class;

	public ReconLinkValidatorExpression(ReconInfo reconInfo) 
	{
		super(reconInfo);
	}

	/**
	 * Returns true when the record holds data for the attributes the link expression needs.
	 */
	public boolean validateInfoLinkExpressionTree (MboRemote validateObject)
	throws RemoteException, MXException
	{
		/* 
		 * The expression tree is internally saved in the rootNode
		 */
		
		final String methodName="validateInfoLinkExpressionTree(MboRemote validateObject)";
		tamitCronLogHelper.debugEntry(CLASS, methodName, "");
		
		if (!compiled)
		{
			rootNode = convertInfixToExpressionTree();
		}
			
		tamitCronLogHelper.debugExit(CLASS, methodName, "");
		return(validateInfoLinkExpressionTree(rootNode,validateObject));
	}

	/**
	 * A null node, a node that is not an operator, or an operator with one operand child and one
	 * operator child each raise MXApplicationException. Every operator must therefore have either
	 * two operands or two operator subtrees.
	 */
	protected boolean validateInfoLinkExpressionTree (BinaryTreeNode root,MboRemote validateObject)
	throws MXApplicationException, RemoteException, MXException
	{
		
		final String methodName="validateInfoLinkExpressionTree(BinaryTreeNode root,MboRemote validateObject)";
		tamitCronLogHelper.debugEntry(CLASS, methodName, "");
		boolean flag=false;
		
		if (root != null)
		{
			if (root.token.isOperator())
			{
				if ( root.right.token.isOperand() && root.left.token.isOperand() )
				{	/*
					 * Comparison node: both children are operands.
					 * The right operand belongs to data set 1, the left operand to data set 2.
					 */
					 
					/*
					 *  0.. CHECK WHICH DATA SET THE PRESENT OBJECT BELONGS TO
					 */
					if (validateObject.getName().equals(reconInfo.getDataSet1().getMainObjectName()))
					{
						// A data set 1 record is checked only against the right operand; the left
						// token is not read.
						flag=validateInfo(root.right.token.tokenValue, validateObject,reconInfo.getDataSet1());
						tamitCronLogHelper.debugExit(CLASS, methodName, "return "+flag);
						return(flag);
					}
					else if (validateObject.getName().equals(reconInfo.getDataSet2().getMainObjectName()))
					{
						// A data set 2 record is checked against the left operand instead.
						flag=validateInfo(root.left.token.tokenValue, validateObject,reconInfo.getDataSet2());
						tamitCronLogHelper.debugExit(CLASS, methodName, "return "+flag);
						return(flag);
					}
					else
					{
						// A record of neither data set's main object cannot be matched to an
						// operand, so an error is raised.
						throw new MXApplicationException("reconciliation", "Link Expression Error - parent must be the compare operator");
					}
				}
				else if (root.right.token.isOperator() && root.left.token.isOperator())
				{

					/*
					 * This is a logical operator (OR / AND) with a sub tree on each side
					 */
					/*
					 * *1.. TRAVEL RIGHT SUB TREE
					 */
					flag=validateInfoLinkExpressionTree(root.right,validateObject);
					// The right subtree is walked first. For AND the left subtree is then walked
					// even when the right is false, so errors from a malformed left side still
					// surface.
					if ( root.token.tokenValue.equals("AND") )
					{
						boolean leftResult=validateInfoLinkExpressionTree(root.left,validateObject);
						flag=(flag && leftResult);
						tamitCronLogHelper.debugExit(CLASS, methodName, "Operator AND Right return "+flag);
						return(flag);
					}
					else if ( root.token.tokenValue.equals("OR") )
					{
						// OR stops early: when the right side is true, the left subtree is not
						// walked, and errors in it are not raised.
						if (flag) 
						{
							tamitCronLogHelper.debugExit(CLASS, methodName, " Operator OR Right return "+flag);
							return flag;
						}
						else
						{
							/*
							 * *2.. TRAVEL LEFT SUB TREE
							 */
							flag=validateInfoLinkExpressionTree(root.left,validateObject);
							tamitCronLogHelper.debugExit(CLASS, methodName, "Operator OR Left return "+flag);
							return flag;
						}
					}
					else
					{
						// Only the exact uppercase tokens AND and OR count as logical operators.
						throw new MXApplicationException("reconciliation", "Unknown logical operator");
					}
				}
				else
				{
					throw new MXApplicationException("reconciliation", "Link Expression Error - children must be either two operands or two operators");
				}
			}
			else
			{
				throw new MXApplicationException("reconciliation", "Link Expression Error - structure error");
			}
		}
		else
		{
			throw new MXApplicationException("reconciliation", "Link Expression Error - general error");
		}
	}
	
	
	/**
	 * Returns false when the record or data set is null. Otherwise it splits the token into object
	 * and attribute with ReconUtil and chooses the check by whether the object is the data set's
	 * main object.
	 */
	protected boolean validateInfo(String tokenAttr,MboRemote validateObject,DataSet dataSet)
	throws RemoteException, MXException
	{
		
		final String methodName="validateInfo";
		tamitCronLogHelper.debugEntry(CLASS, methodName, "");
		
		if (validateObject!=null && dataSet!=null)
		{
			/*
			 * STEP 1) GET THE ATTR AND OBJECT NAME FROM THE TOKEN
			 */
			String validateAttrName = ReconUtil.getAttributeName(tokenAttr);
			String objectName = ReconUtil.getObjectName(tokenAttr);
			boolean flag=false;
			
			if (objectName.equalsIgnoreCase(dataSet.getMainObjectName()))
			{
				/*
				 * STEP 2) MAIN OBJECT - STANDARD NOT NULL CHECK
				 */
				flag = !validateObject.isNull(validateAttrName);
				// A numeric attribute passes on being non-null alone; for any other attribute, an
				// empty string also counts as missing.
				MboValueData dataValue=validateObject.getMboValueData(validateAttrName);
				if(dataValue!=null && dataValue.isNumeric())
				{
					tamitCronLogHelper.debugExit(CLASS, methodName, " numeric return "+flag);
					return flag;
				}else
				{
					flag=flag && (!validateObject.getString(validateAttrName).isEmpty());
					tamitCronLogHelper.debugExit(CLASS, methodName, " return "+flag);
					return flag;
				}
			}
			else
			{
				/*
				 * STEP 3) NOT MAIN OBJECT - CHECK THE SPECIFICATIONS
				 */
				flag=validateObjectSpec(validateAttrName, validateObject,dataSet);
				tamitCronLogHelper.debugExit(CLASS, methodName, " return "+flag);
				return flag;
			}
		}
		tamitCronLogHelper.debugExit(CLASS, methodName, " validateObject is null or dataSet is null, return false ");
		return false;
	}

	/**
	 * Returns true at the first specification row whose ASSETATTRID matches the attribute,
	 * ignoring case, and passes the value test. Rows with no ASSETATTRID are skipped. It returns
	 * false for a null argument, a null specification set, or no passing row.
	 */
	protected boolean validateObjectSpec(String specAttrName, MboRemote validateObject, DataSet dataSet) 
	throws RemoteException, MXException {
		
		final String methodName="validateObjectSpec";
		tamitCronLogHelper.debugEntry(CLASS, methodName, "");

		if (specAttrName!=null && validateObject!=null && dataSet!=null)
		{
			// The relationship name comes from the data set's specification mapping for its main
			// object, and the rows are read through the record itself.
			String specObjectName = dataSet.getSpecForMaster (dataSet.getMainObjectName());
			MboSetRemote specSet = validateObject.getMboSet(specObjectName);
			if (specSet==null)
			{
				tamitCronLogHelper.debugExit(CLASS, methodName, " Specification attribute "+specAttrName+" SpecificationSet is null");
				return false;
			}
			MboRemote spec;
			for (int ii = 0; (spec = specSet.getMbo(ii)) != null; ii++)
			{
				if (spec.isNull("ASSETATTRID"))
				{
					continue;
				}
				if ( spec.getString("ASSETATTRID").equalsIgnoreCase(specAttrName) )
				{
					if (!spec.isNull("ALNVALUE") || !spec.getString("ALNVALUE").isEmpty() ||(!spec.isNull("NUMVALUE")) ||(!spec.isNull("TABLEVALUE")) || (!spec.getString("TABLEVALUE").isEmpty()))
					{
						tamitCronLogHelper.debugExit(CLASS, methodName, " Specification attribute "+specAttrName+" is not null");
						return true;
					}
					else
					{
						// A matching row without a value does not end the search; later rows with
						// the same attribute are still checked.
						tamitCronLogHelper.debugExit(CLASS, methodName, " Specification attribute "+specAttrName+" is null");
					}
				}
			}
			tamitCronLogHelper.debugExit(CLASS, methodName, " Specification attribute "+specAttrName+" is not found");
			return false;
		}
		else
		{
			tamitCronLogHelper.debugExit(CLASS, methodName, " Specification attribute "+specAttrName+"param is null");
			return false;
		}
	}
}
