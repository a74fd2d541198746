/*
 * Static helpers over two string sets in a caller-supplied SharedPreferences. Writers copy the
 * stored set into a new HashSet before changing it, since the set returned by getStringSet must
 * not be modified, and then write the copy back with apply. Readers only inspect the stored set.
 * Entries in pass_about are matched by substring rather than by equality.
 */
package app.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the "no_delete_source" and "pass_about" string sets in preferences.
 */
public class PassAboutStore {

    public static boolean containsNoDeleteSource(SharedPreferences sharedPreferences, String key) {
        Set<String> sources = sharedPreferences.getStringSet("no_delete_source", new HashSet<String>());
        return sources.contains(key);
    }

    /**
     * Adding a key that is already present leaves the set unchanged, but the set is still written
     * back.
     */
    public static void addNoDeleteSource(SharedPreferences sharedPreferences, String key) {
        Set<String> sources = new HashSet<>(sharedPreferences.getStringSet("no_delete_source", new HashSet<String>()));
        sources.add(key);
        sharedPreferences.edit().putStringSet("no_delete_source", sources).apply();
    }

    public static void removeNoDeleteSource(SharedPreferences sharedPreferences, String key) {
        Set<String> sources = new HashSet<>(sharedPreferences.getStringSet("no_delete_source", new HashSet<String>()));
        sources.remove(key);
        sharedPreferences.edit().putStringSet("no_delete_source", sources).apply();
    }

    public static boolean isNotPassAbout(SharedPreferences sharedPreferences, String key) {
        // Membership here uses exact equality, unlike findPassAbout and addPassAbout, which match
        // by substring.
        Set<String> sources = sharedPreferences.getStringSet("pass_about", new HashSet<String>());
        return !sources.contains(key);
    }

    /**
     * Returns the first stored entry that contains key as a substring, or an empty string when
     * none matches. HashSet order is unspecified, so with several matches the result can vary. An
     * empty key matches any entry.
     */
    public static String findPassAbout(SharedPreferences sharedPreferences, String key) {
        Set<String> sources = sharedPreferences.getStringSet("pass_about", new HashSet<String>());
        for (String source : sources) {
            if (source.contains(key)) return source;
        }
        return "";
    }

    // Replaces an entry that contains the part of the key before '!' with the new key.
    public static void addPassAbout(SharedPreferences sharedPreferences, String key) {
        Set<String> sources = new HashSet<>(sharedPreferences.getStringSet("pass_about", new HashSet<String>()));
        // split keeps only the text before the first '!', and a key with no '!' is used whole.
        // Example: key "a1!x" gives the prefix "a1", so a stored "a1!old" is removed before "a1!x"
        // is added.
        String h = key.split("!")[0];
        String existItem = "";
        // existItem ends up holding only the last match found. If several entries contain the
        // prefix, one is removed and the others stay.
        for (String source : sources) {
            if (source.contains(h)) {
                existItem = source;
            }
        }
        if (!TextUtils.isEmpty(existItem)) {
            sources.remove(existItem);
        }
        sources.add(key);
        sharedPreferences.edit().putStringSet("pass_about", sources).apply();
    }

    public static void clearPassAbout(SharedPreferences sharedPreferences) {
        // Putting a null set removes the key, after which every reader here falls back to an empty
        // set.
        sharedPreferences.edit().putStringSet("pass_about", null).apply();
    }

}
