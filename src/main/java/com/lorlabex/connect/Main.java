package com.lorlabex.connect;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Hosts the screens: a tab bar (Events, News, Media, More) where each tab keeps its own stack of
 * screens, the action bar with its share item, and the alert banner.
 */
public class Main extends AppCompatActivity {

    /**
     * Set when the lists should load their content again instead of showing what they hold.
     */
    public static boolean refreshGroupContent;
    public static Typeface myriadTypeface;

    private static final String[] TAB_GROUPS = {AppConstants.EventsTabGroup, AppConstants.NewsTabGroup,
            AppConstants.MediaTabGroup, AppConstants.MoreTabGroup};
    private static final int[] TAB_BUTTONS = {R.id.btnTabEvents, R.id.btnTabNews, R.id.btnTabMedia, R.id.btnTabMore};
    private static final int[] TAB_TITLES = {R.string.events, R.string.news, R.string.media, R.string.more};

    private final HashMap<String, Stack<Fragment>> stacks = new HashMap<>();
    private final HashMap<Fragment, String> titles = new HashMap<>();
    // The groups each tab's first screen was made for
    private final HashMap<String, String> tabGroupRefs = new HashMap<>();
    private String currentTab;
    private Globals globals;
    private TextView lblMainAlert;
    private View layoutMainTabs;
    private MenuItem shareItem;
    private boolean shareVisible;
    private MenuItem.OnMenuItemClickListener shareListener;
    private String notificationType = "";
    private String notificationTypeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        globals = (Globals) getApplicationContext();
        myriadTypeface = FontClass.Myriad(this);

