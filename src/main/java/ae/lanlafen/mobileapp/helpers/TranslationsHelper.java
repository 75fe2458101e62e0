package ae.lanlafen.mobileapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's texts in English and Arabic, and the language the user chose. The texts come from the
 * translations endpoint as one table per locale, {"en": {key: text}, "ar": {key: text}}, and are
 * kept in the default preferences, so they are there at the next start even when the download
 * fails. The choice is kept under "localeKey" as the locale "en" or "ar"; until one is made the
 * app is in English.
 *
 * Java, so that Kotlin callers can read locale and language both as properties and through
 * their getters.
 */
public class TranslationsHelper {
  private static final String TRANSLATIONS_KEY = "translationsPersistenceKey";
  private static final String LOCALE_KEY = "localeKey";

  private static TranslationsHelper instance;

  private Context context;
  private String parsedJson;
  private JSONObject translations;

  private TranslationsHelper() {
  }

  /**
   * The one instance, bound to the application of the given context.
   */
  public static synchronized TranslationsHelper getInstance(Context context) {
    if (instance == null) {
      instance = new TranslationsHelper();
    }
    instance.context = context.getApplicationContext();
    return instance;
  }

  /**
   * The instance made by an earlier getInstance(context), or null before the first one.
   */
  public static TranslationsHelper getInstanceWithoutContext() {
    return instance;
  }

  private SharedPreferences preferences() {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Keeps the downloaded tables. null (a failed download) keeps the tables stored before.
   */
  public void storeTranslations(String json) {
    if (json != null) {
      preferences().edit().putString(TRANSLATIONS_KEY, json).apply();
    }
  }

  /**
   * "en" or "ar".
   */
  public String getLocale() {
    return preferences().getString(LOCALE_KEY, "en");
  }

  /**
   * "eng" or "arb", the ids the language options use.
   */
  public String getLanguage() {
    return "ar".equals(getLocale()) ? "arb" : "eng";
  }

  /**
   * Takes "eng" or "arb". The choice is written at once, because a language change restarts the
   * app.
   */
  public void setLanguage(String language) {
    preferences().edit().putString(LOCALE_KEY, "arb".equals(language) ? "ar" : "en").commit();
  }

  /**
   * The text of key in the chosen locale.
   */
  public String getTranslation(String key) {
    return getTranslation(key, getLocale());
  }

  /**
   * The text of key in locale ("en" or "ar"), else its English text, else the key itself.
   */
  public String getTranslation(String key, String locale) {
    String text = lookUp(key, locale);
    if (text == null) {
      text = lookUp(key, "en");
    }
    return text == null ? key : text;
  }

  private String lookUp(String key, String locale) {
    final String json = preferences().getString(TRANSLATIONS_KEY, null);
    if (json == null) {
      return null;
    }
    // The stored text is parsed once and kept until another one is stored.
    if (!json.equals(parsedJson)) {
      try {
        translations = new JSONObject(json);
      } catch (JSONException e) {
        translations = new JSONObject();
      }
      parsedJson = json;
    }
    final JSONObject table = translations.optJSONObject(locale);
    return table == null || table.isNull(key) ? null : table.optString(key);
  }
}
