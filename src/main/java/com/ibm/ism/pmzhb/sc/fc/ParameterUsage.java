package com.ibm.ism.pmzhb.sc.fc;

/**
 * This defines the possible usages of a guiparameter.
 *
 */
public enum ParameterUsage {
	GUI, // the GUIParameter's value is selected by a user during runtime (=scheduling) of the operation
	GUI_PWD, // like GUI, but Password semantics apply
	EXPRESSION, // the GUIParameter's value is derived from the DataProvider's content
	CONSTANT, //  the value of the parameter is known at design time (is specified in the operation)
	/**
	 * The enum names are persisted through toString(), as in the usage field of the task mapping,
	 * so renaming a constant breaks stored data.
	 */
	REQUEST;// the GUIParameter's value is derived from the current request content
}
