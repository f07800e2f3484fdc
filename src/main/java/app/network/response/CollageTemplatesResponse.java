/*
 * Describes the collage-template list as JSON-mapped classes whose field names match the reply
 * keys. Each CollageTemplate keeps raw strings for its layout, collage type and category and
 * converts them to enums when asked. It can also be serialized back with the shared
 * JsonResponseBase parser.
 */
package app.network.response;

import com.pf.common.gson.Gsonlizable;

import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CategoryType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CollageLayoutType;
import dranonix.virtual.face.makeover.selfiemakeup.beautycamera.database.ymk.types.CollageType;

import java.util.List;
import java.util.Locale;

@Gsonlizable
public class CollageTemplatesResponse extends JsonResponseBase {

    // Field name must be the same with key in JsonResponse
    public List<CollageTemplate> templates;

    @Gsonlizable
    public static class CollageTemplate {
        // Field name must be the same with key in JsonResponse
        public String name;
        public long tid;
        public String thumbnail;
        public String publishdate;
        public long lastModified;
        public String expiredDate;
        public String guid;
        /**
         * Holds the template items as untyped objects; their shape is not mapped here.
         */
        public List<Object> items;
        public String subType;
        public String collagelayout;
        public String collagetype;
        public boolean freeTry;
        public String purchaseId;
        public String promotionEndDate;
        public String type;
        public int frameNum;
        public TemplateInfo info;

        // for download
        public boolean isPreDownload;
        public String downloadurl;
        public String downloadchecksum;
        public int downloadFileSize;
        public List<String> support_type;
        public String usage_type;

        /**
         * Matches collagelayout against each enum's toString ignoring case, so "landscape" yields
         * LANDSCAPE. A null or unknown string falls through to NONE.
         */
        public CollageLayoutType getCollageLayoutType() {
            if (CollageLayoutType.PORTRAIT.toString().equalsIgnoreCase(collagelayout)) {
                return CollageLayoutType.PORTRAIT;
            } else if (CollageLayoutType.LANDSCAPE.toString().equalsIgnoreCase(collagelayout)) {
                return CollageLayoutType.LANDSCAPE;
            } else if (CollageLayoutType.OVERLAY.toString().equalsIgnoreCase(collagelayout)) {
                return CollageLayoutType.OVERLAY;
            } else if (CollageLayoutType.STICKER.toString().equalsIgnoreCase(collagelayout)) {
                return CollageLayoutType.STICKER;
            } else {
                return CollageLayoutType.NONE;
            }
        }

        /**
         * Uses the same case-insensitive matching as getCollageLayoutType, but only CLASSIC and
         * MODERN are recognized; anything else, null included, gives NONE.
         */
        public CollageType getCollageType() {
            if (CollageType.CLASSIC.toString().equalsIgnoreCase(collagetype)) {
                return CollageType.CLASSIC;
            } else if (CollageType.MODERN.toString().equalsIgnoreCase(collagetype)) {
                return CollageType.MODERN;
            } else {
                return CollageType.NONE;
            }
        }

        /**
         * Uppercases with Locale.US so the result does not depend on the device locale; for
         * example, a type of abc is looked up as ABC. A null type returns null, and a name with no
         * matching constant makes valueOf throw IllegalArgumentException.
         */
        public CategoryType getCategoryType() {
            return (type != null) ?
                    CategoryType.valueOf(type.toUpperCase(Locale.US)) :
                    null;
        }

        public String toJsonString() {
            // Uses the same parser as the response base class, so the output keys follow the field
            // names.
            return JsonResponseBase.PARSER.toJson(this);
        }
    }

    @Gsonlizable
    public static class TemplateInfo {
        // Field name must be the same with key in JsonResponse
        public int version;
        public int source_amount;
    }

}
