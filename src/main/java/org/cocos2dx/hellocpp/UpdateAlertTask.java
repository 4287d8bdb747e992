/*
 * Checks in the background whether a newer version of the app is published and, if so, shows an
 * upgrade dialog. doInBackground fetches JSON from a market endpoint, compares its "version" with
 * the installed versionName part by part, and keeps the context and the release notes in fields.
 * onPostExecute then reads those fields on the UI thread to build the dialog.
 */
package org.cocos2dx.hellocpp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.dorratro.t20cricket.R;

import java.util.StringTokenizer;

import org.json.JSONObject;

public class UpdateAlertTask extends AsyncTask<Context, Void, Boolean> {
    
	private Context activity;
	private String whatsNew;
	
	@Override
	protected Boolean doInBackground(Context... params) {
		activity = params[0];
		// The endpoint can be overridden through the "market.url" system property; the package
		// name is sent as the app parameter.
		String url = System.getProperty("market.url", "https://androidquery.appspot.com/api/market") + "?app=" + activity.getPackageName();
		try {
			JSONParser jsonParser = new JSONParser();
			JSONObject jsonObject = jsonParser.getJSONFromUrl(url);
			String verL = jsonObject.getString("version");
			String verC = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			// Two-part versions such as "1.2" or "1.10" become "1.2.0" or "1.10.0", so both sides
			// split into three parts.
			if (verC.split("\\.").length == 2) {
				verC = verC + ".0";
			}
			if (verL.split("\\.").length == 2) {
				verL = verL + ".0";
			}
			StringTokenizer tokenizerL = new StringTokenizer(verL, ".");
			StringTokenizer tokenizerC = new StringTokenizer(verC, ".");
			// Example: installed "1.2" becomes "1.2.0" against latest "1.3.1"; 1 equals 1, then 2
			// < 3 returns true; if all parts are equal the loop ends and the result is false.
			while (tokenizerC.hasMoreTokens()) {
				String tC = tokenizerC.nextToken();
				String tL = tokenizerL.nextToken();
				if (Integer.parseInt(tC) < Integer.parseInt(tL)) {
					JSONObject dialog = jsonObject.getJSONObject("dialog");
					whatsNew = dialog.getString("wbody");
					return true;
				} else if (Integer.parseInt(tC) > Integer.parseInt(tL)) {
				    return false;
				}
			}
		} catch (Exception e) {
			// Any failure, including a non-numeric part or a latest version with fewer parts than
			// the installed one, ends here and gives false, so no dialog appears.
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// whatsNew is set only on the path that returns true, so it is read only here.
		if (result) {
			AlertDialog.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
			} else {
				builder = new AlertDialog.Builder(activity);
			}
			builder.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					// The market scheme opens this package's page in the store app.
					i.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
					activity.startActivity(i);
				}
			});
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			builder.setTitle("Upgrade Notice");
			// Line breaks in the notes arrive as "<br/>" tags and are turned into newlines for the
			// plain-text message.
			builder.setMessage(whatsNew.replace("<br/>", "\n"));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
}
