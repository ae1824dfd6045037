/*
 * Lists all reminders and opens AddReminder for the tapped one, passing its row id. When
 * AddReminder returns RESULT_OK, the list is reloaded and the reminder's alarm is set again from
 * the date and time now stored, so the schedule follows the edit. The tapped row id is held in
 * rowId between the click and the result.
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

import in.velsario.ExpenseManager.R;
import in.velsario.ExpenseManager.db.ReminderDb;
import in.velsario.model.Reminder;

import java.util.ArrayList;
import java.util.Calendar;

public class EditReminder extends Activity {

	private final int EDIT_REQUEST_CODE = 111;
	private ListView listView = null;
	ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
	/**
	 * Row id of the reminder being edited; updateReminder reads it, so a click must set it before
	 * a result arrives.
	 */
	private String rowId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_reminder);

		listView = (ListView) findViewById(R.id.listView1);

		init();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				rowId = reminderList.get(pos).getReminderRowId();
				Intent i = new Intent(EditReminder.this, AddReminder.class);
				i.putExtra("rowId", "" + rowId);
				startActivityForResult(i, EDIT_REQUEST_CODE);
			}
		});
	}

	/**
	 * Rebuilds reminderList from the database and attaches a new adapter over it; the click
	 * handler indexes this same list.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
			init();
			// Runs after AddReminder has saved, so the alarm is built from the edited values.
			updateReminder();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the reminder and copies year, month and day from its stored date, plus hour and minute
	 * from its time string, onto a fresh Calendar. The result, in milliseconds, goes to
	 * ReminderManager under the reminder's row id.
	 */
	private void updateReminder() {
		ReminderDb db = ReminderDb.getInstance(this);
		Reminder reminder = db.getReminder(rowId);
		db.close();

		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTime(reminder.getReminderDate());

		int mMonth = tempCalendar.get(Calendar.MONTH);
		int mDay = tempCalendar.get(Calendar.DAY_OF_MONTH);
		int mYear = tempCalendar.get(Calendar.YEAR);

		// The time is split on the colon, so 18:30 gives hour 18 and minute 30; the string needs
		// at least two colon-separated numbers.
		String[] time = reminder.getReminderTime().split(":");
		int mhourOfDay = Integer.parseInt(time[0]);
		int mMinute = Integer.parseInt(time[1]);

		// Calendar set to the date and time stored for the reminder
		Calendar calendar = Calendar.getInstance();
		// Only these five fields are set, and the rest keep the values from the moment the
		// Calendar was created. MONTH is zero-based in both Calendars, so copying it keeps the
		// same month.
		calendar.set(Calendar.MONTH, mMonth);
		calendar.set(Calendar.DAY_OF_MONTH, mDay);
		calendar.set(Calendar.YEAR, mYear);
		calendar.set(Calendar.HOUR_OF_DAY, mhourOfDay);
		calendar.set(Calendar.MINUTE, mMinute);

		ReminderManager manager = new ReminderManager(this);
		manager.setReminder(reminder.getReminderRowId(),
				calendar.getTimeInMillis());

	}

	@Override
	public void startManagingCursor(Cursor c) {
		if (Build.VERSION.SDK_INT < 11)
			super.startManagingCursor(c);
	}

	/**
	 * Shows each reminder's heading from the outer reminderList, which is the same list given to
	 * the superclass in init; a row view is inflated once and then reused.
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

			heading.setText(reminderList.get(position).getReminderHeading());

			return convertView;
		}

	}

}
