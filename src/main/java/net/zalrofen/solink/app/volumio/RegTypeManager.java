package net.zalrofen.solink.app.volumio;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.zalrofen.solink.app.R;

/**
 * Human descriptions of DNS-SD reg types, read from R.array.reg_type_descriptions
 * ("_type._proto|description" entries).
 */
public class RegTypeManager {
    private final Map<String, String> descriptions = new HashMap<>();

    public RegTypeManager(Context context) {
        for (String entry : context.getResources().getStringArray(R.array.reg_type_descriptions)) {
            int bar = entry.indexOf('|');
            descriptions.put(entry.substring(0, bar), entry.substring(bar + 1));
        }
    }

    /**
     * @param regType a reg type such as "_http._tcp." (a trailing dot or domain is ignored)
     * @return its description, or null when it is not known
     */
    public String getRegTypeDescription(String regType) {
        if (regType == null) return null;
        String[] parts = regType.split(Config.REG_TYPE_SEPARATOR);
        if (parts.length < 2) return null;
        return descriptions.get(parts[0] + "." + parts[1]);
    }
}
