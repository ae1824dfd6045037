/*
 * Callbacks that a FetchContacts task makes on the UI thread, before loading and with the loaded
 * contacts.
 */
package com.obbenix.threads;

import com.obbenix.ds.ContactDTO;

import java.util.ArrayList;

public interface FetchListener {
    public void onPreExecute(FetchContacts task);

    public void onPostExecute(ArrayList<ContactDTO> contactList, FetchContacts task, int responseCode);
}
