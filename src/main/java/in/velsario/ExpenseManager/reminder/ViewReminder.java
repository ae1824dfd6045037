/*
 * Shows the reminders read from ReminderDb as a list and, on a tap, starts ReminderItemShow with
 * the tapped reminder's row id. onCreate sets the layout, then init loads reminderList and binds
 * the adapter to it. The click listener and the adapter both index that same field by position, so
 * it must be filled before either runs.
 */
package in.velsario.ExpenseManager.reminder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.ReminderDb;
import in.velsario.model.Reminder;

import java.util.ArrayList;

/**
 * Lists all reminders; tapping one opens its details in ReminderItemShow.
 */
public class ViewReminder extends Activity {

	private ListView listView = null;
	ArrayList<Reminder> reminderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_reminder);

		listView = (ListView) findViewById(R.id.listView1);

		init();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Intent i = new Intent(ViewReminder.this, ReminderItemShow.class);
				// The row id is passed as a string extra, made by joining it to an empty string.
				i.putExtra("rowId", "" + reminderList.get(pos).getReminderRowId());
				startActivity(i);
			}
		});
	}

	private void init() {
		ReminderDb db = ReminderDb.getInstance(this);
		reminderList = db.getAllReminders();
		// The database is closed right after the read, so the adapter works only from the
		// in-memory list, which stays as read until init runs again.
		db.close();

		Adapter adapter = new Adapter(this, R.layout.reminder_row, reminderList);
		listView.setAdapter(adapter);
	}

	private class Adapter extends ArrayAdapter<Reminder> {
		private Context ctx;

		public Adapter(Context context, int resource,
				ArrayList<Reminder> reminderList) {
			super(context, resource, reminderList);
			ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when the list offers one and inflates reminder_row only
			// otherwise; only the title text is set on it.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.reminder_row, null);
			}

			TextView heading = (TextView) convertView.findViewById(R.id.title);

			heading.setText(reminderList.get(position).getReminderHeading());

			return convertView;
		}

	}

}
