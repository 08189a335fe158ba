/*
 * Parses one YouTube playlist item JSON into title, description, video id, a thumbnail URL and
 * size, and a yyyy-MM-dd date. The constructor reads the snippet fields, picks a thumbnail through
 * pickThumbnail, and reformats publishedAt through getNestedStringOrEmpty and formatDate. All
 * display fields are assigned together at the end, so a JSONException leaves the strings null and
 * the sizes zero, and sets errorFetch, which callers read through hasFetchError.
 */
package dk.velrotor.youtube.util;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Screen;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeContentItem implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private final String TAG = YoutubeContentItem.class.getSimpleName();

	/**
	 * Returned by orEmpty in place of a null input.
	 */
	private String mEmpty;
	
	private String mTitle;
	private String mDescription;

	/**
	 * Width and height are -1 when the chosen thumbnail object lacks them.
	 */
	private int mVideoImageWidth;
	private int mVideoImageHeight;
	private String mVideoImageThumb;
	private String mVideoId;

	private String mDate;
	
	private boolean errorFetch = false;

	/**
	 * Constant names match keys under snippet.thumbnails, because lookups use name().
	 */
	public enum ThumbnailSize {medium, high, standard, maxres};
    
 	public YoutubeContentItem(JSONObject json) {
		mEmpty = "";
		String title = null;
		String description = null;
		String videoId = null;
		String time = null;
		try {
			JSONObject snippet = json.getJSONObject("snippet");
			title = snippet.getString("title");
			description = snippet.getString("description");
			JSONObject resourceId = snippet.getJSONObject("resourceId");
			videoId = resourceId.getString("videoId");
			// The lenient helper turns a missing publishedAt into an empty string, which
			// formatDate cannot parse, so the date then falls back to the current time.
			time = getNestedStringOrEmpty(json, "snippet", "publishedAt");
			time = formatDate(time, "yyyy-MM-dd");

			JSONObject thumbnailObject = pickThumbnail(snippet);

			mTitle = title;
			mDescription = description;
			// optString yields an empty string when the chosen thumbnail has no url.
			mVideoImageThumb = thumbnailObject.optString("url");;
			mVideoImageWidth = thumbnailObject.optInt("width", -1);
			mVideoImageHeight = thumbnailObject.optInt("height", -1);
			mVideoId = videoId;
			mDate = time;
		} catch (JSONException e) {
			orEmpty(title);
			orEmpty(description);
			new JSONObject();
			orEmpty(videoId);
			orEmpty(time);
			
			errorFetch = true;
		}
	}
	
	private String orEmpty(String input) {
		if (input == null) {
			return mEmpty;
		}
		return input;
	}

	/**
	 * Tries standard only on large screens, then high, then medium, then default. If none exist,
	 * the final getJSONObject throws JSONException and the constructor falls into its catch.
	 */
	private JSONObject pickThumbnail(JSONObject snippet) throws JSONException {
		// prioritize Thumnails
		JSONObject jObjectThumbnails = snippet.getJSONObject("thumbnails");
		ThumbnailSize maxSize = ThumbnailSize.standard;
		if (jObjectThumbnails.has(maxSize.name()) && Screen.isLargeScreen()) {
			return jObjectThumbnails.getJSONObject(maxSize.name());
		}

		ThumbnailSize medSize = ThumbnailSize.high;
		if (jObjectThumbnails.has(medSize.name())) {
			return jObjectThumbnails.getJSONObject(medSize.name());
		}

		ThumbnailSize lowSize = ThumbnailSize.medium;
		if (jObjectThumbnails.has(lowSize.name())) {
			return jObjectThumbnails.getJSONObject(lowSize.name());
		}

		return jObjectThumbnails.getJSONObject("default");
	}
	
	/**
	 * Walks every key but the last as nested objects and reads the last as a string, so the path
	 * ("snippet", "publishedAt") reads json.snippet.publishedAt. An empty path throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getNestedString(JSONObject jsonObject, String... path) throws JSONException {
	    for (int i = 0; i < (path.length - 1); ++i) {
	        jsonObject = jsonObject.getJSONObject(path[i]);
	    }

	    return jsonObject.getString(path[path.length - 1]);
	}
	
	/**
	 * Parses a UTC timestamp and reformats it with formatTo. The output formatter uses the default
	 * time zone, so a time near UTC midnight can print as the neighbouring day. A null date throws
	 * NullPointerException, which is not caught.
	 */
	public String formatDate(String date, String formatTo) {
		Date pDate = new Date(); // fallback to now
		try {
			// A dot means fractional seconds, so the pattern with .S is chosen; otherwise the
			// pattern has whole seconds only.
			String pattern = date.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.S'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'";
			SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.getDefault());
			parser.setTimeZone(TimeZone.getTimeZone("UTC"));
			pDate = parser.parse(date);
		} catch (ParseException e) {
			// Parsing failed, so pDate keeps the current time and a date string is still returned.
			L.e(TAG, "Could not parse to Date object", e);
		}

		SimpleDateFormat sdf = new SimpleDateFormat(formatTo, Locale.getDefault());
		return sdf.format(pDate);
	}
	
	
    /**
     * Logs the s1 string resource followed by each key and a comma, then returns an empty string
     * instead of throwing.
     */
    public String getNestedStringOrEmpty(JSONObject jsonObject, String... path) {
	    try {
    	    return getNestedString(jsonObject, path);
	    }catch(JSONException e){
	        StringBuilder message = new StringBuilder(Application.getVR().getString(R.string.s1));
	        for (String s : path) {
                message.append(s);
                message.append(',');
            }

	        L.d(TAG,message.toString());
	        return "";
	    }
	}


	

	public String getTitle() {
		return mTitle;
	}

	public String getDate() {
		return mDate;
	}

	public String getVideoImageThumb() {
		return mVideoImageThumb;
	}

	public String getVideoId() {
		return mVideoId;
	}

	/**
	 * True when constructor parsing failed; the getters then return null.
	 */
	public boolean hasFetchError() {
		return errorFetch;
	}

}
