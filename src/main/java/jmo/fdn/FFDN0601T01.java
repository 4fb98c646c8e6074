/*
 * Shows a navigation drawer whose expandable list switches among five server-supplied views:
 * shortcuts, menu, menu items, dashboards and dashboard items. Each switch goes through
 * call_action, which sets the bar icons and title and then one of the *_view_action methods POSTs
 * to contextPath plus a path. The JSON response is turned into typed lists, a prepare* method
 * fills the shared headerList and childList, and populateExpandableList rebuilds the adapter and
 * click handlers. The field menuType records the current view and is read by the buttons, swipe
 * refresh, back navigation and list clicks. The first shortcut response also carries user and
 * header details, after which setPageStyle styles the drawer header once; chosen links open in a
 * fragment through loadFragment.
 */
package jmo.fdn;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.tortera.AppDAOSupport;
import org.tortera.AppMenuAdapter;
import org.tortera.AppStrFn;
import org.tortera.AppSupport;
import org.tortera.FBOHeader;
import org.tortera.ImageCircle;
import org.tortera.MenuModel;
import org.tortera.WebkitCookieManagerProxy;
import org.json.JSONArray;

/**
 * Also registers as the drawer's item listener, but list navigation goes through the expandable
 * list, not through NavigationView items.
 */
