/*
 * Android helper routines: building fragments and activity classes from class names, composing
 * URLs, filling on-screen labels from JSON, error alerts, sign-in redirects, intent extras, layout
 * sizing and file locations. getMapLabel relies on getLbId to learn what kind of view an id names;
 * errorHandle relies on convertClass, errorNotification and showDialog; addSessIntentValue relies
 * on splitUsingRegex; createImageFile relies on downloadFolder. The class holds no fields, so
 * calls need no order, but getMapLabel and getLbId cast the Context to Activity.
 */
package org.tortera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class AppSupport {
	/**
	 * Anything from the first ? on is dropped before loading, so a.B?id=5 loads a.B. A missing or
	 * non-instantiable class is printed and gives null; a class that is not a Fragment throws
	 * ClassCastException.
	 */
	public Fragment convertFragment(String fragmentName) {
		Fragment fragment = null;
		String name = "";
		try {
			// here converting string to class
			if(fragmentName.contains("?")) {
				name = fragmentName.substring(0, fragmentName.indexOf("?"));
				Class<?> fragmentClass = Class.forName(name);
				fragment = (Fragment) fragmentClass.newInstance();
			}else {
				Class<?> fragmentClass = Class.forName(fragmentName);
				fragment = (Fragment) fragmentClass.newInstance();
			}
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		return fragment;
	}

	/**
	 * Joins package and simple name with a dot, e.g. org.tortera and MainActivity give
	 * org.tortera.MainActivity; gives null, after printing the trace, when no such class exists.
	 */
	public static Class<?> convertClass(String importText,String activityName) {
		Class<?> newClass = null;
		try {
			newClass = Class.forName(importText+"."+activityName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return newClass;
	}

	public static String splitUsingRegex(String input, String resource) {
		String pattern = "(https?://)([^:^/]*)(:\\d*)?(.*)?";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(input);
		// A URL with no http or https scheme gives the resource path alone.
		if (!m.find()) {
			return resource == null ? "" : resource;
		}
		String urlPart = m.group(1) == null ? "" : m.group(1);
		String hostPart = m.group(2) == null ? "" : m.group(2);
		String portPart = m.group(3) == null ? "" : m.group(3);
		String pathPart = resource == null ? "" : resource;
		return urlPart+hostPart+portPart+pathPart;
	}

	/**
	 * key is appended as is, so it should already read name=value: page?a=1 with b=2 gives
	 * page?a=1&b=2, and page gives page?b=2.
	 */
	public static String urlFormat(String fragmentName,String key) {
		String result = "";
		// here getting fragment name
		if(fragmentName.contains("?")) {
			result = fragmentName+"&"+key;
		}else {
			result = fragmentName+"?"+key;
		}
		return result;
	}

	/**
	 * jsonLabels holds pairs, an id name then its text, hence the step of 2; an odd length makes
	 * get(i+1) throw, and non-string elements fail the casts. A view whose kind getLbId cannot
	 * tell yields an empty string and falls through the switch untouched.
	 */
	public void getMapLabel(String jsonLabels, Context context, String layout, Resources resources, String packageName) throws JSONException {
		JSONArray menuArr = new JSONArray(jsonLabels);
		int id;
		String strId;
		if(menuArr.length() > 0) {
			for(int i = 0;i < menuArr.length(); i = i+2) {
				id = resources.getIdentifier((String) menuArr.get(i), "id", packageName);
				strId = getLbId(layout,context,resources, packageName,id);
				switch(strId)
				{
					case "TextView":
						TextView txtLabel = ((Activity) context).findViewById(id);
						txtLabel.setText((CharSequence) menuArr.get(i+1) );
						break;
					case "EditText":
						EditText txtLabel1 = ((Activity) context).findViewById(id);
						txtLabel1.setText((CharSequence) menuArr.get(i+1) );
						break;
					case "Button":
						Button btnLabel = ((Activity) context).findViewById(id);
						btnLabel.setText((CharSequence) menuArr.get(i+1) );
						break;
				}
			}
		}
	}

	/**
	 * The layout name picks the container kind, tested in the order _T, _R, _L: a table searches
	 * the children of every row (each row needs an id and must be a TableRow), the others search
	 * direct children only. An unmatched id or layout name gives an empty string.
	 */
	public String getLbId(String layout,Context context,Resources resources, String packageName,int lbId) {
		String lbReturn = "";
		if(layout.contains("_T")) {
			TableLayout listLayout = ((Activity) context).findViewById(resources.getIdentifier(layout, "id", packageName));
			TableRow row;
			for(int i = 0; i < listLayout.getChildCount(); i ++) {
				row = ((Activity) context).findViewById(listLayout.getChildAt(i).getId());
				for(int j = 0; j < row.getChildCount(); j ++) {
					if(row.getChildAt(j).getId() == lbId ) {
						if( row.getChildAt(j).getClass().getName().contains("TextView")) {
							lbReturn = "TextView";
						}else if( row.getChildAt(j).getClass().getName().contains("EditText")) {
							lbReturn = "EditText";
						}else if( row.getChildAt(j).getClass().getName().contains("Button")) {
							lbReturn = "Button";
						}
						return lbReturn;
					}
				}
			}
		}else if(layout.contains("_R")) {
			RelativeLayout listLayout = ((Activity) context).findViewById(resources.getIdentifier(layout, "id", packageName));
			for(int i = 0; i < listLayout.getChildCount(); i ++) {
				if(listLayout.getChildAt(i).getId() == lbId ) {
					if( listLayout.getChildAt(i).getClass().getName().contains("TextView")) {
						lbReturn = "TextView";
					}else if( listLayout.getChildAt(i).getClass().getName().contains("EditText")) {
						lbReturn = "EditText";
					}else if( listLayout.getChildAt(i).getClass().getName().contains("Button")) {
						lbReturn = "Button";
					}
					break;
				}
			}
		}else if(layout.contains("_L")) {
			LinearLayout listLayout = ((Activity) context).findViewById(resources.getIdentifier(layout, "id", packageName));

			for(int i = 0; i < listLayout.getChildCount(); i ++) {
				if(listLayout.getChildAt(i).getId() == lbId ) {
					if( listLayout.getChildAt(i).getClass().getName().contains("TextView")) {
						lbReturn = "TextView";
					}else if( listLayout.getChildAt(i).getClass().getName().contains("EditText")) {
						lbReturn = "EditText";
					}else if( listLayout.getChildAt(i).getClass().getName().contains("Button")) {
						lbReturn = "Button";
					}
					break;
				}
			}
		}
		return lbReturn;
	}

	public void showDialog(Context context,String errorMsg) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(errorMsg);
		alertDialog.setPositiveButton("ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int id) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	/**
	 * Falls back to the default alarm sound when no notification sound is set; any failure is
	 * printed and never reaches the caller.
	 */
	public void errorNotification(Context context) {
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			if (notification == null) {
				notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			}
			Ringtone ringtone = RingtoneManager.getRingtone(context, notification);
			if (ringtone != null) {
				ringtone.play();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For code signin, MainActivity in the app's package starts with CLEAR_TOP, dropping
	 * activities above an existing instance, and NEW_TASK, which Android requires when context is
	 * not an Activity. Other codes sound and show errorMsg; an empty message does nothing.
	 */
	public void errorHandle(String host,String context_path,String code,String invalidateSess,String errorMsg,Context context){
		if(code.equals("signin")) {
			Intent intent = new Intent(context,convertClass(context.getPackageName(),"MainActivity"));
			// here clearing activities on top of MainActivity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// here sending the values as extras
			intent.putExtra("appOrgUrl", host);
			intent.putExtra("invalidateSess",invalidateSess);
			intent.putExtra("contextPath", context_path);
			context.startActivity(intent);
		} else {
			if(!errorMsg.equals("")) {
				errorNotification(context);
				showDialog(context,errorMsg);
			}
		}
	}

	public void addSessIntentValue(Intent intent, String urlPage, Uri urlData) {
		System.out.println("url in AppSupport: "+urlPage);
		// read screenType
		String strScrnType = AppStrFn.replaceNull(urlData.getQueryParameter("screenType"));
		// read orgUrl
		String strOrgUrl = AppStrFn.replaceNull(urlData.getQueryParameter("orgUrl"));
		// read context path
		String strContextPath = AppStrFn.replaceNull(urlData.getQueryParameter("contextPath"));
		// read orgdbVisible
		String strOrgDbVisible = AppStrFn.replaceNull(urlData.getQueryParameter("orgdbVisible"));
		// here getting full context path
		String strFullContextPath=splitUsingRegex(urlPage,strContextPath);

		intent.putExtra("orgUrl", strOrgUrl);
		intent.putExtra("contextPath", strFullContextPath);
		intent.putExtra("screenType", strScrnType);
		intent.putExtra("orgdbVisible", strOrgDbVisible);
	}

	/**
	 * Converts dp to pixels, truncating: 12 dp at density 2.0 gives 24.
	 */
	public int setTextViewPaddingDP(int pixel,Resources res){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, res.getDisplayMetrics());
	}

	/**
	 * Takes left, right, top, bottom while setMargins wants left, top, right, bottom, hence the
	 * reordering. The view's layout params must be MarginLayoutParams or the cast throws.
	 */
	public static void setMargin(View view, int left, int right, int top, int bottom) {
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		mlp.setMargins(left, top, right, bottom);
		view.setLayoutParams(mlp);
	}
	
	/**
	 * A non-blank folderName, whose text is otherwise unused, gives Downloads/<app_name>, created
	 * if missing; else a non-blank photoName gives that file in the app's external files
	 * directory, deleted if present and not recreated; else that directory itself, created if
	 * missing.
	 */
	public static File downloadFolder(Context context,String folderName,String photoName) {
		File folder;
		if(!AppStrFn.isNull(folderName)) {
			String appName = context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
			folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + appName +"/");
		    if(!folder.isDirectory()) {
		    	  folder.mkdirs();
			}
		}else {
			if(!AppStrFn.isNull(photoName)) {
				folder = new File(context.getExternalFilesDir(null), photoName);
				// if exist then delete
				if(folder.exists()) {
					folder.delete();
				}
			}else {
				folder = new File("" + context.getExternalFilesDir(null));
				// Make sure the folder exists
				if (!folder.isDirectory()) {
					folder.mkdirs();
				}
			}
		}
		return folder;
	}

	 public static File createImageFile(Context context) throws IOException {
		 System.out.println("inside createImageFile.....05");
		// createTempFile adds a random part after the img_ prefix and stamp, so two calls in one
		// second still differ; ex selects the Downloads/<app_name> branch, and the file is created
		// empty.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		 File image = File.createTempFile(
				 "img_"+timeStamp+"_",  /* prefix */
				 ".jpg",         /* suffix */
				 downloadFolder(context,"ex",null)      /* directory */
		 );

		 return image;
	 }
}
