/*
 * Stateless static helpers used across the app: JSON conversion with a Gson whose Date reading
 * goes through the ISO-8601 formatter below, date formatting and parsing, SQL placeholder
 * building, URL and role-string parsing, storage and network queries, and small Android UI and
 * intent shortcuts. The methods share no mutable state, and each date helper builds its own
 * SimpleDateFormat per call, so no formatter instance is shared between callers. Most methods are
 * independent; the role check chains processRoles, isSpecialChar and isIncluded, and the Gson
 * deserializer relies on getISO8601DateFormatter.
 */
package ch.selnorix.medactamore.core;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import ch.selnorix.medactamore.R;
import ch.selnorix.medactamore.model.Contact;
import ch.selnorix.medactamore.model.POIReserved;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.loopj.android.http.Base64;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Utility {

	private static final String TAG = "Utility";

	public static Gson getGsonObject() {

		JsonDeserializer<Date> deserializer = new JsonDeserializer<Date>() {
			@Override
			public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
				String date = json.getAsString();
				// An empty string or a value the formatter cannot parse yields the current time
				// instead of failing, so a bad date never aborts parsing of the whole object.
				if (date == null || date.isEmpty() || date.equals("")) {
					return new Date();
				} else {
					SimpleDateFormat simpleDateFormatISO = Utility.getISO8601DateFormatter();
					try {
						return simpleDateFormatISO.parse(date);
					} catch (ParseException e) {
						e.printStackTrace();
						return new Date();
					}
				}

			}
		};

		GsonBuilder builder = new GsonBuilder();
		builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		builder.excludeFieldsWithoutExposeAnnotation();
		builder.registerTypeAdapter(Date.class, deserializer);
		return builder.create();
	}

	/**
	 * Returns comma-separated "?" markers for an IN clause, e.g. length 3 gives "?,?,?" with
	 * capacity 3*2-1 = 5 characters; zero or negative lengths give an empty string.
	 */
	public static String createSQLQueryPlaceholders(int length) {
		if (length < 1) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder(length * 2 - 1);
			sb.append("?");
			for (int i = 1; i < length; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}

	public static SweetAlertDialog getDefaultLoadingDialog(Context context, String message) {
		int colorLoading = ContextCompat.getColor(context, R.color.loadingDefaultColor);
		SweetAlertDialog loadingDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		loadingDialog.getProgressHelper().setBarColor(colorLoading);
		loadingDialog.setTitleText(message);
		loadingDialog.setTitleColor(colorLoading);
		loadingDialog.setCancelable(false);
		return loadingDialog;
	}

	public static Snackbar getDefaultMessageDialog(Context context, View view, String message) {
		int colorNormal = ContextCompat.getColor(context, R.color.loadingDefaultColor);
		Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
		View snackView = snackbar.getView();
		snackView.setBackgroundColor(colorNormal);
		return snackbar;
	}

	/**
	 * The 'Z' is a literal, so parsing accepts only that exact suffix; setting GMT makes the
	 * literal true for formatted output.
	 */
	public static SimpleDateFormat getISO8601DateFormatter() {
		SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		simpleDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return simpleDateFormatter;
	}

	public static SimpleDateFormat getISO8601DateFormatterWithMilli() {
		SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		simpleDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return simpleDateFormatter;
	}

	public static String convertDateToStringISO8601Formatted(Date date) {
		SimpleDateFormat simpleDateFormat = Utility.getISO8601DateFormatter();
		return simpleDateFormat.format(date);
	}

	/**
	 * No time zone is set here, so the device default zone is used, unlike
	 * convertDateToStringRenderWithHour.
	 */
	public static String convertDateToString(Date date, boolean includeHour) {
		String pattern = "yyyy/MM/dd";
		if (includeHour) {
			pattern += " HH:mm";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * Returns null when the text does not match the GMT pattern, so callers must check the result.
	 */
	public static Date convertStringToDate(String stringDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = null;
		try {
			date = sdf.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}


	public static String convertDateToStringRender(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
		return sdf.format(date);
	}

	public static String convertDateToStringRenderWithHour(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy - HH:mm");
		sdf.setTimeZone(GlobalConstants.timeZone);
		return sdf.format(date);
	}

	public static void openMailIntent(String email, Context context) {
		if (isStringEmpty(email)) {
			return;
		}

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		context.startActivity(Intent.createChooser(emailIntent, null));
	}

	public static void openMapIntent(double latitude, double longitude, Context context) {
		String uri = String.format(Locale.ENGLISH, "google.navigation:q=%f,%f", latitude, longitude);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		context.startActivity(intent);
	}

	public static void openPhoneIntent(String phone, Context context) {
		if (isStringEmpty(phone)) {
			return;
		}

		Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
		phoneIntent.setData(Uri.parse("tel:" + phone));
		context.startActivity(phoneIntent);
	}

	/**
	 * Each value is cast to long before multiplying to avoid int overflow, e.g. 1,000,000 blocks
	 * of 4096 bytes is 4,096,000,000, above the int range.
	 */
	public static long getStorageInfoTotal() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		return (long) stat.getBlockCount() * (long) stat.getBlockSize();
	}

	public static long getStorageInfoAvailable() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
	}

	public static long getStorageInfoUsed() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		long bytesAvailable = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
		long bytesTotal = (long) stat.getBlockCount() * (long) stat.getBlockSize();
		return bytesTotal - bytesAvailable;
	}

	/**
	 * Picks the unit by thresholds and divides by powers of 1024, e.g. 1500 gives 1500/1024 =
	 * "1.46KB"; String.format uses the default locale, so the decimal separator can be a comma.
	 */
	public static String convertToSize(long size) {
		if (size < 1000) {
			return size + "bytes";
		} else if (size < 1024000) {
			return String.format("%.2f", size / 1024f) + "KB";
		} else if (size < 1048576000) {
			return String.format("%.2f", size / 1048576f) + "MB";
		} else
			return String.format("%.2f", size / 1073741824f) + "GB";
	}

	public static String convertStringToBase64(String str) {

		return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
	}

	public static boolean isStringEmpty(String value) {
		return (value == null) || (value.equals(""));
	}

	/**
	 * Returns the text after the last '/', e.g. "a/b/c.pdf" gives "c.pdf"; a trailing slash gives
	 * "" and input without a slash is returned unchanged.
	 */
	public static String getFileNameFromUrl(String url) {
		if (url != null && url.contains("/")) {
			url = url.substring(url.lastIndexOf('/') + 1);
		}
		return url;
	}

	public static String getEndPointNameFromUrl(String url) {
		if (url != null && url.contains("/")) {
			url = url.substring(url.lastIndexOf('/') + 1);
			String[] urlArray = url.split("\\?");
			url = urlArray[0];
		}
		return url;
	}

	/**
	 * Both strings are dot-delimited role lists; a document with no roles is open to everyone,
	 * otherwise one shared role is enough, so an empty user role string is denied whenever the
	 * document has roles.
	 */
	public static boolean userIsAuthorized(String userRoles, String docRoles) {
		boolean isAuthorized;
		String[] userRolArray = processRoles(userRoles, ".");
		String[] docRolArray = processRoles(docRoles, ".");
		if (docRolArray.length == 0) {
			isAuthorized = true;
		} else {
			isAuthorized = isIncluded(userRolArray, docRolArray);
		}
		return isAuthorized;
	}

	/**
	 * Trims one leading and one trailing separator before splitting, e.g. ".admin.user." with "."
	 * gives ["admin", "user"]; empty input gives a zero-length array.
	 */
	public static String[] processRoles(String roles, String segment) {
		if (TextUtils.isEmpty(roles) || TextUtils.isEmpty(segment)) {
			return new String[0];
		}
		if (roles.startsWith(segment)) {
			roles = roles.substring(segment.length(), roles.length());
		}

		if ((roles.endsWith(segment))) {
			roles = roles.substring(0, roles.length() - segment.length());
		}
		// A single non-alphanumeric separator is escaped so split treats it literally; a longer
		// separator is used as a raw regex.
		String regex = isSpecialChar(segment) ? String.format("\\%s", segment) : segment;
		return roles.split(regex);
	}

	/**
	 * matches() needs the whole string to match one character class, so only a one-character
	 * string that is not a letter, digit or space returns true.
	 */
	private static boolean isSpecialChar(String string) {
		String characters = "[^a-z0-9 ]";
		Pattern pattern = Pattern.compile(characters, Pattern.CASE_INSENSITIVE);
		return pattern.matcher(string).matches();
	}

	private static boolean isIncluded(String[] array1, String[] array2) {
		for (String value1 : array1) {
			for (String value2 : array2) {
				if (value1.equals(value2)) {
					return true;
				}
			}
		}
		return false;
	}

	public static String[] convertListStringToArray(List<String> listString) {
		return listString.toArray(new String[listString.size()]);
	}

	/**
	 * Returns [value, url without that parameter], e.g. key "a" on "h/p?a=1&b=2" gives ["1",
	 * "h/p?b=2"]; empty key or url gives two nulls, a url without '?' returns null, and a missing
	 * key leaves both entries null.
	 */
	public static String[] getParameterValue(String key, String url) {
		String[] returnValue = new String[2];
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
			return returnValue;
		}
		String[] array = url.split("\\?");
		if (array.length < 2) {
			return null;
		}
		String allKeysValues = array[1];
		String urlWithOutParam = array[0];
		String[] allUniqParam = allKeysValues.split("&");
		List<String> listAllUniqParam = new ArrayList<>(Arrays.asList(allUniqParam));
		for (String actualKeyValue : listAllUniqParam) {
			// Matching on "key=" keeps "ab=3" from matching key "a"; only the first match is
			// handled.
			if (actualKeyValue.startsWith(key + "=")) {
				// The value is everything after "key=".
				int startIndex = key.length() + 1;
				String value = actualKeyValue.substring(startIndex);
				returnValue[0] = value;
				// The break below is required because removing from the list during this for-each
				// would otherwise throw ConcurrentModificationException on the next iteration.
				listAllUniqParam.remove(actualKeyValue);
				String newUrl;
				Iterator<String> it = listAllUniqParam.iterator();
				if (!it.hasNext()) {
					newUrl = urlWithOutParam;
				} else {
					newUrl = String.format("%s?%s", urlWithOutParam, it.next());
					while (it.hasNext()) {
						newUrl = String.format("%s&%s", newUrl, it.next());
					}
				}
				returnValue[1] = newUrl;
				break;
			}
		}
		return returnValue;
	}

	/**
	 * Uses the application context's display metrics and truncates, e.g. 10 dp at density 2.625
	 * gives 26.25, returned as 26.
	 */
	public static int getPxFromDP(int value) {

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, App.getContext().getResources().getDisplayMetrics());
	}

	/**
	 * Below Android Q the deprecated NetworkInfo is checked for a live connection; from Q on any
	 * non-null active network counts, without checking that it actually reaches the internet.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
					isAvailable = activeNetwork != null && activeNetwork.isConnected();
				} else {
					if (cm.getActiveNetwork() != null) {
						isAvailable = true;
					}
				}
			}

		}
		return isAvailable;
	}

	public static String getAppVersionDescription() {
		return "1.7.3p";
	}

	public static int getDeviceWidth(Activity act) {
		Display d = act.getWindowManager().getDefaultDisplay();
		Point p = new Point();
		d.getSize(p);
		return p.x;
	}

	public static List<LatLng> getPOIsPositions(List<POIReserved> pois) {
		List<LatLng> positions = new ArrayList<>();
		for (POIReserved poi : pois) {
			positions.add(new LatLng(poi.latitude, poi.longitude));
		}
		return positions;
	}

	/**
	 * Switching on a null type throws NullPointerException; any type other than those listed gets
	 * the default icon.
	 */
	public static Bitmap getPoiImage(POIReserved poi, Context context) {
		Bitmap bitmapImage;
		switch (poi.type) {
			case "hotel":
				bitmapImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_location1_poi);

				break;
			case "hospital":
				bitmapImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_location3_poi);

				break;

			default:
				bitmapImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_location3_poi);
				break;
		}
		return bitmapImage;
	}


	public static Bitmap getContactImage(Contact contact, Context context) {
		Bitmap bitmapImage;
		switch (contact.type) {
			case "hotel":
				bitmapImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contatti_hotel);

				break;
			case "hostess":
				bitmapImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contatti_service);

				break;


			default:
				bitmapImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contatti_hotel);
				break;
		}
		return bitmapImage;
	}

	/**
	 * Does nothing when no view has focus, because the keyboard is hidden through the focused
	 * view's window token.
	 */
	public static void hideKeyboard(Context context, Activity activity) {
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Truncates to midnight in the device default time zone, so the same instant can map to
	 * different days on devices in different zones.
	 */
	public static Date getZeroTimeDate(Date fecha) {
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(fecha);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	/**
	 * Tints the indeterminate drawable with colorPrimary using the colour API each level supports:
	 * Resources.getColor without a theme before M, PorterDuff with a theme before Q, and
	 * BlendModeColorFilter from Q on.
	 */
	public static void setColorFilter(Resources resources, ProgressBar progressBar){
		if(progressBar==null){
			return;
		}
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
		}
		else{
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){
				progressBar.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.colorPrimary, null), PorterDuff.Mode.MULTIPLY);
			}
			else{
				progressBar.getIndeterminateDrawable().setColorFilter(new BlendModeColorFilter(resources.getColor(R.color.colorPrimary, null), BlendMode.MULTIPLY));
			}
		}
	}

	/**
	 * Channels exist only from Android O, so older versions skip this; notifications posted to
	 * this channel must use the same "general_channel" id.
	 */
	public static void createNotificationsChannel(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create the NotificationChannel
			String name = activity.getString(R.string.notifications_channel_name);
			String description = activity.getString(R.string.notifications_channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel("general_channel", name, importance);
			channel.setDescription(description);

			// Register the channel with the system. You can't change the importance
			// or other notification behaviors after this.
			NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
	}
}
