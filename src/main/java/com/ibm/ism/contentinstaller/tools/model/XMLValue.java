/*
 * Holds the inner text of one value element and a skipDuringUpdate flag. A new instance has null
 * text and a false flag until the setters are called.
 */
package com.ibm.ism.contentinstaller.tools.model;

/**
 * This class represents a value in the XML document.
 *
 */
public class XMLValue {

	private String innerText;

	private boolean skipDuringUpdate;

	@Override
	public String toString() {
		return "XMLValue \n\t value: " + this.innerText + "\n\t skipDuringUpdate: " + this.skipDuringUpdate;
	}

	public String getInnerText() {
		return innerText;
	}

	public void setInnerText(String innerText) {
		this.innerText = innerText;
	}

	public boolean isSkipDuringUpdate() {
		return skipDuringUpdate;
	}

	public void setSkipDuringUpdate(boolean skipDuringUpdate) {
		this.skipDuringUpdate = skipDuringUpdate;
	}
}
