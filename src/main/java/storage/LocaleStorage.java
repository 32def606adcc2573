package storage;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app locales as AppCompat stores them: the app's private file
 * androidx.appcompat.app.AppCompatDelegate.application_locales_record_file holding
 * {@code <locales application_locales="en-US,fr"/>}.
 */
public final class LocaleStorage {
    static final String FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file";

    /** The stored language tags, "" when none are stored. */
    public static String readLocales(Context context) {
        try (InputStream in = context.openFileInput(FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "locales".equals(parser.getName())) {
                    String tags = parser.getAttributeValue(null, "application_locales");
                    return tags == null ? "" : tags;
                }
            }
        } catch (IOException | XmlPullParserException e) {
            // No record: nothing stored
        }
        return "";
    }
}
