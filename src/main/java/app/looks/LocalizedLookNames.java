/*
 * Turns Gson-read look names into a JSON object for template panel data. toLocalizedJson maps each
 * TemplateConsts.LocaleEnum value to one field by its ordinal, with def as the fallback. It
 * handles failures per locale, so one bad entry does not stop the rest.
 */
package app.looks;

import android.text.TextUtils;

import com.pf.common.gson.Gsonlizable;
import com.pf.common.utility.Log;
import com.pf.ymk.template.TemplateConsts;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.template.PanelDataCenter;

import java.util.Collections;
import java.util.List;

import kr.CollectionUtils;

import org.json.JSONObject;

/** Look names per locale, filled in by Gson from the fields named after each locale. */
@Gsonlizable
public class LocalizedLookNames {
    /**
     * Every field starts as an empty list, so a locale missing from the input reads as empty
     * instead of null. def is read only for enum positions past 19.
     */
    public final List<String> def = Collections.emptyList();
    public final List<String> enu = Collections.emptyList();
    public final List<String> cht = Collections.emptyList();
    public final List<String> chs = Collections.emptyList();
    public final List<String> jpn = Collections.emptyList();
    public final List<String> kor = Collections.emptyList();
    public final List<String> deu = Collections.emptyList();
    public final List<String> esp = Collections.emptyList();
    public final List<String> fra = Collections.emptyList();
    public final List<String> ita = Collections.emptyList();
    public final List<String> plk = Collections.emptyList();
    public final List<String> ptb = Collections.emptyList();
    public final List<String> ptg = Collections.emptyList();
    public final List<String> prt = Collections.emptyList();
    public final List<String> rus = Collections.emptyList();
    public final List<String> nld = Collections.emptyList();
    public final List<String> idn = Collections.emptyList();
    public final List<String> mys = Collections.emptyList();
    public final List<String> tha = Collections.emptyList();
    public final List<String> tur = Collections.emptyList();
    public final List<String> fas = Collections.emptyList();

    /**
     * Private, so no code outside the class can construct one. Gson's reflective creation through
     * this no-argument constructor keeps the empty-list defaults for absent fields.
     */
    private LocalizedLookNames() {}

    /**
     * Puts the first trimmed, non-empty name of each locale into a JSON object keyed by the locale's name.
     */
    public static JSONObject toLocalizedJson(LocalizedLookNames lookNames) {
        final TemplateConsts.LocaleEnum Locales[] = TemplateConsts.LocaleEnum.values();
        // Names are added to whatever object createJson returns, so any keys it already holds stay
        // in the result.
        final JSONObject localizedNameJSON = new PanelDataCenter.PanelPager().createJson();

        for (final TemplateConsts.LocaleEnum locale : Locales) {
            try {
                String name = "";
                // The case numbers must follow the declaration order of LocaleEnum: ordinal 0
                // reads enu, 1 reads cht, and so on up to 19, which reads fas. Reordering or
                // inserting enum values would silently give a locale another field's name.
                switch (locale.ordinal()) {
                case 0:
                    // Only the first list entry is used; a list of ["  Glam ", "Other"] yields
                    // "Glam" and the rest is ignored.
                    name = CollectionUtils.isEmpty(lookNames.enu) ? "" : lookNames.enu.get(0).trim();
                    break;
                case 1:
                    name = CollectionUtils.isEmpty(lookNames.cht) ? "" : lookNames.cht.get(0).trim();
                    break;
                case 2:
                    name = CollectionUtils.isEmpty(lookNames.chs) ? "" : lookNames.chs.get(0).trim();
                    break;
                case 3:
                    name = CollectionUtils.isEmpty(lookNames.jpn) ? "" : lookNames.jpn.get(0).trim();
                    break;
                case 4:
                    name = CollectionUtils.isEmpty(lookNames.kor) ? "" : lookNames.kor.get(0).trim();
                    break;
                case 5:
                    name = CollectionUtils.isEmpty(lookNames.deu) ? "" : lookNames.deu.get(0).trim();
                    break;
                case 6:
                    name = CollectionUtils.isEmpty(lookNames.esp) ? "" : lookNames.esp.get(0).trim();
                    break;
                case 7:
                    name = CollectionUtils.isEmpty(lookNames.fra) ? "" : lookNames.fra.get(0).trim();
                    break;
                case 8:
                    name = CollectionUtils.isEmpty(lookNames.ita) ? "" : lookNames.ita.get(0).trim();
                    break;
                case 9:
                    name = CollectionUtils.isEmpty(lookNames.plk) ? "" : lookNames.plk.get(0).trim();
                    break;
                case 10:
                    name = CollectionUtils.isEmpty(lookNames.ptb) ? "" : lookNames.ptb.get(0).trim();
                    break;
                case 11:
                    name = CollectionUtils.isEmpty(lookNames.ptg) ? "" : lookNames.ptg.get(0).trim();
                    break;
                case 12:
                    name = CollectionUtils.isEmpty(lookNames.prt) ? "" : lookNames.prt.get(0).trim();
                    break;
                case 13:
                    name = CollectionUtils.isEmpty(lookNames.rus) ? "" : lookNames.rus.get(0).trim();
                    break;
                case 14:
                    name = CollectionUtils.isEmpty(lookNames.nld) ? "" : lookNames.nld.get(0).trim();
                    break;
                case 15:
                    name = CollectionUtils.isEmpty(lookNames.idn) ? "" : lookNames.idn.get(0).trim();
                    break;
                case 16:
                    name = CollectionUtils.isEmpty(lookNames.mys) ? "" : lookNames.mys.get(0).trim();
                    break;
                case 17:
                    name = CollectionUtils.isEmpty(lookNames.tha) ? "" : lookNames.tha.get(0).trim();
                    break;
                case 18:
                    name = CollectionUtils.isEmpty(lookNames.tur) ? "" : lookNames.tur.get(0).trim();
                    break;
                case 19:
                    name = CollectionUtils.isEmpty(lookNames.fas) ? "" : lookNames.fas.get(0).trim();
                    break;
                // Any ordinal above 19 falls back to def, so an added locale gets the default name
                // rather than none.
                default:
                    name = CollectionUtils.isEmpty(lookNames.def) ? "" : lookNames.def.get(0).trim();
                    break;
                }
                // Skips empty and whitespace-only names, since trim leaves them empty. Such
                // locales get no key at all rather than an empty string.
                if (!TextUtils.isEmpty(name)) {
                    localizedNameJSON.put(locale.name(), name);
                }
            } catch (Throwable e) {
                Log.error("IDC-Name", "[extractLookNameToJSON] error occur on assign a name to JSON from a field: " + locale.name() + ", exception: " + e.getMessage(), e);
            }
        }
        // Returned even when every locale failed or was empty, so callers always get an object,
        // never null.
        return localizedNameJSON;
    }
}
