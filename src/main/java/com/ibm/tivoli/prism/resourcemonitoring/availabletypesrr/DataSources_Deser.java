/*
 * Builds a DataSources bean from XML in the same way as AvailableTypesRR_Deser. The text element
 * name is stored as a string, and the types element, given as either a List or a Types array, is
 * stored as a Types array. Names are matched by reference against the static fields created
 * through QNameTable.createQName.
 */
package com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr;

import com.ibm.ws.webservices.engine.utils.QNameTable;

public class DataSources_Deser extends com.ibm.ws.webservices.engine.encoding.ser.BeanDeserializer
{
	public DataSources_Deser(Class _javaType, javax.xml.namespace.QName _xmlType, com.ibm.ws.webservices.engine.description.TypeDesc _typeDesc)
	{
		super(_javaType, _xmlType, _typeDesc);
	}

	public void createValue()
	{
		value = new DataSources();
	}

	protected boolean tryElementSetFromString(javax.xml.namespace.QName qname,
											 java.lang.String elemValue)
	{
		// The name text is stored as given, with no trimming or conversion.
		if (qname == QName_0_29) {
			//  name

((DataSources) value).setName( elemValue); // string						
			return true;
		}
		return false;
	}
	
	protected boolean tryAttributeSetFromString(javax.xml.namespace.QName qname,
											   java.lang.String elemValue)
	{
		return false;
	}
	
	protected boolean tryElementSetFromObject(javax.xml.namespace.QName qname,
											 java.lang.Object elemValue)
	{
		// A null value is accepted without setting anything, which leaves types null on a new
		// bean.
		if (elemValue == null)
			return true;
		
		
		if (qname == QName_0_38) {
			//  types
				if (elemValue instanceof java.util.List)
			{
				// A list of n items becomes a Types[n]; an element that is not a Types makes
				// toArray throw an ArrayStoreException.
				Types[] array = new Types[((java.util.List)elemValue).size()]; 
				((java.util.List)elemValue).toArray(array);
				((DataSources)value).setTypes(array);
			}
		        else
			{
				((DataSources)value).setTypes((Types[])elemValue);
			}
			return true;
		}
		return false;
	}
	
	protected boolean tryElementSetFromList(javax.xml.namespace.QName qname,
										   java.util.List elems)
	{
     
		// Nothing is accepted in list form here; a types List is handled in
		// tryElementSetFromObject.
		return false;
	}
	
	private static final javax.xml.namespace.QName QName_0_29 = QNameTable.createQName("", "name");
	
	private static final javax.xml.namespace.QName QName_0_38 = QNameTable.createQName("", "types");
}
