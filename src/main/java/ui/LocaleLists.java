package ui;

import android.os.LocaleList;

public final class LocaleLists {
    public static LocaleList forLanguageTags(String tags) {
        return LocaleList.forLanguageTags(tags);
    }
}
