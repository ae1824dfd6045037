/*
 * Reads the display name of each phone entry in the device contacts on a background thread and
 * returns them as ContactDTO objects. The listener is told before the query starts. Once the list
 * is ready, it is stored in RefrenceWrapper for the activity and passed to the listener along with
 * this task and the response code. Both callbacks run on the UI thread, because AsyncTask calls
 * onPreExecute and onPostExecute there.
 */
package com.obbenix.threads;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.obbenix.RefrenceWrapper;
import com.obbenix.ds.ContactDTO;

import java.util.ArrayList;

public class FetchContacts extends AsyncTask<String, Void, ArrayList<ContactDTO>> {
    private FetchListener listener = null;
    private Object tag;

    private int id = -1;
    private int responseCode = -1;
    private Activity baseActivity;
    private ArrayList<ContactDTO> phone_no_name = new ArrayList<>();


    public FetchContacts(Activity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    protected void onPreExecute() {
        if (getListener() != null) {
            getListener().onPreExecute(this);
        }
    }

    @Override
    protected ArrayList<ContactDTO> doInBackground(String... url) {

        // Phone.CONTENT_URI gives one row per phone number, so a contact with two numbers yields
        // two entries with the same name; a null cursor leaves the list empty.
        Cursor phones = baseActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        if (phones != null) {
            while (phones.moveToNext()) {
                ContactDTO contact = new ContactDTO();
                int name_idx = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String name = phones.getString(name_idx);
                contact.setName(name);
                phone_no_name.add(contact);
            }
        }
        return phone_no_name;
    }


    @Override
    protected void onPostExecute(ArrayList<ContactDTO> contacts) {
        super.onPostExecute(contacts);
        // When the task was cancelled or no listener is set, the list is neither stored in
        // RefrenceWrapper nor delivered.
        if (!isCancelled() && getListener() != null) {
            RefrenceWrapper.getRefrenceWrapper(baseActivity).setContacts(contacts);
            getListener().onPostExecute(contacts, this, responseCode);
        }
    }

    public FetchListener getListener() {
        return listener;
    }

    public void setListener(FetchListener listener) {
        this.listener = listener;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
