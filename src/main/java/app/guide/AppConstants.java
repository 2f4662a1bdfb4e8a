package app.guide;

/**
 * Build constants. This is the plain build: no flavour switch of the code matches its flavour.
 */
public class AppConstants {
    public static final String FLAVOR = "Plain";
    /**
     * Every flavour field holds FLAVOR, so any two of them always compare equal, and a test for a
     * flavour name other than "Plain" never matches.
     */
    public static String flavor = FLAVOR;
    public static String flavorName = FLAVOR;
    public static String flavorTest = FLAVOR;
    public static String flavorAutoTest = FLAVOR;
    public static String flavorFirebase = FLAVOR;
    public static String flavorTransparentVersion = FLAVOR;
    public static String flavorInfoOnly = FLAVOR;
    public static String flavorCustomPortal = FLAVOR;
    public static String flavorDimBrandText = FLAVOR;
    public static String flavorSoftBrandText = FLAVOR;
    public static String flavorMytv = FLAVOR;
    public static String logoFlavor = FLAVOR;
    public static String infoFlavor = FLAVOR;
    public static String liveTvFlavour = FLAVOR;
    public static String liveTvFlavourAlt = FLAVOR;
    public static String remoteConfigFlavour = FLAVOR;
    public static String exitFlavour = FLAVOR;

    /** The connection type a portal login stores (ConnectionInfo.type). */
    public static final String keyOne = "k7q";
    /**
     * Stored connections keep the value they were saved with, so changing it makes findByType miss
     * connections saved before.
     */
    public static final String ACCOUNT_TYPE_KEY = keyOne;
    /** The intent extra every sender puts the connection under. */
    public static final String keyTwo = "connectionInfoModel";
    /**
     * Senders and readers must use this same key, or the receiver finds no connection.
     */
    public static final String connectionExtraKey = keyTwo;
    /** An extra key LivePlayerActivity reads and ignores. */
    public static final String keyThree = "k3x";
    /** The key LoginActivity stores, through the native S(), in ConnectionInfo.decodedKey. */
    public static final String encodedKey = "k5m";

    /** Zap directions of the live screens. */
    public static final String CHANNEL_UP_ACTION = "channel_up";
    public static final String CHANNEL_DOWN_ACTION = "channel_down";

    /** Duration of the category panel slides, in ms. */
    public static final int pageDelayMs = 300;

    /** Default time format ("time_format"). */
    public static final String defaultTimeFormat = "24 Hour";
    /** Default stream format ("stream_format"), listed before "m3u8" and "ts". */
    public static final String defaultStreamFormat = "Default";
}
