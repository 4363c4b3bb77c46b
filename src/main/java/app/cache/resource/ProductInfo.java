package app.cache.resource;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import xla.zf.license.JSONRequester;
import xla.zf.license.StringDecoder;

/**
 * Plain data holder for one product. Its fields round-trip through parseJson and toJson using the
 * single-letter keys "a" to "z", so both methods must change together.
 */
public class ProductInfo implements Serializable {

    protected String userId;
    protected int type;
    protected int count;
    protected String title;
    protected int level;
    protected String description;
    protected int price;
    protected String subtitle;
    protected int rank;
    protected String imageUrl;
    protected String remark;
    protected String detail;
    protected String tip;
    protected String note;
    protected PageList extraData;
    protected int sequence;
    protected String iconUrl;
    protected String linkUrl;
    protected int flags;
    protected int index;
    protected int weight;
    protected int offset;
    protected int limit;
    protected int status;
    protected String message;
    protected int mode;

    void setType(int type) {
        this.type = type;
    }

    /**
     * Fills fields from a JSON object string. Missing int keys default to -1 for type, count,
     * level, price and status, and to 0 for the rest. Missing string keys become null, except
     * userId, which defaults to "". A malformed string is swallowed, so fields parsed before the
     * failure keep their new values and the rest keep their old ones.
     */
    void parseJson(String json) {
        try {
            JSONObject dict = new JSONObject(json);
            userId = JSONRequester.getString(dict, "a", "");
            type = JSONRequester.getInt(dict, "b", -1);
            count = JSONRequester.getInt(dict, "c", -1);
            title = JSONRequester.getString(dict, "d", (String) null);
            level = JSONRequester.getInt(dict, "e", -1);
            description = JSONRequester.getString(dict, "f", (String) null);
            subtitle = JSONRequester.getString(dict, "g", (String) null);
            iconUrl = JSONRequester.getString(dict, "h", (String) null);
            imageUrl = JSONRequester.getString(dict, "i", (String) null);
            linkUrl = JSONRequester.getString(dict, "j", (String) null);
            price = JSONRequester.getInt(dict, "k", -1);
            status = JSONRequester.getInt(dict, "l", -1);
            message = JSONRequester.getString(dict, "m", (String) null);
            remark = JSONRequester.getString(dict, "n", (String) null);
            detail = JSONRequester.getString(dict, "o", (String) null);
            tip = JSONRequester.getString(dict, "p", (String) null);
            note = JSONRequester.getString(dict, "q", (String) null);
            rank = JSONRequester.getInt(dict, "r", 0);
            // Key "s" holds a nested JSON string rather than an object. An existing extraData is
            // reused and re-parsed in place, and it is left untouched when the key is absent.
            String extra = JSONRequester.getString(dict, "s", (String) null);
            if (extra != null) {
                if (extraData == null) {
                    extraData = new PageList();
                }
                extraData.parseJson(extra);
            }
            mode = JSONRequester.getInt(dict, "t", 0);
            sequence = JSONRequester.getInt(dict, "u", 0);
            flags = JSONRequester.getInt(dict, "v", 0);
            weight = JSONRequester.getInt(dict, "w", 0);
            offset = JSONRequester.getInt(dict, "x", 0);
            limit = JSONRequester.getInt(dict, "y", 0);
            index = JSONRequester.getInt(dict, "z", 0);
        } catch (JSONException ex) {
        }
    }

    /**
     * Resolved through SdkGateway by reflection on every call. It yields 1 when the lookup fails,
     * so the value is not stable to cache.
     */
    public int getChannel() {
        return (SdkGateway.queryPlatform(type));
    }

    void setExtraData(PageList extraData) {
        this.extraData = extraData;
    }

    int getFlags() {
        return (flags);
    }

    int getLimit() {
        return (limit);
    }

