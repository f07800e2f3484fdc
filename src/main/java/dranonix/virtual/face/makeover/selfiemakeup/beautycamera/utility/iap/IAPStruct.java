/*
 * The store and web-store structures that the app exchanges with the IAP pages and the server,
 * read from and written to JSON through Model.
 */
package dranonix.virtual.face.makeover.selfiemakeup.beautycamera.utility.iap;

import android.text.TextUtils;
import com.perfectcorp.model.Model;
import java.util.ArrayList;
import java.util.List;

public final class IAPStruct {

    private IAPStruct() {
    }

    /*
     * Holds app and device details in public fields, and is carried as the appInfo part of
     * PayloadAppInfo. No constructor sets anything, so callers must fill each field
     * themselves.
     */
    public static final class AppInfo extends Model {
        public String adUnitContetVer;
        public String appversion;
        public String buildType;
        public String build_in_color;
        public String country;
        public String hwid;
        public boolean iap;
        /**
         * A boxed Long, so unlike the primitive int and boolean fields it stays null until set.
         */
        public Long iap_newbie_time;
        public int iap_retain_days;
        public String lang;
        public String model;
        public int osversion;
        public String phoneid;
        public String platform;
        public String product;
        public String resolution;
        public String sr;
        public String subscribeVer;
        public String support_func;
        public String templateVer;
        public String timezone;
        public String umaId;
        public String vendor;
        public String version;
        public String versiontype;

    }

    /*
     * Pairs an event id with a payload that may be any Model subclass.
     */
    public static final class BCEventAppRequest extends Model {

        public String eid;
        public Model payload;
    }

    /*
     * Pairs an event id with a list of PayloadItemInfo entries, one per item.
     */
    public static final class BCEventItemInfoRequest extends Model {

        public String eid;
        public List<PayloadItemInfo> payload;
    }

    /*
     * Plain holder of six string fields about a downloaded item, all null until filled, with no
     * constructor or logic.
     */
    public static final class DownloadItemResponse extends Model {

        public String category;
        public String eid;
        public String item;
        public String itemGUID;
        public String itemType;
        public String type;
    }

    /*
     * Pairs an event id with one PreviewInfoItem, the same item type used in preview lists.
     */
    public static final class DownloadPreviewItem extends Model {

        public String eid;
        public PreviewInfoItem item;
    }

    /*
     * Wraps a single status string, and its only constructor requires that value, so there is no
     * no-argument form.
     */
    public static final class EventSendCountly extends Model {
        public String status;

        public EventSendCountly(String data) {
            status = data;
        }
    }

    /*
     * Holds an event id, mode, type, source type and item GUID, plus one
     * IAPWebStoreHelper.ItemMetaData and a list of them, each null unless filled.
     */
    public static final class FreeTryResponse extends Model {

        public String eid;
        public String mode;
        public IAPWebStoreHelper.ItemMetaData item;
        public String itemGUID;
        public List<IAPWebStoreHelper.ItemMetaData> itemList;
        public String sourceType;
        public String type;
    }

    /*
     * Pairs an event id with a list of PayloadIapInfo price entries.
     */
    public static final class IapInfoRequest extends Model {

        public String eid;
        public List<PayloadIapInfo> payload;
    }

    /*
     * Wraps one product id: the no-argument constructor leaves pid null, and the other sets it as
     * given.
     */
    public static final class IapItem extends Model {
        public String pid;

        public IapItem(String data) {
            pid = data;
        }

        public IapItem() {
        }
    }

    /*
     * Pairs a product id with a status string: the two-argument constructor stores both as given, and
     * the empty one leaves both null.
     */
    public static final class IapPurchase extends Model {
        public String pid;
        public String status;

        public IapPurchase(String pidValue, String statusValue) {
            pid = pidValue;
            status = statusValue;
        }

        public IapPurchase() {
        }
    }

    /*
     * Describes one package's state with a highlight flag, its name and its PurchaseId list.
     */
    public static final class IapStateItem extends Model {

        public boolean highlight;
        /**
         * replaceName is "package", a Java keyword that cannot itself name a field.
         */
        @Model.ReservedWord(
                replaceName = "package"
        )
        public String packageName;
        public List<PurchaseId> purchaseIds;
    }

    /*
     * Holds domains, a country code, an app version, a status and timing values in public fields, and
     * forms the initObj part of PayloadAppInfo. The int fields adHours, pollMins and the
     * notify start and end hours read 0 until set.
     */
    public static final class InitObject extends Model {