public class FFDN0601T01 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Server paths, each appended to contextPath: the shortcut view with header data, the menu
     * list, the items of one menu, the dashboard list and the items of one dashboard.
     */
    private static final String short_view_url = "/T01.CTLFDN0601.View.appjmo";
    private static final String mnu_view_url = "/T01.CTLFDN0901.View.appjmo";
    private static final String mainmnu_view_url = "/T01.CTLFDN0902.View.appjmo";
    private static final String dbview_url = "/T01.CTLFDN1301.View.appjmo";
    private static final String dbmainmnu_view_url = "/T01.CTLFDN1302.View.appjmo";

    AppSupport appSupport = new AppSupport();
    AppDAOSupport appDAOSupport = new AppDAOSupport();
    /**
     * Reused as the loop cursor by every prepare* method and set back to null when each one
     * finishes.
     */
    FBOFDN0601 fboFDN0601 = new FBOFDN0601();
    /**
     * Reused as the cursor while the profile popup is built and when one of its items is clicked.
     */
    FBOHeader fboHeader = new FBOHeader();

    /**
     * Children of each group, keyed by the same MenuModel instance that is stored in headerList;
     * only the shortcut, menu-item and dashboard-item views put entries here.
     */
    HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();
    List<MenuModel> headerList = new ArrayList<>();
    /**
     * Header links for the profile popup, set from the shortcut response; it keeps its old value
     * when a response yields no list.
     */
    List<?> headerMenuList = null;
    /**
     * Initialised with the field, before onCreate; it is used only later, by loadFragment.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    Context context;
    AppMenuAdapter expandableListAdapter;
    ExpandableListView expandableListView;

    /**
     * Sent with every request and replaced by the orgUrl field of every successful response, so
     * each later request uses the value the server returned last.
     */
    String orgUrl = null;
    String contextPath = null;
    String screenType = null;
    /**
     * Current view: "short", "mnu", "mainmnu", "dbmnu" or "dbmainmnu". Each *_view_action sets it
     * when the request is issued, not when the response arrives, and onCreate sets it to "short"
     * before any listener can fire.
     */
    String menuType = null;
    /**
     * Code of the menu chosen in the "mnu" view, sent by mainmnu_view_action.
     */
    String menuCode = null;
    /**
     * Code of the dashboard chosen in the "dbmnu" view, sent by dbmainmnu_view_action.
     */
    String orgdbCode = null;
    /**
     * Stays null until the first shortcut response has been handled; it then becomes "Y", which
     * both stops setPageStyle from running again and lets progressBarVisible lock the list during
     * loads.
     */
    String enableExpand = null;
    /**
     * "Y" turns on the dashboard button and the dashboard views; any other value, or null, limits
     * the bar to shortcuts and menu.
     */
    String orgdbVisible = null;
    /**
     * Link of the landing page loaded into the content frame when the header is styled and when
     * the logo is tapped.
     */
    String contentPage = null;
    String usrlhCode = null;
    String usrCode = null;
    String orgutCode = null;
    String imgPath = null;
    String fileName = null;
    String usrLogo = null;
    String projectTitle = null;
    /**
     * Bar titles for the five views. They stay null until setPageStyle copies them from the drawer
     * header's label views, and until then buttonImg and call_action use built-in English titles.
     */
    String shortlb = null;
    String mnulb = null;
    String mainmnulb = null;
    String dblb = null;
    String dbmlb = null;

    LinearLayout spinner, header_menu;
    TextView usrDetail;
    NavigationView navigationView;
    ImageButton menu_icon, menu_icon1, menu_back_icon;
    TextView menuBarTitle, shortLB, mnuLB, mainmnuLB, dbLB, dbmLB;
    ImageView jmLogo, myProfile;
    Button logout;
    Toolbar toolbar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is chosen before setContentView so the inflated layout picks it up; like every
        // resource here it is looked up by name at run time.
        setTheme(getResources().getIdentifier("jmoAppTheme", "style", getPackageName()));
        setContentView(getResources().getIdentifier("ffdn0601t01", "layout", getPackageName()));
        context = this;
        // One request queue serves every request of this screen and stops with it.
        requestQueue = Volley.newRequestQueue(this);
        // This must run before call_action, because buttonImg writes to menu_icon, menu_icon1 and
        // menuBarTitle, and the first request needs orgUrl and contextPath from the intent extras.
        findViewsById();
        // Installs the process-wide cookie handler that HttpURLConnection consults, so the cookies
        // on the Volley requests are managed by this proxy.
        CookieHandler.setDefault(new WebkitCookieManagerProxy(CookiePolicy.ACCEPT_ALL));
        // The views found below are not ready yet, but the response arrives on the main thread
        // only after onCreate returns. progressBarVisible leaves the list untouched while
        // enableExpand is still null.
        call_action("short");
        buttonAction();
        toolbar = findViewById(getResources().getIdentifier("toolbar", "id", getPackageName()));
        expandableListView = findViewById(getResources().getIdentifier("expandableListView", "id", getPackageName()));
        DrawerLayout drawer = findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, getResources().getIdentifier("navigation_drawer_open", "string", getPackageName()), getResources().getIdentifier("navigation_drawer_close", "string", getPackageName()));
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The drawer starts open, so the menu is the first thing shown.
        drawer.openDrawer(GravityCompat.START);
        navigationView = findViewById(getResources().getIdentifier("nav_view", "id", getPackageName()));
        navigationView.setNavigationItemSelectedListener(this);
        mSwipeRefreshLayout = findViewById(getResources().getIdentifier("swipeToRefresh", "id", getPackageName()));
        mSwipeRefreshLayout.setColorSchemeResources(getResources().getIdentifier("colorPrimary", "color", getPackageName()));
        // Reloads whichever view is current; an unknown value does nothing.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            switch (menuType) {
                case "short":
                    call_action("short");
                    break;
                case "mnu":
                    call_action("mnu");
                    break;
                case "dbmnu":
                    call_action("dbmnu");
                    break;
                case "mainmnu":
                    call_action("mainmnu");
                    break;
                case "dbmainmnu":
                    call_action("dbmainmnu");
                    break;
                default:
                    break;
            }
            // The refresh indicator is hidden at once because the spinner from progressBarVisible
            // marks the reload instead.
            mSwipeRefreshLayout.setRefreshing(false);
        });
    }
    /**
     * The click handlers read menuType when they are clicked, so one pair of handlers serves every
     * view.
     */
    private void buttonAction(){
        // The dashboard button gets a handler only when dashboards are visible. From any menu view
        // it opens the dashboards, and from either dashboard view it opens the menu.
        if (AppStrFn.replaceNull(orgdbVisible).equals("Y")) {
            menu_icon.setOnClickListener(view -> {
                switch (menuType) {
                    case "short":
                    case "mnu":
                    case "mainmnu":
                        call_action("dbmnu");
                        break;
                    case "dbmnu":
                    case "dbmainmnu":
                        call_action("mnu");
                        break;
                    default:
                        break;
                }
            });
        }
        // With dashboards visible this button goes from shortcuts to the menu and from any other
        // view back to shortcuts.
        menu_icon1.setOnClickListener(view -> {
            if (AppStrFn.replaceNull(orgdbVisible).equals("Y")) {
                switch (menuType) {
                    case "short":
                        call_action("mnu");
                        break;
                    case "mnu":
                    case "dbmnu":
                    case "mainmnu":
                    case "dbmainmnu":
                        call_action("short");
                        break;
                    default:
                        break;
                }
            } else {
                // Without dashboards only the shortcut and menu views exist, so "dbmnu" and
                // "dbmainmnu" are not handled here.
                if (menuType.equals("mnu") || menuType.equals("mainmnu")) {
                    call_action("short");
                } else if (menuType.equals("short")) {
                    call_action("mnu");
                }
            }
        });
    }
    /**
     * Sets the two bar icons and the title for "short", "mnu" or "dbmnu". Each icon shows the view
     * it would switch to, for example "short" puts the dashboard icon on menu_icon and the menu
     * icon on menu_icon1. Other action types are left to the caller.
     */
    private void buttonImg(String actionType) {
        if (AppStrFn.replaceNull(orgdbVisible).equals("Y")) {
            switch (actionType) {
                case "short":
                    menu_icon.setImageResource(getResources().getIdentifier("jmodb", "drawable", getPackageName()));
                    menu_icon1.setImageResource(getResources().getIdentifier("jmomenu", "drawable", getPackageName()));
                    if (!AppStrFn.isNull(shortlb)) {
                        menuBarTitle.setText(AppStrFn.replaceNull(shortlb));
                    } else {
                        menuBarTitle.setText("Shortcuts");
                    }
                    break;
                case "mnu":
                    menu_icon.setImageResource(getResources().getIdentifier("jmodb", "drawable", getPackageName()));
                    menu_icon1.setImageResource(getResources().getIdentifier("jmoshort", "drawable", getPackageName()));
                    if (!AppStrFn.isNull(mnulb)) {
                        menuBarTitle.setText(AppStrFn.replaceNull(mnulb));
                    } else {
                        menuBarTitle.setText("Main Menu");
                    }
                    break;
                case "dbmnu":
                    menu_icon.setImageResource(getResources().getIdentifier("jmomenu", "drawable", getPackageName()));
                    menu_icon1.setImageResource(getResources().getIdentifier("jmoshort", "drawable", getPackageName()));
                    if (!AppStrFn.isNull(dblb)) {
                        menuBarTitle.setText(AppStrFn.replaceNull(dblb));
                    } else {
                        menuBarTitle.setText("Dashboards");
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Without dashboards menu_icon keeps whatever image the layout gives it, and only
            // menu_icon1 and the title change.
            if (actionType.equals("short")) {
                menu_icon1.setImageResource(getResources().getIdentifier("jmomenu", "drawable", getPackageName()));
                if (!AppStrFn.isNull(shortlb)) {
                    menuBarTitle.setText(AppStrFn.replaceNull(shortlb));
                } else {
                    menuBarTitle.setText("Shortcuts");
                }
            } else if (actionType.equals("mnu")) {
                menu_icon1.setImageResource(getResources().getIdentifier("jmoshort", "drawable", getPackageName()));
                if (!AppStrFn.isNull(mnulb)) {
                    menuBarTitle.setText(AppStrFn.replaceNull(mnulb));
                } else {
                    menuBarTitle.setText("Main Menu");
                }
            }
        }
    }
    /**
     * The three top-level views clear the lists before loading, so a failed load shows an empty
     * list rather than the previous view.
     */
    private void call_action(String actionType) {
        switch (actionType) {
            case "short":
                headerList.clear();
                childList.clear();
                buttonImg(actionType);
                short_view_action();
                break;
            case "mnu":
                headerList.clear();
                childList.clear();
                buttonImg(actionType);
                mnu_view_action();
                break;
            // The lists are not cleared here; the old entries stay until prepareShortMenuData
            // clears them when the response arrives. The icons are those of the menu view and only
            // the title differs.
            case "mainmnu":
                buttonImg("mnu");
                if (!AppStrFn.isNull(mainmnulb)) {
                    menuBarTitle.setText(AppStrFn.replaceNull(mainmnulb));
                } else {
                    menuBarTitle.setText("Menu Items");
                }
                mainmnu_view_action();
                break;
            case "dbmnu":
                headerList.clear();
                childList.clear();
                buttonImg(actionType);
                dbmenu_view_action();
                break;
            case "dbmainmnu":
                // Uses the dashboard icons and then replaces the title, the same way as the
                // menu-items case above.
                buttonImg("dbmnu");
                if (!AppStrFn.isNull(dbmlb)) {
                    menuBarTitle.setText(AppStrFn.replaceNull(dbmlb));
                } else {
                    menuBarTitle.setText("Dashboard Items");
                }
                dbmainmnu_view_action();
                break;
            default:
                break;
        }
    }
    /**
     * Reads the launch extras and finds the bar views. The intent is expected to carry extras,
     * since getExtras is used without a null check.
     */
    private void findViewsById() {
        Bundle extras = getIntent().getExtras();
        orgUrl = extras.getString("orgUrl");
        contextPath = extras.getString("contextPath");
        screenType = extras.getString("screenType");
        orgdbVisible = extras.getString("orgdbVisible");
        menu_icon1 = findViewById(getResources().getIdentifier("menu_icon1", "id", getPackageName()));
        menu_icon = findViewById(getResources().getIdentifier("menu_icon", "id", getPackageName()));
        menu_back_icon = findViewById(getResources().getIdentifier("menu_back_icon", "id", getPackageName()));
        menuBarTitle = findViewById(getResources().getIdentifier("menu_title", "id", getPackageName()));
        spinner = findViewById(getResources().getIdentifier("progressBarL", "id", getPackageName()));
        spinner.setVisibility(View.GONE);
    }
    /**
     * Runs once, from the first shortcut response. It needs navigationView and toolbar, which
     * onCreate assigns before any response can arrive.
     */
    private void setPageStyle() {
        header_menu = findViewById(getResources().getIdentifier("header_menu", "id", getPackageName()));
        usrDetail = findViewById(getResources().getIdentifier("usrDetail", "id", getPackageName()));
        jmLogo = findViewById(getResources().getIdentifier("jmlogo", "id", getPackageName()));
        myProfile = findViewById(getResources().getIdentifier("myProfile", "id", getPackageName()));
        // The five label views L02 to L06 and the logout button belong to the navigation view's
        // first header.
        logout = navigationView.getHeaderView(0).findViewById(getResources().getIdentifier("L01", "id", getPackageName()));
        shortLB = navigationView.getHeaderView(0).findViewById(getResources().getIdentifier("L02", "id", getPackageName()));
        mnuLB = navigationView.getHeaderView(0).findViewById(getResources().getIdentifier("L03", "id", getPackageName()));
        mainmnuLB = navigationView.getHeaderView(0).findViewById(getResources().getIdentifier("L04", "id", getPackageName()));
        dbLB = navigationView.getHeaderView(0).findViewById(getResources().getIdentifier("L05", "id", getPackageName()));
        dbmLB = navigationView.getHeaderView(0).findViewById(getResources().getIdentifier("L06", "id", getPackageName()));
        // Both imgPath and fileName must be non-empty. The logo URL joins them after the image
        // path, for example imgPath "a/" and fileName "b.png" load contextPath +
        // "/ImageView.iv?filePath=a/b.png".
        if (!AppStrFn.isNull(AppStrFn.replaceNull(imgPath)) && !AppStrFn.isNull(AppStrFn.replaceNull(fileName))) {
            jmLogo.setBackground(getResources().getDrawable(getResources().getIdentifier("jmo_oval_shape", "drawable", getPackageName())));
            Picasso.with(this).load(contextPath + "/ImageView.iv?filePath=" + AppStrFn.replaceNull(imgPath) + AppStrFn.replaceNull(fileName)).into(jmLogo);
        }
        if(!AppStrFn.isNull(AppStrFn.replaceNull(usrLogo))){
            myProfile.setBackground(getResources().getDrawable(getResources().getIdentifier("jmo_img_circle_shape", "drawable", getPackageName())));
            // The profile picture is loaded through the ImageCircle transform into the
            // circle-shaped background.
            Picasso.with(this).load(contextPath + "/ImageView.iv?filePath=" + AppStrFn.replaceNull(usrLogo)).transform(new ImageCircle()).into(myProfile);
        }
        header_menu.setBackgroundResource(getResources().getIdentifier("jmo_mh_gradient_bg", "drawable", getPackageName()));
        menuBarTitle.setTextColor(getResources().getColor(getResources().getIdentifier("menuTitle", "color", getPackageName())));
        menuBarTitle.setTypeface(null, Typeface.NORMAL);
        usrDetail.setTextSize(TypedValue.COMPLEX_UNIT_PT,6);
        logout.setTextSize(TypedValue.COMPLEX_UNIT_PT,7);
        menuBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT,7);
        // For example usrCode "A" and orgutCode "B" show "A::B".
        usrDetail.setText(usrCode + "::" + orgutCode);
        if (logout.getText().toString().equals("")) {
            logout.setText("Logout");
        }
        // A header label fills a title only while it is unset and the label view has text. The
        // shortcut title is also applied at once, because the shortcut view is what was requested
        // when this runs.
        if(AppStrFn.isNull(shortlb) && !shortLB.getText().toString().equals("")){
            shortlb = shortLB.getText().toString();
            menuBarTitle.setText(AppStrFn.replaceNull(shortlb));
        }
        if(AppStrFn.isNull(mnulb) && !mnuLB.getText().toString().equals("")){
            mnulb = mnuLB.getText().toString();
        }
        if(AppStrFn.isNull(mainmnulb) && !mainmnuLB.getText().toString().equals("")){
            mainmnulb = mainmnuLB.getText().toString();
        }
        if(AppStrFn.isNull(dblb) && !dbLB.getText().toString().equals("")){
            dblb = dbLB.getText().toString();
        }
        if(AppStrFn.isNull(dbmlb) && !dbmLB.getText().toString().equals("")){
            dbmlb = dbmLB.getText().toString();
        }
        // Logout is passed to errorHandle with the "signin" redirect and the flag "Y".
        logout.setOnClickListener(view -> appSupport.errorHandle(orgUrl, contextPath, "signin", "Y", "", this));
        // The popup is attached only if header links exist at this point; links that arrive in
        // later shortcut responses are still read by the popup once it is attached.
        if(headerMenuList != null && headerMenuList.size() > 0) {
            myProfile.setOnClickListener(view -> populateHeaderPopupMenu());
        }
        toolbar.setTitle(AppStrFn.replaceNull(projectTitle));
        // The landing page is loaded with the drawer left open, while a tap on the logo reloads it
        // and closes the drawer.
        if (!AppStrFn.isNull(contentPage)) {
            loadFragment(contentPage, false);
            jmLogo.setOnClickListener(view -> loadFragment(contentPage, true));
        }
    }
    /*Loads the shortcut menu together with the user and page header details*/
    private void short_view_action() {
        menuType = "short";
        // Only this request sends appServletMnuHead=Y, and only this handler reads the user and
        // header fields from the response.
        String jsonReq = "appServlet=Y&appServletMode=View&appServletType=Menu&appServletfrmID=FFDN0601T01&appServletMnuHead=Y&orgUrl=" + orgUrl;
        progressBarVisible(true);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                AppSupport.urlFormat(contextPath + short_view_url, jsonReq), null,
                jsonObject -> {
                    if (jsonObject != null) {
                        try {
                            // Success is the string "true" in the status field; any other value
                            // takes the redirect path below.
                            if (jsonObject.getString("status").equals("true")) {
                                String htmlLabel = jsonObject.getString("htlist");
                                appSupport.getMapLabel(htmlLabel, context, "appmenu_R", getResources(), getPackageName());
                                orgUrl = jsonObject.getString("orgUrl");
                                orgutCode = jsonObject.getString("orgutCode");
                                usrCode   = jsonObject.getString("usrCode");
                                usrlhCode = jsonObject.getString("usrlhCode");
                                imgPath   = jsonObject.getString("imgPath");
                                fileName  = jsonObject.getString("fileName");
                                usrLogo   = jsonObject.getString("usrLogo");
                                projectTitle = jsonObject.getString("projectTitle");
                                contentPage = jsonObject.getString("contentPage");
                                String pageDetailV = jsonObject.getString("pageDetail");
                                String pageDetailT = jsonObject.getString("pageDetailType");
                                // Each list comes as two JSON-array strings, one of column types
                                // and one of values, and getListFromResultSet combines them into
                                // objects of the given class.
                                JSONArray pageDetailVA = new JSONArray(pageDetailV);
                                JSONArray pageDetailTA = new JSONArray(pageDetailT);
                                List listPD = appDAOSupport.getListFromResultSet(FBOHeader.class, pageDetailTA, pageDetailVA);
                                // A null result leaves the previous header links in place.
                                if(listPD != null) {
                                    headerMenuList = listPD;
                                }
                                String menuDT = jsonObject.getString("listDataType");
                                String menuDV = jsonObject.getString("listData");
                                JSONArray menuDTA = new JSONArray(menuDT);
                                JSONArray menuDVA = new JSONArray(menuDV);
                                List listMenu = appDAOSupport.getListFromResultSet(FBOFDN0601.class, menuDTA, menuDVA);
                                if (listMenu != null) {
                                    // Volley delivers responses on the main thread, so
                                    // runOnUiThread runs this block straight away, before the
                                    // progress bar is hidden below.
                                    runOnUiThread(() -> {
                                        prepareShortMenuData(listMenu);
                                        populateExpandableList();
                                    });
                                } else {
                                    // Every failure path still rebuilds the adapter, so the
                                    // cleared lists show as an empty menu and the click handlers
                                    // match the current view.
                                    populateExpandableList();
                                }
                            } else {
                                // With a status other than "true", the redirect target and message
                                // from the response are passed to errorHandle.
                                populateExpandableList();
                                String redirect = AppStrFn.replaceNull(jsonObject.getString("redirect"));
                                String msgV = AppStrFn.replaceNull(jsonObject.getString("amsg"));
                                appSupport.errorHandle(orgUrl, contextPath, redirect, "", msgV, this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            populateExpandableList();
                        }
                    } else {
                        populateExpandableList();
                        // A null response is passed to errorHandle with the fixed "nullJSON"
                        // redirect.
                        appSupport.errorHandle(orgUrl, contextPath, "nullJSON", "", "Not get the page value...", this);
                    }
                    progressBarVisible(false);
                    // The header is styled after the first response of any kind, whether it
                    // succeeded or not; a network error skips it, so the next shortcut response
                    // styles the header instead.
                    if (AppStrFn.isNull(enableExpand)) {
                        enableExpand = "Y";
                        setPageStyle();
                    }
                }, volleyError -> {
            progressBarVisible(false);
            populateExpandableList();
            Toast.makeText(FFDN0601T01.this, "Fail to get short Menu data..", Toast.LENGTH_SHORT).show();
        });
        requestQueue.add(jsonObjReq);
    }
    /**
     * Loads the flat list of menus. The response supplies labels, orgUrl and the list; there are
     * no header fields.
     */
    private void mnu_view_action() {
        menuType = "mnu";
        String jsonReq = "appServlet=Y&appServletMode=View&appServletType=Menu&appServletfrmID=FFDN0601T01&orgUrl=" + orgUrl;
        progressBarVisible(true);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                AppSupport.urlFormat(contextPath + mnu_view_url, jsonReq), null,
                jsonObject -> {
                    if (jsonObject != null) {
                        try {
                            if (jsonObject.getString("status").equals("true")) {
                                String htmlLabel = jsonObject.getString("htlist");
                                appSupport.getMapLabel(htmlLabel, context, "appmenu_R", getResources(), getPackageName());
                                orgUrl = jsonObject.getString("orgUrl");
                                String menuDT = jsonObject.getString("listDataType");
                                String menuDV = jsonObject.getString("listData");
                                JSONArray menuDTA = new JSONArray(menuDT);
                                JSONArray menuDVA = new JSONArray(menuDV);
                                // The menu rows become group rows in prepareMenuData, each with
                                // its menu code kept as the row's url.
                                List listMenu = appDAOSupport.getListFromResultSet(FBOFDN0601.class, menuDTA, menuDVA);
                                if (listMenu != null) {
                                    runOnUiThread(() -> {
                                        prepareMenuData(listMenu);
                                        populateExpandableList();
                                    });
                                } else {
                                    populateExpandableList();
                                }
                            } else {
                                populateExpandableList();
                                String redirect = AppStrFn.replaceNull(jsonObject.getString("redirect"));
                                String msgV = AppStrFn.replaceNull(jsonObject.getString("amsg"));
                                appSupport.errorHandle(orgUrl, contextPath, redirect, "", msgV, this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            populateExpandableList();
                        }
                    } else {
                        populateExpandableList();
                        appSupport.errorHandle(orgUrl, contextPath, "nullJSON", "", "Not get the page value...", this);
                    }
                    progressBarVisible(false);
                }, volleyError -> {
            progressBarVisible(false);
            populateExpandableList();
            Toast.makeText(FFDN0601T01.this, "Fail to get mnu Menu data..", Toast.LENGTH_SHORT).show();
        });
        requestQueue.add(jsonObjReq);
    }
    /**
     * Loads the flat list of dashboards through dbview_url. It is handled like the menu list, but
     * the rows are built by prepareDBMenuData.
     */
    private void dbmenu_view_action() {
        menuType = "dbmnu";
        String jsonReq = "appServlet=Y&appServletMode=View&appServletType=Menu&appServletfrmID=FFDN0601T01&orgUrl=" + orgUrl;
        progressBarVisible(true);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                AppSupport.urlFormat(contextPath + dbview_url, jsonReq), null,
                jsonObject -> {
                    if (jsonObject != null) {
                        try {
                            if (jsonObject.getString("status").equals("true")) {
                                String htmlLabel = jsonObject.getString("htlist");
                                appSupport.getMapLabel(htmlLabel, context, "appmenu_R", getResources(), getPackageName());
                                orgUrl = jsonObject.getString("orgUrl");
                                String menuDT = jsonObject.getString("listDataType");
                                String menuDV = jsonObject.getString("listData");
                                JSONArray menuDTA = new JSONArray(menuDT);
                                JSONArray menuDVA = new JSONArray(menuDV);
                                List listMenu = appDAOSupport.getListFromResultSet(FBOFDN0601.class, menuDTA, menuDVA);
                                if (listMenu != null) {
                                    runOnUiThread(() -> {
                                        prepareDBMenuData(listMenu);
                                        populateExpandableList();
                                    });
                                } else {
                                    populateExpandableList();
                                }
                            } else {
                                populateExpandableList();
                                String redirect = AppStrFn.replaceNull(jsonObject.getString("redirect"));
                                String msgV = AppStrFn.replaceNull(jsonObject.getString("amsg"));
                                appSupport.errorHandle(orgUrl, contextPath, redirect, "", msgV, this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            populateExpandableList();
                        }
                    } else {
                        populateExpandableList();
                        appSupport.errorHandle(orgUrl, contextPath, "nullJSON", "", "Not get the page value...", this);
                    }
                    progressBarVisible(false);
                }, volleyError -> {
            progressBarVisible(false);
            populateExpandableList();
            Toast.makeText(FFDN0601T01.this, "Fail to get dbmnu Menu data..", Toast.LENGTH_SHORT).show();
        });
        requestQueue.add(jsonObjReq);
    }
    /**
     * Loads the items of the dashboard whose code the group click stored in orgdbCode.
     */
    private void dbmainmnu_view_action() {
        menuType = "dbmainmnu";
        // orgdbCode is added to the request parameters as it stands; it is set from the tapped
        // row's url.
        String jsonReq = "appServlet=Y&appServletMode=View&appServletType=Menu&appServletfrmID=FFDN0601T01&orgUrl=" + orgUrl + "&orgdbCode=" + orgdbCode;
        progressBarVisible(true);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                AppSupport.urlFormat(contextPath + dbmainmnu_view_url, jsonReq), null,
                jsonObject -> {
                    if (jsonObject != null) {
                        try {
                            if (jsonObject.getString("status").equals("true")) {
                                String htmlLabel = jsonObject.getString("htlist");
                                appSupport.getMapLabel(htmlLabel, context, "appmenu_R", getResources(), getPackageName());
                                orgUrl = jsonObject.getString("orgUrl");
                                String menuDT = jsonObject.getString("listDataType");
                                String menuDV = jsonObject.getString("listData");
                                JSONArray menuDTA = new JSONArray(menuDT);
                                JSONArray menuDVA = new JSONArray(menuDV);
                                List listMenu = appDAOSupport.getListFromResultSet(FBOFDN0601.class, menuDTA, menuDVA);
                                if (listMenu != null) {
                                    runOnUiThread(() -> {
                                        // Dashboard items are grouped by dashboard group, each
                                        // with a KPI page link.
                                        prepareDBMainMenuData(listMenu);
                                        populateExpandableList();
                                    });
                                } else {
                                    populateExpandableList();
                                }
                            } else {
                                populateExpandableList();
                                String redirect = AppStrFn.replaceNull(jsonObject.getString("redirect"));
                                String msgV = AppStrFn.replaceNull(jsonObject.getString("amsg"));
                                appSupport.errorHandle(orgUrl, contextPath, redirect, "", msgV, this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        populateExpandableList();
                        appSupport.errorHandle(orgUrl, contextPath, "nullJSON", "", "Not get the page value...", this);
                    }
                    progressBarVisible(false);
                }, volleyError -> {
            progressBarVisible(false);
            Toast.makeText(FFDN0601T01.this, "Fail to get dbmainmnu Menu data..", Toast.LENGTH_SHORT).show();
        });
        requestQueue.add(jsonObjReq);
    }
    /**
     * Loads the items of the menu whose code the group click stored in menuCode, and groups them
     * the same way as shortcuts.
     */
    private void mainmnu_view_action() {
        menuType = "mainmnu";
        String jsonReq = "appServlet=Y&appServletMode=View&appServletType=Menu&appServletfrmID=FFDN0601T01&orgUrl=" + orgUrl + "&menuCode=" + menuCode;
        progressBarVisible(true);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                AppSupport.urlFormat(contextPath + mainmnu_view_url, jsonReq), null,
                jsonObject -> {
                    if (jsonObject != null) {
                        try {
                            if (jsonObject.getString("status").equals("true")) {
                                String htmlLabel = jsonObject.getString("htlist");
                                appSupport.getMapLabel(htmlLabel, context, "appmenu_R", getResources(), getPackageName());
                                orgUrl = jsonObject.getString("orgUrl");
                                String menuDT = jsonObject.getString("listDataType");
                                String menuDV = jsonObject.getString("listData");
                                JSONArray menuDTA = new JSONArray(menuDT);
                                JSONArray menuDVA = new JSONArray(menuDV);
                                List listMenu = appDAOSupport.getListFromResultSet(FBOFDN0601.class, menuDTA, menuDVA);
                                if (listMenu != null) {
                                    runOnUiThread(() -> {
                                        // Menu items share the shortcut layout, so the same
                                        // grouping by name is used.
                                        prepareShortMenuData(listMenu);
                                        populateExpandableList();
                                    });
                                } else {
                                    populateExpandableList();
                                }
                            } else {
                                populateExpandableList();
                                String redirect = AppStrFn.replaceNull(jsonObject.getString("redirect"));
                                String msgV = AppStrFn.replaceNull(jsonObject.getString("amsg"));
                                appSupport.errorHandle(orgUrl, contextPath, redirect, "", msgV, this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        populateExpandableList();
                        appSupport.errorHandle(orgUrl, contextPath, "nullJSON", "", "Not get the page value...", this);
                    }
                    progressBarVisible(false);
                }, volleyError -> {
            progressBarVisible(false);
            Toast.makeText(FFDN0601T01.this, "Fail to get mainmnu Menu data..", Toast.LENGTH_SHORT).show();
        });
        requestQueue.add(jsonObjReq);
    }
    /*Groups consecutive items with the same name under one header; each item becomes a child link*/
    private void prepareShortMenuData(List<?> menuData) {
        headerList.clear();
        childList.clear();

        String menuDScode = "";
        String name = "";
        String title = "";
        String urlValue = "";

        // Placeholder that the first row replaces whenever that row has a non-empty name.
        MenuModel menuModel = new MenuModel();
        List<MenuModel> childModelList = new ArrayList<>();
        int menuDSize = menuData.size();
        for (int i = 0; i < menuDSize; i++) {
            fboFDN0601 = (FBOFDN0601) menuData.get(i);
            name = AppStrFn.replaceNull(fboFDN0601.getName());
            title = AppStrFn.replaceNull(fboFDN0601.getTitle());
            urlValue = AppStrFn.replaceNull(fboFDN0601.getLinkValue());
            if (!menuDScode.equals(name)) {
                // Closes the finished group before a new header starts; a group is stored only if
                // it has children.
                if (childModelList.size() > 0) {
                    childList.put(menuModel, childModelList);
                }
                menuModel = new MenuModel(name, "", true, true, "");
                headerList.add(menuModel);
                childModelList = new ArrayList<>();
                menuDScode = name;
            }
            // The link value is URL-encoded before it is stored as the child's url.
            childModelList.add(new MenuModel(title, "", false, false, AppStrFn.UrlEncode(urlValue)));
            // The last group has no following name change to close it, so it is stored after the
            // final row. An empty list adds nothing.
            if (i == menuDSize - 1 && childModelList.size() > 0) {
                childList.put(menuModel, childModelList);
            }
        }
        fboFDN0601 = null;
    }
    /**
     * Builds one group row per menu with no children. The menu code is kept as the row's url,
     * which the group click then uses as menuCode.
     */
    private void prepareMenuData(List<?> menuData) {
        headerList.clear();
        childList.clear();

        MenuModel menuModel;
        String code = "";
        String name = "";
        int menuDSize = menuData.size();
        for (int i = 0; i < menuDSize; i++) {
            fboFDN0601 = (FBOFDN0601) menuData.get(i);
            name = AppStrFn.replaceNull(fboFDN0601.getName());
            code = AppStrFn.replaceNull(fboFDN0601.getCode());
            menuModel = new MenuModel(name, "", true, false, code);
            headerList.add(menuModel);
        }
        fboFDN0601 = null;
    }
    /**
     * Builds one group row per dashboard with no children; the dashboard code becomes the row's
     * url and, on click, orgdbCode.
     */
    private void prepareDBMenuData(List<?> menuData) {
        headerList.clear();
        childList.clear();

        MenuModel menuModel;
        String code = "";
        String name = "";
        int menuDSize = menuData.size();
        for (int i = 0; i < menuDSize; i++) {
            fboFDN0601 = (FBOFDN0601) menuData.get(i);
            code = AppStrFn.replaceNull(fboFDN0601.getOrgdbCode());
            name = AppStrFn.replaceNull(fboFDN0601.getOrgdbName());
            menuModel = new MenuModel(name, "", true, false, code);
            headerList.add(menuModel);
        }
        fboFDN0601 = null;
    }
    /*Groups dashboard items by their dashboard group; each item links to its KPI page*/
    private void prepareDBMainMenuData(List<?> menuData) {
        headerList.clear();
        childList.clear();

        String menuDScode = "";
        String dbGroup = "";
        String title = "";
        String kpiCode = "";
        String urlValue = "";

        MenuModel menuModel = new MenuModel();
        List<MenuModel> childModelList = new ArrayList<>();
        int menuDSize = menuData.size();
        for (int i = 0; i < menuDSize; i++) {
            fboFDN0601 = (FBOFDN0601) menuData.get(i);
            dbGroup = AppStrFn.replaceNull(fboFDN0601.getDbGroup());
            title = AppStrFn.replaceNull(fboFDN0601.getTitle());
            kpiCode = AppStrFn.replaceNull(fboFDN0601.getOrgkpiCode());
            // The same rule as for shortcuts: rows change groups only when dbGroup differs from
            // the row before. For example, groups G, G, H give two headers holding two items and
            // one item.
            if (!menuDScode.equals(dbGroup)) {
                if (childModelList.size() > 0) {
                    childList.put(menuModel, childModelList);
                }
                menuModel = new MenuModel(dbGroup, "", true, true, "");
                headerList.add(menuModel);
                childModelList = new ArrayList<>();
                menuDScode = dbGroup;
            }
            // The title is encoded as a query value, so an "&", "=" or "#" in it stays in the
            // title once loadFragment's link is decoded, and then the whole link is encoded.
            urlValue = "T01.CTLFDN130201.View.jmo?orgkpiCode=" + kpiCode + "&title=" + AppStrFn.UrlEncode(title);
            childModelList.add(new MenuModel(title, "", false, false, AppStrFn.UrlEncode(AppStrFn.replaceNull(urlValue))));
            if (i == menuDSize - 1 && childModelList.size() > 0) {
                childList.put(menuModel, childModelList);
            }
        }
        fboFDN0601 = null;
    }
    /**
     * Shows or hides the back arrow on the item pages. Both the arrow and the title go back to the
     * list that the item page came from.
     */
    public void setBackBtnNav(Boolean status) {
        if (status) {
            menu_back_icon.setVisibility(View.VISIBLE);
            menu_back_icon.setImageResource(getResources().getIdentifier("jmoback", "drawable", getPackageName()));
            // The title is shifted right, 23 dp instead of 5 dp, to make room for the arrow.
            menuBarTitle.setPadding(appSupport.setTextViewPaddingDP(23, getResources()), appSupport.setTextViewPaddingDP(5, getResources()), 0, 0);
            menu_back_icon.setOnClickListener(view -> {
                // This is read at click time: "mainmnu" goes back to the menu list, and any other
                // view goes to the dashboard list.
                if (!menuType.equals("mainmnu")) {
                    call_action("dbmnu");
                } else {
                    call_action("mnu");
                }
            });
            menuBarTitle.setOnClickListener(view -> {
                if (!menuType.equals("mainmnu")) {
                    call_action("dbmnu");
                } else {
                    call_action("mnu");
                }
            });
        } else {
            // The image is cleared below, so a non-null drawable means the arrow is showing;
            // repeated hide calls then do nothing.
            if (menu_back_icon.getDrawable() != null) {
                menu_back_icon.setVisibility(View.GONE);
                menu_back_icon.setImageResource(0);
                menuBarTitle.setPadding(appSupport.setTextViewPaddingDP(5, getResources()), appSupport.setTextViewPaddingDP(5, getResources()), 0, 0);
                // The title's back handler is replaced by one that does nothing; the arrow's
                // handler stays, but the arrow is hidden.
                menuBarTitle.setOnClickListener(view -> {
                });
            }
        }
    }
    /**
     * Picks the list layout from menuType and rebuilds the adapter over the shared lists. It must
     * run after a prepare* method, or after the lists were cleared, for the display to match the
     * view.
     */
    private void populateExpandableList() {
        if (menuType.equals("mnu") || menuType.equals("dbmnu")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
            // The top margin under the bar uses its own dimension for the two flat list views and
            // a shared dimension for the other views.
            params.topMargin = getResources().getDimensionPixelSize(getResources().getIdentifier("nav_header_menubar_height_mnu", "dimen", getPackageName()));
            mSwipeRefreshLayout.setLayoutParams(params);
            mSwipeRefreshLayout.requestLayout();

            // The adapter is built over headerList and childList themselves, and the third
            // argument differs per layout: "", "removeArrow" or "Arrow".
            expandableListAdapter = new AppMenuAdapter(this, headerList, childList, "", "PRODUCT");
            expandableListView.setAdapter(expandableListAdapter);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            expandableListView.setGroupIndicator(getResources().getDrawable(getResources().getIdentifier("jmo_expand_right_arrow", "drawable", getPackageName())));
            // The indicator takes the right third of the row. For example, width 1080 gives the
            // bounds 1080 - 360 = 720 and 1080.
            expandableListView.setIndicatorBounds(width - width / 3, width);
            // Leaving an item page hides the back arrow.
            setBackBtnNav(false);
        } else if (menuType.equals("mainmnu") || menuType.equals("dbmainmnu")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(getResources().getIdentifier("nav_header_menubar_height", "dimen", getPackageName()));
            mSwipeRefreshLayout.setLayoutParams(params);
            mSwipeRefreshLayout.requestLayout();
            expandableListAdapter = new AppMenuAdapter(this, headerList, childList, "removeArrow", "PRODUCT");
            expandableListView.setAdapter(expandableListAdapter);
            expandableListView.setGroupIndicator(null);
            expandableListView.setIndicatorBounds(0, 0);
            setBackBtnNav(true);
            // Every group of an item page is expanded, and the group click handler below keeps
            // them expanded.
            for (int i = 0; i < expandableListView.getExpandableListAdapter().getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(getResources().getIdentifier("nav_header_menubar_height", "dimen", getPackageName()));
            mSwipeRefreshLayout.setLayoutParams(params);
            mSwipeRefreshLayout.requestLayout();
            expandableListAdapter = new AppMenuAdapter(this, headerList, childList, "Arrow", "PRODUCT");
            expandableListView.setAdapter(expandableListAdapter);
            expandableListView.setGroupIndicator(getResources().getDrawable(getResources().getIdentifier("jmo_expand_arrow", "drawable", getPackageName())));
            expandableListView.setIndicatorBounds(0, 0);
            setBackBtnNav(false);
        }

        // Listview Group click listener
        expandableListView.setOnGroupClickListener((expandableListView, view, groupPosition, l) -> {
            // Returning true consumes the click, so item-page groups cannot be collapsed.
            if (menuType.equals("mainmnu") || menuType.equals("dbmainmnu")) {
                // Groups stay expanded on the item pages
                return true;
            } else {
                // Check if group doesn't have sub menu list, just navigate to the url page.
                if (headerList.get(groupPosition).isGroup) {
                    // A group without children is a link. In the menu and dashboard lists it opens
                    // that entry's items, and in the shortcut view its url opens as a page.
                    if (!headerList.get(groupPosition).hasChildren) {
                        if (menuType.equals("mnu")) {
                            menuCode = AppStrFn.replaceNull(headerList.get(groupPosition).url);
                            call_action("mainmnu");
                        } else if (menuType.equals("dbmnu")) {
                            orgdbCode = AppStrFn.replaceNull(headerList.get(groupPosition).url);
                            call_action("dbmainmnu");
                        } else {
                            loadFragment(headerList.get(groupPosition).url, true);
                            return true;
                        }
                    }
                }
            }
            // Returning false lets the list expand or collapse the group as usual.
            return false;
        });
        // Listview on child click listener
        expandableListView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            // The children are found with the header model as key. Clicks on a child whose url is
            // empty fall through to the default handling.
            if (childList.get(headerList.get(groupPosition)) != null) {
                MenuModel menuModel = childList.get(headerList.get(groupPosition)).get(childPosition);
                if (menuModel.url.length() > 0) {
                    loadFragment(menuModel.url, true);
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * While loading, the list is disabled so that rows cannot be tapped twice. This starts only
     * after enableExpand is set, because the list is not yet found during the first request.
     */
    private void progressBarVisible(Boolean status) {
        if (status) {
            spinner.setVisibility(View.VISIBLE);
            if (!AppStrFn.isNull(enableExpand)) {
                expandableListView.setEnabled(false);
            }
        } else {
            spinner.setVisibility(View.GONE);
            if (!AppStrFn.isNull(enableExpand)) {
                expandableListView.setEnabled(true);
            }
        }
    }

    /**
     * Opens a link in the content frame by replacing its fragment with a new instance of the page
     * fragment, passing the session values and the link.
     */
    private void loadFragment(String url, Boolean closeDrawer) {
        // While the page fragment reports it is still loading, the request is refused with a toast
        // instead.
        if (!FFDN0001T01.pageloading) {
            Fragment fragment = appSupport.convertFragment("jmo.fdn.FFDN0001T01");
            Bundle bundle = new Bundle();
            bundle.putString("orgUrl", orgUrl);
            bundle.putString("contextPath", contextPath);
            bundle.putString("usrlhCode", usrlhCode);
            bundle.putString("linkValue", AppStrFn.replaceNull(url));
            bundle.putString("screenType", screenType);
            bundle.putString("projectTitle", projectTitle);
            fragment.setArguments(bundle);
            // The transaction replaces the content frame without adding to the back stack, and the
            // back key is handled by onBackPressed.
            fragmentManager.beginTransaction().replace(getResources().getIdentifier("content_frame", "id", getPackageName()), fragment).commit();
            // closeDrawer false keeps the drawer open, as for the first landing page.
            if (closeDrawer) {
                DrawerLayout drawer = findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
                drawer.closeDrawer(GravityCompat.START);
            }
        } else {
            Toast.makeText(context, "Please Wait...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the drawer, and later presses step back within the page
        // fragment.
        DrawerLayout drawer = findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (FFDN0001T01.canGoBack()) {
            FFDN0001T01.goBack();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // false marks the item as not handled; no navigation-view items are acted on.
        return false;
    }

    /**
     * Builds the profile popup from headerMenuList, themed with the headerPopup style and anchored
     * on the profile image.
     */
    private void populateHeaderPopupMenu() {
        final Context wrapper = new ContextThemeWrapper(context, getResources().getIdentifier("headerPopup", "style", getPackageName()));
        final PopupMenu menuItems = new PopupMenu(wrapper,myProfile);
        // setGravity exists only from API 23, so older devices keep the default placement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            menuItems.setGravity(Gravity.RIGHT);
        }
        // Each item's id is its index in headerMenuList, which the click handler uses to find the
        // matching header object again.
        for (int i = 0; i < headerMenuList.size(); i++) {
            fboHeader = (FBOHeader) headerMenuList.get(i);
            menuItems.getMenu().add(Menu.NONE, i, Menu.NONE, fboHeader.getTitle());
        }

        menuItems.setOnMenuItemClickListener(item -> {
            // A link that is empty after replaceNull opens nothing and shows a toast; in either
            // case the click is consumed.
            fboHeader = (FBOHeader) headerMenuList.get(item.getItemId());
            if (!AppStrFn.isNull(AppStrFn.replaceNull(fboHeader.getLinkValue()))) {
                loadFragment(AppStrFn.replaceNull(fboHeader.getLinkValue()), true);
            } else {
                Toast.makeText(context, "Page url is empty...", Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        menuItems.show();
    }
}
