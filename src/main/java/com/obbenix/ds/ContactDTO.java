package com.obbenix.ds;

/**
 * A name from the phone's address book, offered as a suggestion for the "with person" field.
 */
public class ContactDTO {

	private String name;

	public ContactDTO() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name, which the suggestion list filters on and the field shows when a suggestion is
	 * picked.
	 */
	@Override
	public String toString() {
		return name;
	}
}
