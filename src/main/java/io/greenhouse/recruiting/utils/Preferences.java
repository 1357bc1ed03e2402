/*
 * Wraps the app's default SharedPreferences and stores server URLs, notification tokens and
 * app-review rejection choices under keys read from string resources through the held Context.
 * Every setter commits with apply(), which writes to disk asynchronously but updates the in-memory
 * values at once, so a getter called right after a setter sees the new value. Getters return a
 * default when the key is absent: null for most strings, a build-time default for the auth URL,
 * and -1 for ids. The notification-token, rejection-time and id setters remove the key on null or
 * negative input, so the getter falls back to that default.
 */
package io.greenhouse.recruiting.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import io.greenhouse.recruiting.BuildConfig;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.appreview.RejectionRequest;

public class Preferences
{
	private final SharedPreferences preferences;
	/**
	 * Needed on every access to resolve the resource-backed key names.
	 */
	private final Context ctx;

	public Preferences(Context ctx)
	{
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

		this.ctx = ctx;
	}

	/**
	 * Removes every key, including URLs and both tokens, so afterwards getBaseAuthUrl returns the
	 * build default and the other getters return null or -1.
	 */
	public void clearAll()
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.apply();
	}

	public String getApiUrl()
	{
		return preferences.getString(ctx.getString(R.string.pref_key_api_url), null);
	}

	public String getBaseWebviewUrl()
	{
		return preferences.getString(ctx.getString(R.string.pref_key_app_url), null);
	}

	public String getBaseAuthUrl()
	{
		// Unlike the other URL getters, this one never returns null unless null is stored
		// explicitly, because it falls back to the build-time auth URL.
		return preferences.getString(ctx.getString(R.string.pref_key_auth_url), BuildConfig.DEFAULT_AUTH_URL);
	}

	public void setApiUrl(String url)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ctx.getString(R.string.pref_key_api_url), url);
		editor.apply();
	}

	public void setAppUrl(String url)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ctx.getString(R.string.pref_key_app_url), url);
		editor.apply();
	}

	public void setAuthUrl(String url)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ctx.getString(R.string.pref_key_auth_url), url);
		editor.apply();
	}

	/**
	 * Read back by the notification registration check, which compares the current messaging token
	 * against this value.
	 */
	public void setRegisteredNotificationToken(String token)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ctx.getString(R.string.registered_notification_token_preference_key), token);
		editor.apply();
	}

    public void setNotificationToken(String token)
    {
        SharedPreferences.Editor editor = preferences.edit();
        String key = (ctx.getString(R.string.notification_token_preference_key));
		// A null token deletes the key, so getNotificationToken returns its null default.
		if(token == null) {
			editor.remove(key);
		}
		else {
			editor.putString(key, token);
		}
        editor.apply();
    }

    public String getNotificationToken()
    {
        return preferences.getString(ctx.getString(R.string.notification_token_preference_key), null);
    }

    public String getRegisteredNotificationToken()
	{
		return preferences.getString(ctx.getString(R.string.registered_notification_token_preference_key), null);
	}

	/**
	 * Returns null when nothing is stored; otherwise parses the stored text with
	 * RejectionTime.fromString, the counterpart of the toString used by the setter.
	 */
	public RejectionRequest.RejectionTime getPreferredRejectionEmailTime()
	{
		String key = ctx.getString(R.string.key_appreview_preferred_rejection_email_time);
		String preferredRejectionTime = preferences.getString(key, null);

		if (preferredRejectionTime == null)
			return null;

		return RejectionRequest.RejectionTime.fromString(preferredRejectionTime);
	}

	public void setPreferredRejectionEmailTime(RejectionRequest.RejectionTime preferredRejectionTime)
	{
		String key = ctx.getString(R.string.key_appreview_preferred_rejection_email_time);
		SharedPreferences.Editor editor = preferences.edit();

		if (preferredRejectionTime == null)
			editor.remove(key);
		else
			editor.putString(key, preferredRejectionTime.toString());

		editor.apply();
	}

	public long getPreferredRejectionTemplateId()
	{
		// -1 means no template has been chosen.
		return preferences.getLong(ctx.getString(R.string.key_appreview_preferred_rejection_template_id), -1);
	}

	public void setPreferredRejectionTemplateId(long preferredRejectionTemplateId)
	{
		String key = ctx.getString(R.string.key_appreview_preferred_rejection_template_id);
		SharedPreferences.Editor editor = preferences.edit();

		// Any negative id, including the -1 the getter returns for none, clears the key, so saving
		// the default keeps the key absent.
		if (preferredRejectionTemplateId < 0)
			editor.remove(key);
		else
			editor.putLong(key, preferredRejectionTemplateId);

		editor.apply();
	}

	public long getPreferredRejectionReasonId()
	{
		return preferences.getLong(ctx.getString(R.string.key_appreview_preferred_rejection_reason_id), -1);
	}

	public void setPreferredRejectionReasonId(long preferredRejectionReasonId)
	{
		String key = ctx.getString(R.string.key_appreview_preferred_rejection_reason_id);
		SharedPreferences.Editor editor = preferences.edit();

		// Same rule as the template id: a negative value removes the key and the getter returns
		// -1.
		if (preferredRejectionReasonId < 0)
			editor.remove(key);
		else
			editor.putLong(key, preferredRejectionReasonId);

		editor.apply();
	}
}