        public String adDomain;
        public int adHours;
        public String adTestbedDomain;
        public int allowNotifyEndHour;
        public int allowNotifyStartHour;
        public String amazonCDNDomain;
        public String appVersion;
        public String countryCode;
        public String feedbackdomain;
        public String feedbacktestbeddomain;
        public String heServerDomain;
        public String perfectcorpdomain;
        public String perfectcorptestbeddomain;
        public int pollMins;
        public String productiondomain;
        public String sendFeedback;
        public String status;
        public String testbeddomain;

    }

    /*
     * Bundles an AppInfo with an InitObject, both null until assigned.
     */
    public static final class PayloadAppInfo extends Model {

        public AppInfo appInfo;
        public InitObject initObj;
    }

    /*
     * Carries a content title, an item count and a selected index, and is the payload of
     * PayloadPreviewInfoRequest.
     */
    public static final class PayloadDeeplinkPreviewInfo extends Model {

        public String contentTitle;
        public int itemSize;
        public int selectedIndex;

        public PayloadDeeplinkPreviewInfo(String title, int size, int index) {
            // TextUtils.isEmpty is true for both null and "", so a missing title becomes "" and the
            // field is never null.
            contentTitle = TextUtils.isEmpty(title) ? "" : title;
            itemSize = size;
            selectedIndex = index;
        }
    }

    /*
     * Pairs a GUID with a status string.
     */
    public static final class PayloadDownload extends Model {
        public String guid;
        public String status;

        public PayloadDownload(String guidValue, String statusValue) {
            // Null and empty inputs both become "", so neither field is null after construction, and a
            // null status cannot be told apart from an empty one afterwards.
            guid = TextUtils.isEmpty(guidValue) ? "" : guidValue;
            status = TextUtils.isEmpty(statusValue) ? "" : statusValue;
        }
    }

    /*
     * Holds one product's pricing: text forms of the price, amount and discount price with float
     * counterparts, a discount, a month count and purchase and trial flags.
     */
    public static final class PayloadIapInfo extends Model {
        public String amount;
        public float amountValue;
        public boolean canTrial;
        public String discount;
        public String discountPrice;
        public float discountPriceValue;
        public int months;
        public String pid;
        public String price;
        public float priceValue;
        public boolean purchase;

        /**
         * Parameters come in a different order from the fields: three strings, two booleans, two
         * strings, three floats, then the int. The floats are price, amount and discount price in that
         * order, and swapping two of them still compiles.
         */
        public PayloadIapInfo(String pidValue, String priceText, String amountText, boolean purchased, boolean trial, String discountText, String discountPriceText, float priceNumber, float amountNumber, float discountPriceNumber, int monthCount) {
            pid = pidValue;
            months = monthCount;
            price = priceText;
            amount = amountText;
            purchase = purchased;
            canTrial = trial;
            discount = discountText;
            discountPrice = discountPriceText;
            priceValue = priceNumber;
            amountValue = amountNumber;
            discountPriceValue = discountPriceNumber;
        }
    }

    /*
     * Groups a purchase, a restore pid list and an PayloadIapState into one payload, and any
     * of them may be null.
     */
    public static final class PayloadIapPurchase extends Model {
        public PayloadIapState iapState;
        public PidList restore;
        public IapPurchase purchase;

        /**
         * Takes the purchase first and the state last, the reverse of the field order.
         */
        public PayloadIapPurchase(IapPurchase purchase, PidList restore, PayloadIapState iapState) {
            this.iapState = iapState;
            this.restore = restore;
            this.purchase = purchase;
        }

        public PayloadIapPurchase() {
        }
    }

    /*
     * Pairs a list of restored IapItem ids with an PayloadIapState.
     */
    public static final class PayloadIapRestore extends Model {
        public PayloadIapState iapState;
        public ArrayList<IapItem> pids;

        /**
         * Stores the given list itself, not a copy, so later changes by the caller show here. The
         * empty constructor leaves both fields null.
         */
        public PayloadIapRestore(ArrayList<IapItem> list, PayloadIapState iapState) {
            pids = list;
            this.iapState = iapState;
        }

        public PayloadIapRestore() {
        }
    }

    /*
     * Holds subscribed and pro flags plus the per-package IapStateItem list.
     * RestoreQueryCallback builds one with false, false and an empty list when an inventory query
     * fails.
     */
    public static final class PayloadIapState extends Model {
        public List<IapStateItem> items;
        public boolean pro;
        public boolean subscribed;

        public PayloadIapState(boolean isSubscribed, boolean isPro, List<IapStateItem> list) {
            subscribed = isSubscribed;
            pro = isPro;
            items = list;
        }
    }

