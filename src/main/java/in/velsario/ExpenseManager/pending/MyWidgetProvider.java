package in.velsario.ExpenseManager.pending;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Home screen widget with quick add, camera and detailed add buttons; UpdateWidgetService binds
 * the buttons of every placed widget.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	/**
	 * appWidgetIds goes unused: the service starts once per update and binds the buttons of every
	 * placed widget itself.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		context.startService(new Intent(context.getApplicationContext(),
				UpdateWidgetService.class));
	}

}
