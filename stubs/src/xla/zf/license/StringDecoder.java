// Stand-in for the ad SDK's xla.zf.license.StringDecoder, which hides the SDK's class names, method
// names, labels and log texts. Nothing is decoded here: the name methods name this stand-in's own
// class (xla.zf.core.OfferService) and methods; labels and log texts are left empty.
package xla.zf.license;

public class StringDecoder {

    public static String sdkClassName() { return "xla.zf.core.OfferService"; }
    public static String queryPlatformMethodName() { return "queryPlatform"; }
    public static String queryChannelMethodName() { return "queryChannel"; }
    public static String submitOrderMethodName() { return "submitOrder"; }
    public static String queryProductListMethodName() { return "queryProductList"; }
    public static String queryProfileMethodName() { return "queryProfile"; }
    public static String closeMethodName() { return "close"; }
    public static String startOrderMethodName() { return "startOrder"; }
    public static String handleIntentMethodName() { return "handleIntent"; }
    public static String queryShareMethodName() { return "queryShare"; }
    public static String setLogEnabledMethodName() { return "setLogEnabled"; }
    public static String checkPermissionMethodName() { return "checkPermission"; }
    public static String isFeatureEnabledMethodName() { return "isFeatureEnabled"; }
    public static String queryVersionMethodName() { return "queryVersion"; }
    public static String disposeMethodName() { return "dispose"; }
    public static String isReadyMethodName() { return "isReady"; }
    public static String sdkVersionMethodName() { return "sdkVersion"; }
    public static String installMethodName() { return "install"; }

    public static String queryOrderLogText() { return ""; }
    public static String adQueryLogText() { return ""; }
    public static String productQueryLogText() { return ""; }
    public static String describePrefix() { return ""; }
    public static String typeLabel() { return ""; }
    public static String subtitleLabel() { return ""; }
    public static String titleLabel() { return ""; }
    public static String levelLabel() { return ""; }
    public static String iconUrlLabel() { return ""; }
    public static String imageUrlLabel() { return ""; }
    public static String linkUrlLabel() { return ""; }
    public static String priceLabel() { return ""; }
    public static String userIdLabel() { return ""; }
    public static String modeLabel() { return ""; }
    public static String channelLabel() { return ""; }
    public static String categoryLabel() { return ""; }
    public static String detailLabel() { return ""; }
    public static String messageLabel() { return ""; }
    public static String statusLabel() { return ""; }
    public static String weightLabel() { return ""; }
    public static String extraDataLabel() { return ""; }
    public static String channelOneLabel() { return ""; }
    public static String channelTwoLabel() { return ""; }
    public static String channelFourLabel() { return ""; }
    public static String modeFiveLabel() { return ""; }
    public static String modeThreeLabel() { return ""; }
    public static String statusZeroLabel() { return ""; }
    public static String statusOneLabel() { return ""; }
    public static String statusTwoLabel() { return ""; }
    public static String statusOtherLabel() { return ""; }
    public static String categoryZeroLabel() { return ""; }
    public static String categoryOneLabel() { return ""; }
    public static String categoryTwoLabel() { return ""; }
}