    /*
     * Describes one item by GUID, with a download string and a purchased flag; lists of these form the
     * payload of BCEventItemInfoRequest.
     */
    public static final class PayloadItemInfo extends Model {

        public String download;
        public String guid;
        public boolean purchase;

        public PayloadItemInfo(String guidValue, String downloadValue, boolean purchased) {
            // Null and empty GUID or download values both become "", so the string fields are never
            // null.
            guid = TextUtils.isEmpty(guidValue) ? "" : guidValue;
            download = TextUtils.isEmpty(downloadValue) ? "" : downloadValue;
            purchase = purchased;
        }
    }

    /*
     * Holds a preview screen's content: title, group, GUID, type, source, thumbnail and back action, a
     * list of PreviewInfoItem with its size and selected index, and a limit_times count.
     */
    public static final class PayloadPreviewInfo extends Model {

        public String backAction;
        public String contentTitle;
        public String group;
        public String guid;
        public List<PreviewInfoItem> itemList;
        public int itemSize;
        public int limit_times;
        public int selectedIndex;
        public String sourceType;
        public String thumbnail;
        public String type;
    }

    /*
     * Pairs an event id with an PayloadDeeplinkPreviewInfo payload.
     */
    public static final class PayloadPreviewInfoRequest extends Model {

        public String eid;
        public PayloadDeeplinkPreviewInfo payload;
    }

    /*
     * Wraps a list of IapItem product ids.
     */
    public static final class PidList extends Model {
        public ArrayList<IapItem> pids;

        public PidList(ArrayList<IapItem> pids) {
            this.pids = pids;
        }

        public PidList() {
            // Starts with an empty list, so pids is not null with this constructor; the other
            // constructor keeps whatever list it is given, null included.
            pids = new ArrayList<>();
        }
    }

    /*
     * Describes one preview item by GUID, type and download string, with a single thumbnail and a list
     * of thumbnails.
     */
    public static final class PreviewInfoItem extends Model {

        public String download;
        public String guid;
        public String thumbnail;
        public List<String> thumbnails;
        public String type;
    }

    /*
     * Holds a list of IapItem ids under the field name pro.
     */
    public static final class ProList extends Model {
        public ArrayList<IapItem> pro;

    }

    /*
     * Holds only an ordered list of strings, null until assigned.
     */
    public static final class PromoteOrFreeTryPackOrder extends Model {

        public ArrayList<String> list;
    }

    /*
     * Describes one purchase id with trial and main flags, keeping expired hours and free-trial days
     * as strings.
     */
    public static final class PurchaseId extends Model {
        public boolean canTrial;
        public String expiredHours;
        public String freeTrialday;
        public String id;
        public boolean main;
    }

    /*
     * Holds a list of IapItem ids under the field name subscribe.
     */
    public static final class SubscribedList extends Model {
        public ArrayList<IapItem> subscribe;
    }

    /*
     * Pairs a type name with a version number and an optional category version.
     */
    public static final class TemplateVerList extends Model {

        public float categoryVer;
        public String type;
        public float ver;

        /**
         * Leaves categoryVer at 0.0f, so a value of 0 cannot tell an unset category version from a
         * real zero.
         */
        public TemplateVerList(String typeName, float version) {
            type = typeName;
            ver = version;
        }

        public TemplateVerList(String typeName, float version, float categoryVersion) {
            type = typeName;
            ver = version;
            categoryVer = categoryVersion;
        }
    }

    /*
     * Wraps a trial-day count that may be null.
     */
    public static final class TrialDay extends Model {
        public Integer trialDay;

        /**
         * Returns 0 when trialDay is null and the stored value otherwise, so null gives 0 and 7 gives
         * 7.
         */
        public Integer trialDayOrZero() {
            return trialDay == null ? 0 : trialDay;
        }
    }

    /*
     * Holds an event id, category, GUID, mode and type, with an IAPWebStoreHelper.ItemMetaData item
     * and an IAPWebStoreHelper.SubItemInfo sub-item.
     */
    public static final class UseItemResponse extends Model {

        public String category;
        public String eid;
        public String guid;
        public IAPWebStoreHelper.ItemMetaData item;
        public String mode;
        public IAPWebStoreHelper.SubItemInfo subItem;
        public String type;
    }

    /*
     * Pairs an event id with a payload that is just one boolean.
     */
    public static final class WebEventAppRequest extends Model {

        public String eid;
        public boolean payload;
    }
}
