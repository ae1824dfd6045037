/*
 * Rebuilds every home-screen widget of MyWidgetProvider so that its three buttons open the add
 * screens: quick add and camera both go to AddEditWidgetTransaction, and the add button goes to
 * AddEditTransaction. Each intent carries a VALUE extra that names the button, plus isEdit set to
 * false, for the opened screen to read. After one pass over all widget ids, the service stops
 * itself.
 */
package in.velsario.ExpenseManager.pending;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import in.velsario.ExpenseManager.AddEditTransaction;
import in.velsario.ExpenseManager.R;

public class UpdateWidgetService extends Service {
	private static final String LOG = "velsario";

	@Override
	public void onStart(Intent intent, int startId) {

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplicationContext());

		ComponentName thisWidget = new ComponentName(getApplicationContext(),
				MyWidgetProvider.class);

		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		for (int widgetId : allWidgetIds) {

			RemoteViews remoteViews = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.widget_layout);
			/** defines intent For Explicit use */
			Intent quickIntent = new Intent(getApplicationContext(),
					AddEditWidgetTransaction.class);
			Intent detailIntent = new Intent(getApplicationContext(),
					AddEditTransaction.class);
			Intent cameraIntent = new Intent(getApplicationContext(),
					AddEditWidgetTransaction.class);
			// Tells the started screen which widget button was used
			quickIntent.putExtra("VALUE", "QUICK");
			quickIntent.putExtra("isEdit", "false");

			detailIntent.putExtra("VALUE", "DETAIL");
			detailIntent.putExtra("isEdit", "false");

			cameraIntent.putExtra("VALUE", "CAMERA");
			cameraIntent.putExtra("isEdit", "false");

			// Puts intents in Pendingintents so it can wait for random user
			// event
			PendingIntent addWidgetPendingIntentQuick = PendingIntent
					.getActivity(getApplicationContext(), 101, quickIntent, 0);

			// The distinct request codes 101, 102 and 103 keep the three PendingIntents apart. The
			// quick and camera intents target the same class and differ only in extras, which
			// PendingIntent matching ignores, so a shared code would make both buttons fire the
			// same intent.
			PendingIntent addWidgetPendingIntentDetail = PendingIntent
					.getActivity(getApplicationContext(), 102, detailIntent, 0);
			PendingIntent addWidgetPendingIntentCamera = PendingIntent
					.getActivity(getApplicationContext(), 103, cameraIntent, 0);

			// if an event on widget button occur remoteviews will goto
			// pendingintents and knows which intent fires
			remoteViews.setOnClickPendingIntent(R.id.quick_add,
					addWidgetPendingIntentQuick);
			remoteViews.setOnClickPendingIntent(R.id.camera,
					addWidgetPendingIntentCamera);
			remoteViews.setOnClickPendingIntent(R.id.add,
					addWidgetPendingIntentDetail);

			appWidgetManager.updateAppWidget(widgetId, remoteViews);

		}
		
		// The service keeps no state between starts, so it stops as soon as the widgets are
		// updated.
		stopSelf();
		super.onStart(intent, startId);
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; any bind request gets null.
		return null;
	}

}
