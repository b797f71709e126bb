/*
 * Keeps a default text size and a table of per-language overrides; get looks up the current
 * locale's language in that table when it is called and falls back to the default. The setters
 * write into the table and return this, so they can be chained, and a later setter for the same
 * language replaces the earlier value.
 */
package GeneralFunction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A text size with smaller sizes for languages whose labels run longer; get() gives the size for
 * the current locale. The for...Locale setters cover all those languages at once.
 */
public class LocaleTextSize {
    /**
     * The twelve language codes that forVerboseLocale and its aliases fill in together; Japanese
     * and Korean are not among them.
     */
    private static final List<String> LONGER = Arrays.asList("de", "fr", "es", "it", "nl", "pt", "ru", "pl", "cs", "hu", "tr", "el");
    private final int size;
    /**
     * Language code to size; a language missing from the map uses size.
     */
    private final Map<String, Integer> sizes = new HashMap<>();

    public LocaleTextSize(int size) {
        this.size = size;
    }

    /**
     * Writes the same size for each code given and overwrites any earlier entry.
     */
    private LocaleTextSize put(int size, String... languages) {
        for (String language : languages) {
            sizes.put(language, size);
        }
        return this;
    }

    /**
     * Reads the default locale on every call, so the same object gives a new size after the locale
     * changes.
     */
    public int get() {
        Integer s = sizes.get(Locale.getDefault().getLanguage());
        return s == null ? size : s;
    }

    public LocaleTextSize turkish(int s) { return put(s, "tr"); }
    public LocaleTextSize german(int s) { return put(s, "de"); }
    public LocaleTextSize spanish(int s) { return put(s, "es"); }
    public LocaleTextSize italian(int s) { return put(s, "it"); }
    public LocaleTextSize dutch(int s) { return put(s, "nl"); }
    public LocaleTextSize french(int s) { return put(s, "fr"); }
    public LocaleTextSize portuguese(int s) { return put(s, "pt"); }
    public LocaleTextSize russian(int s) { return put(s, "ru"); }
    public LocaleTextSize czech(int s) { return put(s, "cs"); }
    public LocaleTextSize polish(int s) { return put(s, "pl"); }
    public LocaleTextSize hungarian(int s) { return put(s, "hu"); }
    public LocaleTextSize greek(int s) { return put(s, "el"); }
    public LocaleTextSize forGerman(int s) { return german(s); }
    public LocaleTextSize forFrench(int s) { return french(s); }
    public LocaleTextSize forDutch(int s) { return dutch(s); }
    public LocaleTextSize forItalian(int s) { return italian(s); }
    /**
     * Japanese and Korean can only be set one at a time, because the group setters leave them out.
     */
    public LocaleTextSize forJapanese(int s) { return put(s, "ja"); }
    public LocaleTextSize forKorean(int s) { return put(s, "ko"); }
    /**
     * Example: new LocaleTextSize(20).forVerboseLocale(16).german(14) gives 14 in German, 16 in
     * French, and 20 in Japanese or English, since german ran after the group setter.
     */
    public LocaleTextSize forVerboseLocale(int s) { return put(s, LONGER.toArray(new String[0])); }
    public LocaleTextSize forExtendedLocale(int s) { return forVerboseLocale(s); }
    public LocaleTextSize forCondensedLocale(int s) { return forVerboseLocale(s); }
    public LocaleTextSize forNarrowLocale(int s) { return forVerboseLocale(s); }
    public LocaleTextSize forWideLocale(int s) { return forVerboseLocale(s); }
    public LocaleTextSize forLongLocale(int s) { return forVerboseLocale(s); }
}