        lblMainAlert = findViewById(R.id.lblMainAlert);
        lblMainAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragments(AppConstants.EventsTabGroup, getString(R.string.alert), new AlertDetails(), true, true);
            }
        });
        layoutMainTabs = findViewById(R.id.layoutMainTabs);
        for (int i = 0; i < TAB_GROUPS.length; i++) {
            final String tabGroup = TAB_GROUPS[i];
            stacks.put(tabGroup, new Stack<Fragment>());
            findViewById(TAB_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tabGroup);
                }
            });
        }

        // A notification's category names a type and an item id, such as news|12
        String category = getIntent().getStringExtra("nhCategory");
        if (category != null) {
            String[] parts = category.split("\\|");
            notificationType = parts[0];
            notificationTypeId = parts.length > 1 ? parts[1] : "";
        }

        NotificationsManager.handleNotifications(this, NotificationSettings.SenderId, PushHandler.class);
        globals.updateGroupRefNotificationTags();

        if (globals.getGroupRef() == null) {
            // First run (GroupSelectActivity): the groups are chosen before any content shows
            layoutMainTabs.setVisibility(View.GONE);
            pushFragments(AppConstants.MoreTabGroup, getString(R.string.settings), new Settings(), false, true);
        } else {
            checkGlobalAlerts();
            showTab(notificationType.equalsIgnoreCase("news") ? AppConstants.NewsTabGroup : AppConstants.EventsTabGroup);
        }
    }

    public Main getMainActivity() {
        return this;
    }

    /**
     * Shows the top screen of a tab; a tab shown for the first time, or again after other groups
     * were saved, starts from a new first screen.
     */
    private void showTab(String tabGroup) {
        Stack<Fragment> stack = stacks.get(tabGroup);
        String groupRef = globals.getGroupRef();
        if (!groupRef.equals(tabGroupRefs.put(tabGroup, groupRef))) {
            stack.clear();
            int tab = Arrays.asList(TAB_GROUPS).indexOf(tabGroup);
            pushFragments(tabGroup, getString(TAB_TITLES[tab]), firstScreen(tabGroup), false, true);
        } else {
            pushFragments(tabGroup, titles.get(stack.peek()), stack.peek(), false, false);
        }
    }

    private Fragment firstScreen(String tabGroup) {
        if (tabGroup.equals(AppConstants.MediaTabGroup)) {
            return new Media();
        } else if (tabGroup.equals(AppConstants.MoreTabGroup)) {
            return new More();
        }
        Bundle args = new Bundle();
        args.putString("TabView", tabGroup);
        NewsEvents newsEvents = new NewsEvents();
        newsEvents.setArguments(args);
        return newsEvents;
    }

    /**
     * Shows the fragment in that tab group, with the title, and puts it on the group's stack when
     * add is true.
     */
    public void pushFragments(String tabGroup, String title, Fragment fragment, boolean animate, boolean add) {
        if (add) {
            stacks.get(tabGroup).push(fragment);
        }
        currentTab = tabGroup;
        titles.put(fragment, title);
        show(fragment, animate);
    }

    /**
     * Back one screen in the current tab.
     */
    public void popFragments() {
        Stack<Fragment> stack = stacks.get(currentTab);
        titles.remove(stack.pop());
        show(stack.peek(), false);
    }

    private void show(Fragment fragment, boolean animate) {
        setTitle(titles.get(fragment));
        setShareButtonVisible(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        transaction.replace(R.id.layoutMainContent, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        Stack<Fragment> stack = stacks.get(currentTab);
        if (((BaseFragment) stack.peek()).onBackPressed()) {
            return;
        }
        if (stack.size() > 1) {
            popFragments();
        } else {
            super.onBackPressed();
        }
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void showTabs() {
        layoutMainTabs.setVisibility(View.VISIBLE);
    }

    public void goToSettings() {
        pushFragments(currentTab, getString(R.string.settings), new Settings(), true, true);
    }

    /**
     * Removes every screen of that class from the current tab's stack.
     */
    public void clearClassFromStack(Class<?> fragmentClass) {
        Iterator<Fragment> screens = stacks.get(currentTab).iterator();
        while (screens.hasNext()) {
            if (fragmentClass.isInstance(screens.next())) {
                screens.remove();
            }
        }
    }

    /**
     * The account screens (Account, SignIn, CreateAccount) leave the current tab's stack. A given
     * fragment takes their place, and that of the screens of its class, on top, so that
     * popFragments goes back to the screen the flow was opened from; with null the next
     * pushFragments follows that screen.
     */
    public void clearAccountStack(Fragment fragment) {
        clearClassFromStack(Account.class);
        clearClassFromStack(SignIn.class);
        clearClassFromStack(CreateAccount.class);
        if (fragment != null) {
            clearClassFromStack(fragment.getClass());
            stacks.get(currentTab).push(fragment);
        }
    }

    /**
     * After an RSVP the event, its form and the account screens leave the current tab's stack, so
     * that the next screen goes back to the events list.
     */
    public void clearRSVPStack() {
        clearAccountStack(null);
        clearClassFromStack(NewsEventsDetail.class);
        clearClassFromStack(RegisterEvent.class);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        shareItem = menu.add(android.view.Menu.NONE, R.id.menuShare, android.view.Menu.NONE, R.string.share);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareItem.setVisible(shareVisible);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuShare && shareListener != null) {
            return shareListener.onMenuItemClick(item);
        }
        return super.onOptionsItemSelected(item);
    }

    public void setShareButtonVisible(boolean visible) {
        shareVisible = visible;
        if (shareItem != null) {
            shareItem.setVisible(visible);
        }
    }

    public void setShareButtonOnClickListener(MenuItem.OnMenuItemClickListener listener) {
        shareListener = listener;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getNotificationTypeId() {
        return notificationTypeId;
    }

    public void resetNotificationTypes() {
        notificationType = "";
        notificationTypeId = "";
    }

    /**
     * Asks for the active alert of the saved groups: the banner shows its message, or hides when
     * there is none.
     */
    public void checkGlobalAlerts() {
        HashMap<String, String> params = new HashMap<>();
        params.put("groupRef", globals.getGroupRef());
        params.put("includeInactive", "F");
        APIRequest apiRequest = new APIRequest(new WeakReference<Context>(getApplicationContext()), new APIRequestInterface() {
            @Override
            public void apiResultPreExecute() {
            }

            @Override
            public void apiResultCallback(APIResult apiResult) {
                AlertsData alertsData = (AlertsData) apiResult.getApiResultData();
                if (apiResult.getApiResultCode() == AppConstants.STATUS_SUCCESS && "T".equalsIgnoreCase(alertsData.getActive())) {
                    lblMainAlert.setText(alertsData.getMessage());
                    showAlert();
                } else {
                    hideAlert();
                }
            }

            @Override
            public void apiResultPostExecute() {
            }
        });
        apiRequest.setApiMethod("getAlerts");
        apiRequest.setApiHandler(new AlertsHandler());
        apiRequest.setApiParams(params);
        apiRequest.execute();
    }

    public void showAlert() {
        lblMainAlert.setVisibility(View.VISIBLE);
    }

    public void hideAlert() {
        lblMainAlert.setVisibility(View.GONE);
    }
}