    void setCount(int count) {
        this.count = count;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setLevel(int level) {
        this.level = level;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setPrice(int price) {
        this.price = price;
    }

    void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    void setRank(int rank) {
        this.rank = rank;
    }

    void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Deprecated
    void setMode(int mode) {
        this.mode = mode;
    }

    void setRemark(String remark) {
        this.remark = remark;
    }

    public int getType() {
        return (type);
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Turns HTML line breaks into newlines, e.g. "a<br>b" becomes "a\nb". A null argument throws
     * NullPointerException, unlike the other setters. parseJson assigns detail directly and skips
     * this conversion.
     */
    void setDetail(String detail) {
        this.detail = detail.replace("<br>", "\n");
    }

    int getCount() {
        return (count);
    }

    public int getLevel() {
        return (level);
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    int getIndex() {
        return (index);
    }

    void setTip(String tip) {
        this.tip = tip;
    }

    public String getTitle() {
        return (title);
    }

    void setLimit(int limit) {
        this.limit = limit;
    }

    void setNote(String note) {
        this.note = note;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    String getDescription() {
        return (description);
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setMessage(String message) {
        this.message = message;
    }

    public String getSubtitle() {
        return (subtitle);
    }

    void setWeight(int weight) {
        this.weight = weight;
    }

    public String getIconUrl() {
        return (iconUrl);
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return (linkUrl);
    }

    public int getPrice() {
        return (price);
    }

    /**
     * Returns message only while status is 0. getSecondaryMessage covers status 1, so for any
     * other status both return null.
     */
    @Deprecated
    public String getPrimaryMessage() {
        return (status == 0) ? message : null;
    }

    @Deprecated
    public String getSecondaryMessage() {
        return (status == 1) ? message : null;
    }

    String getRemark() {
        return (remark);
    }

    public String getDetail() {
        return (detail);
    }

    String getTip() {
        return (tip);
    }

    String getNote() {
        return (note);
    }

    int getRank() {
        return (rank);
    }

    public PageList getExtraData() {
        return (extraData);
    }

    @Deprecated
    public int getMode() {
        return mode;
    }

    int getSequence() {
        return (sequence);
    }

    int getOffset() {
        return (offset);
    }

    /**
     * Resolved through SdkGateway by reflection. It yields 0 when the lookup fails, and 0 maps to
     * the first category label in describe.
     */
    public int getCategory() {
        return (SdkGateway.queryChannel(type));
    }

    public String getUserId() {
        return (userId);
    }

    /**
     * Writes the same keys parseJson reads. "s" is written only when extraData is non-null, and it
     * is written as a string so parseJson can hand it back to PageList.parseJson.
     */
    String toJson() {
        JSONObject dict = new JSONObject();
        JSONRequester.put(dict, "a", userId);
        JSONRequester.put(dict, "b", type);
        JSONRequester.put(dict, "c", count);
        JSONRequester.put(dict, "d", title);
        JSONRequester.put(dict, "e", level);
        JSONRequester.put(dict, "f", description);
        JSONRequester.put(dict, "g", subtitle);
        JSONRequester.put(dict, "h", iconUrl);
        JSONRequester.put(dict, "i", imageUrl);
        JSONRequester.put(dict, "j", linkUrl);
        JSONRequester.put(dict, "k", price);
        JSONRequester.put(dict, "l", status);
        JSONRequester.put(dict, "m", message);
        JSONRequester.put(dict, "n", remark);
        JSONRequester.put(dict, "o", detail);
        JSONRequester.put(dict, "p", tip);
        JSONRequester.put(dict, "q", note);
        JSONRequester.put(dict, "r", rank);
        if (extraData != null) {
            JSONRequester.put(dict, "s", extraData.toJson());
        }
        JSONRequester.put(dict, "t", mode);
        JSONRequester.put(dict, "u", sequence);
        JSONRequester.put(dict, "v", flags);
        JSONRequester.put(dict, "w", weight);
        JSONRequester.put(dict, "x", offset);
        JSONRequester.put(dict, "y", limit);
        JSONRequester.put(dict, "z", index);
        return (dict.toString());
    }

    /**
     * Builds a readable dump of the fields. Any Throwable stops appending and returns whatever was
     * built so far, so output can be cut short silently. Unknown channel, mode or category codes
     * print as an empty label, while an unknown status gets its own label.
     */
    protected synchronized StringBuilder describe(String prefix) {
        StringBuilder builder = new StringBuilder();
        try {
            String strChannel;
            String strMode;
            String strStatus;
            String strCategory;
            int channel = getChannel();
            switch (channel) {
                case SdkGateway.TYPE_ONE:
                    strChannel = StringDecoder.channelOneLabel();
                    break;
                case SdkGateway.TYPE_TWO:
                    strChannel = StringDecoder.channelTwoLabel();
                    break;
                case SdkGateway.TYPE_FOUR:
                    strChannel = StringDecoder.channelFourLabel();
                    break;
                default:
                    strChannel = "";
                    break;
            }
            // Only modes 5 and 3 have labels. Every other mode, including the parse default 0,
            // prints blank.
            switch (mode) {
                case 5:
                    strMode = StringDecoder.modeFiveLabel();
                    break;
                case 3:
                    strMode = StringDecoder.modeThreeLabel();
                    break;
                default:
                    strMode = "";
                    break;
            }
            switch (status) {
                case 0:
                    strStatus = StringDecoder.statusZeroLabel();
                    break;
                case 1:
                    strStatus = StringDecoder.statusOneLabel();
                    break;
                case 2:
                    strStatus = StringDecoder.statusTwoLabel();
                    break;
                default:
                    strStatus = StringDecoder.statusOtherLabel();
                    break;
            }
            switch (getCategory()) {
                case 0:
                    strCategory = StringDecoder.categoryZeroLabel();
                    break;
                case 1:
                    strCategory = StringDecoder.categoryOneLabel();
                    break;
                case 2:
                    strCategory = StringDecoder.categoryTwoLabel();
                    break;
                default:
                    strCategory = "";
                    break;
            }
            builder.append(prefix);
            builder.append(StringDecoder.typeLabel()).append(type);
            builder.append(StringDecoder.subtitleLabel()).append(subtitle);
            builder.append(StringDecoder.titleLabel()).append(title);
            builder.append(StringDecoder.levelLabel()).append(level);
            builder.append(StringDecoder.iconUrlLabel()).append(iconUrl);
            builder.append(StringDecoder.imageUrlLabel()).append(imageUrl);
            builder.append(StringDecoder.linkUrlLabel()).append(linkUrl);
            builder.append(StringDecoder.priceLabel()).append(price);
            builder.append(StringDecoder.userIdLabel()).append(userId);
            builder.append(StringDecoder.modeLabel()).append(strMode);
            builder.append(StringDecoder.channelLabel()).append(strChannel);
            builder.append(StringDecoder.categoryLabel()).append(strCategory);
            builder.append(StringDecoder.detailLabel()).append(detail);
            builder.append(StringDecoder.messageLabel()).append(getMessage());
            builder.append(StringDecoder.statusLabel()).append(strStatus);
            builder.append(StringDecoder.weightLabel()).append(weight);
            builder.append(StringDecoder.extraDataLabel()).append((extraData == null) ? "null" : extraData.toString());
        } catch (Throwable th) {
        }
        return builder;
    }

    public int getStatus() {
        return (status);
    }

    public String getMessage() {
        return (message);
    }

    public int getWeight() {
        return (weight);
    }

    /**
     * Falls back to Object.toString if describe throws, so toString itself never propagates an
     * exception.
     */
    @Override
    public synchronized String toString() {
        String strResult;
        try {
            strResult = describe(StringDecoder.describePrefix()).toString();
        } catch (Throwable th) {
            strResult = super.toString();
        }
        return strResult;
    }
}
