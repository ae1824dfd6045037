/*
 * Stand-in for the Plus entry points of Google Play services, which no registry serves. As the
 * stand-in client is never connected, there is no account and no current person.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Account AccountApi = new Account();
	public static final People PeopleApi = new People();

	private Plus() {
	}

	public static final class Account {
		private Account() {
		}

		/** Nothing to clear: no account is ever chosen. */
		public void clearDefaultAccount(GoogleApiClient client) {
		}

		/** No signed-in account, so no name. */
		public String getAccountName(GoogleApiClient client) {
			return null;
		}
	}

	public static final class People {
		private People() {
		}

		/** No one is signed in, so there is no current person. */
		public Person getCurrentPerson(GoogleApiClient client) {
			return null;
		}
	}
}
