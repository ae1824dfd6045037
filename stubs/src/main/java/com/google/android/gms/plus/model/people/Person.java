/*
 * Stand-in for the Google+ Person model of Google Play services, which no registry serves. Only the
 * getters the app reads; the stand-in never returns a person.
 */
package com.google.android.gms.plus.model.people;

public interface Person {

	String getBirthday();

	String getDisplayName();

	String getUrl();

	String getCurrentLocation();

	String getLanguage();

	int getRelationshipStatus();

	Image getImage();

	AgeRange getAgeRange();

	interface Image {
		String getUrl();
	}

	interface AgeRange {
		int getMin();

		int getMax();
	}
}
