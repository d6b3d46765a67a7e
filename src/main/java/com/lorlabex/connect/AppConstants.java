/*
 * Constants shared across the app: notification channel settings, site and API URLs, API status
 * codes, shared preference keys, file type names and tab group names.
 */
package com.lorlabex.connect;

public class AppConstants{

    public static final boolean AEM=true;

    //Notification channel ID for push notifications
    public static final String PushNotificationChannelId = "LORLABEXSmartSite_Generic_Channel";
    /**
     * Android shows the channel name to users in the system notification settings.
     */
    public static final String PushNotificationChannelName = "SampleOrgSmartSite_Generic";
    public static final String PushNotificationDefaultTitle = "Sample Org";

    //Domain name
    public static final String Domain = "sample-org.example";

    //Website URL
    public static final String WebSiteUrl = "https://www.sample-org.example";

    //URL for the API; the JVM system property connect.api.url points it elsewhere (the API stand-in)
    public static final String XMLResourceRootUrl = System.getProperty("connect.api.url",
            "https://appfeed.sample-org.example/smartsite-api/?apiVersion=1.0");

    //Event survey URL
    public static final String EventSurveyUrl = "https://www.sample-org.example/calendar-feedback/";
    
    //Status and Error Codes
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 0;
    //Identifies no network
    public static final int STATUS_NETWORK = 3;
    public static final int STATUS_NOACTIVE = 4;
    /**
     * Status codes are distinct ints compared with ==; APIRequest sets STATUS_ERROR only for a
     * non-network result that has no data.
     */
    public static final int STATUS_ERROR = 2;
    
    //Shared Preference keys
    public static final String SharedPrefName = "LORLABEXSmartSite-Generic";
    /**
     * These keys are used inside the preferences file named by SharedPrefName.
     */
    public static final String SharedPrefRegistrationId = "RegistrationID";
    public static final String SharedPrefFCMToken = "FCMToken";
    public static final String SharedPrefRegistrationTags = "RegistrationTags";

    //File Types
    public final static String FILETYPE_DOWNLOAD = "download";
    /**
     * File type strings are compared as plain text, so their spelling must match what they are
     * compared against.
     */
    public final static String FILETYPE_DOCUMENT = "document";
    public final static String FILETYPE_PICTURE = "picture";

    /**
     * Tab group names are passed as the first argument of Main.pushFragments, as Account does with
     * EventsTabGroup.
     */
    public static final String EventsTabGroup = "EventsTabGroup";
    public static final String NewsTabGroup = "NewsTabGroup";
    public static final String WebsiteTabGroup = "WebsiteTabGroup";
    public static final String MediaTabGroup = "MediaTabGroup";
    public static final String LocationsTabGroup = "LocationsTabGroup";
    public static final String ContactsTabGroup = "ContactsTabGroup";
    public static final String SettingsTabGroup = "SettingsTabGroup";
    public static final String MoreTabGroup = "MoreTabGroup";

}
