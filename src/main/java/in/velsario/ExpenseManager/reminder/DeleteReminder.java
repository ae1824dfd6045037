/*
 * Lists all reminders by heading and deletes the tapped one after ConfirmBox returns RESULT_OK.
 * The tapped index is kept in position and saved in the instance state, so onActivityResult still
 * finds the right entry if the activity was recreated while the dialog was open. A delete cancels
 * the scheduled reminder, also cancels a second one whose id is the row id with 1 appended,
 * removes the database row and reloads the list.
 */
package in.velsario.ExpenseManager.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.velsario.ExpenseManager.ConfirmBox;
import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.ReminderDb;
import in.velsario.model.Reminder;

import java.util.ArrayList;

public class DeleteReminder extends Activity {

	/**
	 * Request code that onActivityResult matches to recognise the confirmation answer.
	 */
	private final int DELETE_REQUEST_CODE = 111;
	private ListView listView = null;
	ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
	/**
	 * Index of the last tapped row in reminderList; onCreate restores it from the saved state.
	 */
	int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position", 0);
		}
		setContentView(R.layout.delete_reminder);

		listView = (ListView) findViewById(R.id.listView1);

		init();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				position = pos;
				Intent i = new Intent(DeleteReminder.this, ConfirmBox.class);
				i.putExtra("heading",
						getString(R.string.deleteReminder));
				i.putExtra("title",
						reminderList.get(pos).getReminderHeading());
				startActivityForResult(i, DELETE_REQUEST_CODE);
			}
		});
	}

	/**
	 * Replaces reminderList with a fresh list from the database and attaches a new adapter over
	 * it, so the view and the indexes used later refer to the same list.
	 */
	private void init() {
		reminderList.clear();
		ReminderDb db = ReminderDb.getInstance(this);
		reminderList = db.getAllReminders();
		db.close();

		Adapter adapter = new Adapter(this, R.layout.reminder_row, reminderList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("position", position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == DELETE_REQUEST_CODE && resultCode == RESULT_OK) {
			ReminderManager manager=new ReminderManager(this);
			// The alarms are cancelled while the entry is still in reminderList, because its row
			// id is read from there; the list is rebuilt only after the row is deleted.
			manager.cancelReminder(reminderList.get(position).getReminderRowId());
			manager.cancelReminderIfExists(reminderList.get(position).getReminderRowId()+"1");
			
			ReminderDb db = ReminderDb.getInstance(this);
			db.deleteData(reminderList.get(position).getReminderRowId());
			db.close();
			init();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void startManagingCursor(Cursor c) {
		if (Build.VERSION.SDK_INT < 11)
			super.startManagingCursor(c);
	}

	/**
	 * Shows only each reminder's heading; a row view is inflated once and then reused through
	 * convertView.
	 */
	private class Adapter extends ArrayAdapter<Reminder> {
		private Context ctx;

		public Adapter(Context context, int resource,
				ArrayList<Reminder> reminderList) {
			super(context, resource, reminderList);
			ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.reminder_row, null);
			}

			TextView heading = (TextView) convertView.findViewById(R.id.title);

			// Reads the outer reminderList, which is the same list passed to the superclass in
			// init, so the indexes match the displayed rows.
			heading.setText(reminderList.get(position).getReminderHeading());

			return convertView;
		}

	}
}
