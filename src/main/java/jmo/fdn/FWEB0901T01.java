/*
 * Shows a navigation drawer whose expandable menu is fetched from the server with Volley POST
 * requests, in one of two modes: the main menu ("mnu") or the dashboard menu ("dbmnu").
 * volley_action clears the shared headerList and childList, updates the mode icon and title, and
 * calls view_action or dbmnu_view_action, which record the mode in menuType before sending. Each
 * response stores session values in fields, turns the returned rows into headers and children
 * through prepareMenuData or prepareDBMenuData, and rebuilds the list through
 * populateExpandableList. Tapping an entry, the logo or a profile popup item goes through
 * loadFragment, which puts a new FFDN0001T01 into the content frame. The first main-menu response
 * also runs setPageStyle once; the enableExpand flag both guards that and decides when
 * progressBarVisible may lock the list.
 */
package jmo.fdn;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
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
import org.tortera.FBOMenu;
import org.tortera.ImageCircle;
import org.tortera.MenuModel;
import org.tortera.WebkitCookieManagerProxy;
import org.json.JSONArray;

public class FWEB0901T01 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    AppSupport appSupport    = new AppSupport();
    AppDAOSupport appDAOSupport    = new AppDAOSupport();
    FBOMenu fboMenu                = new FBOMenu();
    /**
     * Scratch object reused by both prepare methods while they walk their rows; each sets it back
     * to null when its loop ends.
     */
    FBOFDN0601 fboFDN0601          = new FBOFDN0601();
    /**
     * Set in onCreate and used for toasts and for the label lookup in the response handlers.
     */
    Context context;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RequestQueue requestQueue;
    ExpandableListView expandableListView;
    AppMenuAdapter expandableListAdapter;

    LinearLayout header_menu;
    LinearLayout spinner;

    ImageButton menu_icon1;
    TextView menuBarTitle,usrDetail,mnuLB,dbLB;
    Button logout;
    ImageView jmLogo,myProfile;

    Toolbar toolbar;
    NavigationView navigationView;

    /**
     * Maps each header MenuModel object to its children, so a lookup only succeeds with the same
     * header instance that is in headerList.
     */
    HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();
    /**
     * Headers in display order; the group position given to the click listeners indexes this list.
     */
    List<MenuModel> headerList = new ArrayList<>();
    /**
     * Rows for the profile popup, from the main-menu response's pageDetail data; null until a
     * response supplies a non-null list.
     */
    List<?> headerMenuList     = null;

    FragmentManager fragmentManager = getSupportFragmentManager();

   /*param*/
    String orgUrl          = null;
    /**
     * Prefix for every request URL, image URL and fragment argument; read from the launching
     * intent in findViewsById.
     */
    String contextPath     = null;
    String screenType      = null;
    /**
     * Only "Y" turns on the menu and dashboard toggle on menu_icon1 and the mode titles in
     * buttonImg.
     */
    String orgdbVisible    = null;
    /**
     * Page loaded into the content frame when the style is first applied and again on each logo
     * tap.
     */
    String contentPage     = null;
    String orgpName        = null;

    String usrCode         = null;
    String usrlhCode       = null;
    String orgutCode       = null;
    String imgPath         = null;
    String fileName        = null;
    String usrLogo         = null;
    String projectTitle    = null;
    /**
     * Either "mnu" or "dbmnu", set when a request is sent; the refresh and toggle handlers read it
     * to choose the next request.
     */
    String menuType        = null;
    /**
     * Null until the first main-menu response has been handled, then "Y"; setPageStyle runs and
     * the list can be locked only after that.
     */
    String enableExpand    = null;
    String dblb            = null;
    String mnulb           = null;

    private static final String view_url   = "/T01.CTLWEB0901.View.appjmo";
    private static final String dbview_url = "/T01.CTLWEB1301.View.appjmo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme, layout and every id below are looked up by name at runtime, and the theme is set
        // before setContentView so the inflated views use it.
        this.setTheme(this.getResources().getIdentifier("WebAppTheme","style",this.getPackageName()));
        setContentView(this.getResources().getIdentifier("fweb0901t01","layout",this.getPackageName()));
        context = this;
        // One request queue serves every request of this screen and stops with it.
        requestQueue = Volley.newRequestQueue(this);

        // Must come before the first request, which reads orgUrl and contextPath, and before
        // buttonImg touches menu_icon1.
        findViewsById();

        // Installs a process-wide cookie handler before the first request is queued, so that
        // request and later ones go through it.
        CookieHandler.setDefault( new WebkitCookieManagerProxy(CookiePolicy.ACCEPT_ALL));
        // The request is asynchronous and Volley delivers its result on the main thread after
        // onCreate returns, so the list, navigation view and toolbar set up below exist by the
        // time the callbacks use them.
        volley_action("mnu");

        // The toggle listener is attached only when the intent enables dashboards; otherwise the
        // screen stays on the main menu.
        if (AppStrFn.replaceNull(orgdbVisible).equals("Y")){
            buttonAction();
        }

        toolbar = findViewById(this.getResources().getIdentifier("toolbar","id",this.getPackageName()));
        toolbar.setTitleTextColor(this.getResources().getColor(this.getResources().getIdentifier("colorTitle","color",this.getPackageName())));
        toolbar.setBackgroundColor(this.getResources().getColor(this.getResources().getIdentifier("toolBarColor","color",this.getPackageName())));

        expandableListView = findViewById(this.getResources().getIdentifier("expandableListView","id",this.getPackageName()));
        DrawerLayout drawer = findViewById(this.getResources().getIdentifier("drawer_layout","id",this.getPackageName()));
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                this.getResources().getIdentifier("navigation_drawer_open","string",this.getPackageName()),
                this.getResources().getIdentifier("navigation_drawer_close","string",this.getPackageName()));
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // The drawer starts open so the menu is the first thing shown.
        drawer.openDrawer(Gravity.START);

        navigationView = findViewById(this.getResources().getIdentifier("nav_view","id",this.getPackageName()));
        navigationView.setNavigationItemSelectedListener(this);

        mSwipeRefreshLayout = findViewById(this.getResources().getIdentifier("swipeToRefresh","id",this.getPackageName()));
        mSwipeRefreshLayout.setColorSchemeResources(this.getResources().getIdentifier("colorPrimary","color",this.getPackageName()));
        // Repeats the request for the mode now shown; the pull indicator is dismissed at once and
        // the progress spinner shows the load instead.
        mSwipeRefreshLayout.setOnRefreshListener(() -> { // Refresh items
            if(menuType.equals("mnu")) {
                volley_action("mnu");
            }else if(menuType.equals("dbmnu")) {
                volley_action("dbmnu");
            }
            mSwipeRefreshLayout.setRefreshing(false);
        });

    }

    /*change menu icon*/
    private void buttonImg(String menuMode){

        if (AppStrFn.replaceNull(orgdbVisible).equals("Y")) {
            if(menuMode.equals("mnu")) {
                menu_icon1.setImageResource(this.getResources().getIdentifier("webdashboard", "drawable", this.getPackageName()));
                if(!AppStrFn.isNull(mnulb)) {
                    menuBarTitle.setText(AppStrFn.replaceNull(mnulb));
                }else{
                    menuBarTitle.setText("Main Menu");
                }

            }else{
                menu_icon1.setImageResource(this.getResources().getIdentifier("webmenu", "drawable", this.getPackageName()));
                if(!AppStrFn.isNull(dblb)) {
                    menuBarTitle.setText(AppStrFn.replaceNull(dblb));
                }else{
                    menuBarTitle.setText("Dashboards");
                }
            }
        }

    }


    /*load the selected menu*/
    private void volley_action(String menuMode){
        // Clearing the shared lists first means a failed or rejected response rebuilds an empty
        // list instead of stale entries; any mode string other than the two known ones does
        // nothing.
        if(menuMode.equals("mnu")) {
            headerList.clear();
            childList.clear();
            buttonImg(menuMode);
            view_action();
        }else if(menuMode.equals("dbmnu")){
            headerList.clear();
            childList.clear();
            buttonImg(menuMode);
            dbmnu_view_action();
        }
    }

    private void findViewsById() {

        /*get parameter values*/
        Bundle bundle    = this.getIntent().getExtras();
        // All four values come from the launching intent's extras; orgUrl may later be replaced by
        // each response.
        orgUrl          = bundle.getString("orgUrl");
        contextPath     = bundle.getString("contextPath");
        screenType      = bundle.getString("screenType");
        orgdbVisible    = bundle.getString("orgdbVisible");

        /*dbMenu*/
        menu_icon1    = findViewById(this.getResources().getIdentifier("menu_icon1","id",this.getPackageName()));
        menuBarTitle = findViewById(this.getResources().getIdentifier("menu_title","id",this.getPackageName()));

        /*others*/
        spinner = findViewById(this.getResources().getIdentifier("progressBarL","id",this.getPackageName()));
        // Hidden until a request sets it visible.
        spinner.setVisibility(View.GONE);

    }

    private void buttonAction(){

        // Flips to the other mode based on menuType, which the last request set.
        menu_icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(menuType.equals("mnu")) {
                    volley_action("dbmnu");
                }else if(menuType.equals("dbmnu")) {
                    volley_action("mnu");
                }

            }
        });
    }

    /*add label in view*/
    private void setPageStyle(){
        // Runs once, after the first main-menu response, because it needs the session values that
        // response stored and the header views of the navigation drawer.
        header_menu = findViewById(this.getResources().getIdentifier("header_menu","id",this.getPackageName()));
        jmLogo = findViewById(this.getResources().getIdentifier("jmlogo","id",this.getPackageName()));
        myProfile  = findViewById(this.getResources().getIdentifier("myProfile","id",this.getPackageName()));
        usrDetail = findViewById(this.getResources().getIdentifier("usrDetail","id",this.getPackageName()));

        // Logout and the two mode labels live in the first header view of the navigation drawer,
        // not in the activity layout.
        logout = navigationView.getHeaderView(0).findViewById(this.getResources().getIdentifier("L01","id",this.getPackageName()));
        mnuLB = navigationView.getHeaderView(0).findViewById(this.getResources().getIdentifier("L02","id",this.getPackageName()));
        dbLB  = navigationView.getHeaderView(0).findViewById(this.getResources().getIdentifier("L03","id",this.getPackageName()));

        header_menu.setBackgroundResource(this.getResources().getIdentifier("web_mh_gradient_bg","drawable",this.getPackageName()));

        usrDetail.setTextSize(TypedValue.COMPLEX_UNIT_PT, 6);
        logout.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);
        menuBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);
        usrDetail.setTextColor(this.getResources().getColor(this.getResources().getIdentifier("colorTitle","color",this.getPackageName())));
        logout.setTextColor(this.getResources().getColor(this.getResources().getIdentifier("colorTitle","color",this.getPackageName())));
        menuBarTitle.setTextColor(this.getResources().getColor(this.getResources().getIdentifier("colorTitle","color",this.getPackageName())));

        //clientLogo
        if(!AppStrFn.isNull(AppStrFn.replaceNull(imgPath)) && !AppStrFn.isNull(AppStrFn.replaceNull(fileName))) {
            // The file path is imgPath followed directly by fileName, passed unencoded as the
            // filePath query value; for imgPath "a/" and fileName "b.png" the URL ends in
            // "/ImageView.iv?filePath=a/b.png".
            Picasso.with(this).load(contextPath+"/ImageView.iv?filePath="+AppStrFn.replaceNull(imgPath)+ AppStrFn.replaceNull(fileName)).into(jmLogo);
        }

        //userLogo
        if(!AppStrFn.isNull(AppStrFn.replaceNull(usrLogo))) {
            // Uses the circular background and a circle transform only when the server gave a user
            // image.
            myProfile.setBackground(this.getResources().getDrawable(this.getResources().getIdentifier("jmo_img_circle_shape","drawable",this.getPackageName())));
            Picasso.with(this).load(contextPath + "/ImageView.iv?filePath=" + AppStrFn.replaceNull(usrLogo)).transform(new ImageCircle()).into(myProfile);
        }
        // Shows the user and type codes joined by "::", for example "U1::T2".
        usrDetail.setText(usrCode+"::"+orgutCode);

        // Default text when the header layout leaves the logout label empty.
        if(logout.getText().toString().equals("")) {
            logout.setText("Logout");
        }

        // A non-empty header label fills the main-menu title only while mnulb is still empty, and
        // the title is set now because the main menu is the mode shown at this point.
        if(AppStrFn.isNull(mnulb) && !mnuLB.getText().toString().equals("")){
            mnulb = mnuLB.getText().toString();
            menuBarTitle.setText(AppStrFn.replaceNull(mnulb));
        }

        // The dashboard label is only stored here; buttonImg shows it on the next switch to
        // dashboards.
        if(AppStrFn.isNull(dblb) && !dbLB.getText().toString().equals("")){
            dblb = dbLB.getText().toString();
        }

        // Logout sends the user through errorHandle with the "signin" redirect.
        logout.setOnClickListener(v -> appSupport.errorHandle(orgUrl,contextPath,"signin","Y","",this));

        // The popup is attached only if there are header rows or an organisation name; this check
        // runs once, when the style is applied.
        if((headerMenuList!=null && headerMenuList.size()> 0 ) || !AppStrFn.isNull(orgpName)) {
            myProfile.setOnClickListener(this::populateHeaderPopupMenu);
        }

        toolbar.setTitle(AppStrFn.replaceNull(projectTitle));

        // The first page loads with the drawer left open; later logo taps reload it and close the
        // drawer.
        if(!AppStrFn.isNull(contentPage)){
            loadFragment(contentPage,false);
            jmLogo.setOnClickListener(v-> loadFragment(contentPage,true));
        }

    }

    private void view_action(){

        // Set before the request is queued, so a refresh or toggle during loading already sees the
        // new mode.
        menuType = "mnu";
        //url parameters..
        String param = "appServlet="        + "Y"
                + "&appServletMode="        + "View"
                + "&appServletType="        + "Menu"
                + "&appServletfrmID="       + "FWEB0901T01"
                + "&appServletMnuHead="     + "Y"
                + "&orgUrl="                + orgUrl;

        progressBarVisible(true);

        // Most response fields are read with getString, so a missing key throws and jumps to the
        // catch, which logs and rebuilds the list that volley_action cleared, empty.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppSupport.urlFormat(contextPath+view_url, param), null,
                response -> {
                    if(response !=null) {
                        try {
                            // The status is compared as the string "true"; anything else goes to
                            // the server redirect and message.
                            if(response.getString("status").equals("true")){

                                String htlist =                     response.getString("htlist");
                                appSupport.getMapLabel(htlist,context,"appmenu_R",this.getResources(),this.getPackageName());

                                orgUrl =                            response.getString("orgUrl");
                                orgutCode =                         response.getString("orgutCode");
                                usrCode =                           response.getString("usrCode");
                                usrlhCode =                         response.getString("usrlhCode");
                                imgPath =                           response.getString("imgPath");
                                fileName =                          response.getString("fileName");
                                usrLogo =                           response.getString("usrLogo");
                                projectTitle =                      response.getString("projectTitle");
                                contentPage =                       response.getString("contentPage");
                                orgpName =                          response.getString("orgpName");

                                String pageDetail =                 response.getString("pageDetail");
                                String pageDetailType =             response.getString("pageDetailType");

                                JSONArray pageDetailArray        = new JSONArray(pageDetail);
                                JSONArray pageDetailTypeArray    = new JSONArray(pageDetailType);
                                // The pageDetail rows become the profile popup entries; a null
                                // result keeps the previous list.
                                List fboMenuList                 = appDAOSupport.getListFromResultSet(FBOMenu.class,pageDetailTypeArray,pageDetailArray);
                                if(fboMenuList !=null) {
                                    headerMenuList = fboMenuList;
                                }

                                String listDataType =              response.getString("listDataType");
                                String listData =                  response.getString("listData");
                                JSONArray listDataTypeArray        = new JSONArray(listDataType);
                                JSONArray listDataArray            = new JSONArray(listData);
                                // The listData rows become the menu; a null result leaves the
                                // already cleared lists, so an empty menu is shown.
                                List fboFDN0601List                = appDAOSupport.getListFromResultSet(FBOFDN0601.class,listDataTypeArray,listDataArray);
                                if(fboFDN0601List !=null) {
                                    // Already on the main thread, so the block runs at once: the
                                    // lists are rebuilt before the adapter is made and before the
                                    // spinner is hidden below.
                                    runOnUiThread(() -> {
                                        prepareMenuData(fboFDN0601List);
                                        populateExpandableList();
                                    });
                                }else{
                                    populateExpandableList();
                                }

                            }else{
                                // The list is rebuilt, empty, before errorHandle acts on the
                                // redirect and message sent by the server.
                                populateExpandableList();
                                String redirect =  AppStrFn.replaceNull(response.getString("redirect"));
                                String amsg =      AppStrFn.replaceNull(response.getString("amsg"));
                                appSupport.errorHandle(orgUrl,contextPath,redirect,"",amsg,this);
                            }
                        } catch (Exception  e) {
                            e.printStackTrace();
                            populateExpandableList();
                        }
                    }
                    else{
                        populateExpandableList();
                        appSupport.errorHandle(orgUrl,contextPath,"nullJSON","","Not get the page value...",this);
                    }
                    // Reached on every response path, including a caught exception; before the
                    // first main-menu response enableExpand is still null, so this does not touch
                    // the list's enabled state.
                    progressBarVisible(false);

                    //page style is applied only once, after the first menu response
                    if(AppStrFn.isNull(enableExpand)){
                        enableExpand = "Y";
                        setPageStyle();
                    }
                }
                ,error -> {
            // On a network or HTTP error the spinner is hidden and the list rebuilt from the lists
            // volley_action already cleared.
            progressBarVisible(false);
            populateExpandableList();
            Toast.makeText(this, "Fail to get webmnu Menu data..",Toast.LENGTH_SHORT).show();
        });

        requestQueue.add(request);
    }

    /**
     * Like view_action, but only orgUrl is taken from the response; the session fields, popup rows
     * and page style are left as the main menu set them.
     */
    private void dbmnu_view_action(){

        progressBarVisible(true);
        // Set after the spinner is shown but before the request is queued, so the refresh and
        // toggle handlers already see dashboard mode.
        menuType = "dbmnu";
        //url parameters..
        String param = "appServlet="        + "Y"
                + "&appServletMode="        + "View"
                + "&appServletType="        + "Menu"
                + "&appServletfrmID="       + "FWEB0901T01"
                + "&orgUrl="                + orgUrl;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppSupport.urlFormat(contextPath+dbview_url, param), null,
                response -> {
                    if(response !=null) {
                        try {
                            if(response.getString("status").equals("true")){

                                String htlist =                     response.getString("htlist");
                                appSupport.getMapLabel(htlist,context,"appmenu_R",this.getResources(),this.getPackageName());

                                orgUrl =                            response.getString("orgUrl");

                                String listDataType =              response.getString("listDataType");
                                String listData =                  response.getString("listData");
                                JSONArray listDataTypeArray        = new JSONArray(listDataType);
                                JSONArray listDataArray            = new JSONArray(listData);

                                // Each row supplies a dashboard group, a title and a KPI code for
                                // prepareDBMenuData.
                                List fboFDN0601List                = appDAOSupport.getListFromResultSet(FBOFDN0601.class,listDataTypeArray,listDataArray);
                                if(fboFDN0601List !=null) {
                                    runOnUiThread(() -> {
                                        prepareDBMenuData(fboFDN0601List);
                                        populateExpandableList();
                                    });
                                }else{
                                    populateExpandableList();
                                }

                            }else{
                                populateExpandableList();
                                String redirect =  AppStrFn.replaceNull(response.getString("redirect"));
                                String amsg =      AppStrFn.replaceNull(response.getString("amsg"));
                                appSupport.errorHandle(orgUrl,contextPath,redirect,"",amsg,this);
                            }
                        } catch (Exception  e) {
                            e.printStackTrace();
                            populateExpandableList();
                        }
                    }
                    else{
                        populateExpandableList();
                        appSupport.errorHandle(orgUrl,contextPath,"nullJSON","","Not get the page value...",this);
                    }
                    progressBarVisible(false);
                }
                ,error -> {
            progressBarVisible(false);
            populateExpandableList();
            Toast.makeText(this, "Fail to get Webdbmnu Menu data..",Toast.LENGTH_SHORT).show();
        });

        requestQueue.add(request);

    }

    /**
     * Groups consecutive rows by name: each change of name starts a header, and every row adds a
     * child whose url is its encoded link value. For names A, A, B the result is header A with two
     * children and header B with one. Rows sharing a name must be adjacent, since a name that
     * comes back later starts a second header.
     */
    private void prepareMenuData(List<?> fboFDN0601List) {

        headerList.clear();
        childList.clear();
        MenuModel menuModel;
        List<MenuModel> childModelList  = new ArrayList<>();
        // Placeholder header, replaced as soon as the first new name is seen, while the child list
        // is still empty and so is not stored.
        menuModel = new MenuModel();

        int listSize    = fboFDN0601List.size();
        String tmpName  = "";

        for (int i=0;i<listSize;i++) {
            fboFDN0601         = (FBOFDN0601) fboFDN0601List.get(i);

            String    name     = AppStrFn.replaceNull(fboFDN0601.getName());
            String    title    = AppStrFn.replaceNull(fboFDN0601.getTitle());
            String    linkValue= AppStrFn.replaceNull(fboFDN0601.getLinkValue());

            if (!tmpName.equals(name)) {

                if(childModelList.size()>0) {
                    // Stores the finished group before starting the next one; a group is stored
                    // only when it has children.
                    childList.put(menuModel, childModelList);
                }
                menuModel = new MenuModel(name, "",true,true,"");
                headerList.add(menuModel);
                childModelList = new ArrayList<>();
                tmpName = name;
            }

            childModelList.add(new MenuModel(title, "",false,false,AppStrFn.UrlEncode(linkValue)));

            // The last group is never followed by a name change, so it is stored when the final
            // row is reached; an empty list stores nothing.
            if (i == listSize - 1) {
                if(childModelList.size()>0) {
                    childList.put(menuModel, childModelList);
                }
            }
        }fboFDN0601 = null;
    }

    /**
     * Builds the dashboard menu the same way as prepareMenuData, grouping consecutive rows by
     * dashboard group instead of name; each child's link is a relative page address carrying the
     * KPI code and the title.
     */
    private void prepareDBMenuData(List<?> fboFDN0601List) {
        headerList.clear();
        childList.clear();
        MenuModel menuModel;
        List<MenuModel> childModelList  = new ArrayList<>();
        menuModel = new MenuModel();

        int listSize    = fboFDN0601List.size();
        String tmpName  = "";

        for (int i=0;i<listSize;i++) {
            fboFDN0601         = (FBOFDN0601) fboFDN0601List.get(i);

            String    dbGrp     = AppStrFn.replaceNull(fboFDN0601.getDbGroup());
            String    title     = AppStrFn.replaceNull(fboFDN0601.getTitle());
            String orgkpiCode   = AppStrFn.replaceNull(fboFDN0601.getOrgkpiCode());

            if (!tmpName.equals(dbGrp)) {

                if(childModelList.size()>0) {
                    childList.put(menuModel, childModelList);
                }
                menuModel = new MenuModel(dbGrp, "",true,true,"");
                headerList.add(menuModel);
                childModelList = new ArrayList<>();
                tmpName = dbGrp;
            }
           // The title is encoded as a query value, so an "&" or "=" in it stays in the title once
           // loadFragment's link is decoded, and then the whole URL is encoded.
           String url = "jsp/T01.CTLWEB130101.View.jmo?orgkpiCode="+orgkpiCode+"&title="+AppStrFn.UrlEncode(title);
           // The child stores the whole address encoded, in the same form prepareMenuData gives
           // its link values before loadFragment passes them on.
           childModelList.add(new MenuModel(title, "", false,false,AppStrFn.UrlEncode(AppStrFn.replaceNull(url))));

            // Stores the last group, as in prepareMenuData.
            if (i == listSize - 1) {
                if(childModelList.size()>0) {
                    childList.put(menuModel, childModelList);
                }
            }
        }fboFDN0601 = null;
    }

    /**
     * Makes a new adapter over the shared lists on each call and expands every group, so the menu
     * always shows open; the listeners read headerList and childList when clicked and so follow
     * their current content.
     */
    private void populateExpandableList() {

        expandableListAdapter = new AppMenuAdapter(this,headerList, childList,"Arrow","WEB");
        expandableListView.setAdapter(expandableListAdapter);

        for(int i =0; i < expandableListView.getExpandableListAdapter().getGroupCount(); i++){
            expandableListView.expandGroup(i);
        }

        //ExpandableListView Group click listener
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Only a header flagged as a group without children opens a page; headers built by the
            // prepare methods all have children, so their clicks fall back to the default expand
            // and collapse.
            if (headerList.get(groupPosition).isGroup && !headerList.get(groupPosition).hasChildren) {
                loadFragment(headerList.get(groupPosition).url,true);
                return true;
            }
            return false;
        });

        //ExpandableListView on child click listener
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            // A header with no stored children, or a child with an empty url, is not handled and
            // returns false.
            if (childList.get(headerList.get(groupPosition)) != null) {
                MenuModel model = childList.get(headerList.get(groupPosition)).get(childPosition);
                if(model.url.length() > 0) {
                    loadFragment(model.url,true);
                    return true;
                }
            }
            return false;
        });
    }

    private void progressBarVisible(Boolean visible) {
        // The list is locked during a load only after enableExpand is set, so it stays usable
        // during the first main-menu load.
        if (visible) {
            spinner.setVisibility(View.VISIBLE);
            if(!AppStrFn.isNull(enableExpand)){
                expandableListView.setEnabled(false);
            }
        } else {
            spinner.setVisibility(View.GONE);
            if(!AppStrFn.isNull(enableExpand)){
                expandableListView.setEnabled(true);
            }
        }
    }

    /**
     * Replaces the content frame with a new FFDN0001T01 for the link; while that class reports a
     * page still loading, the request is refused with a toast. closeDrawer true closes the drawer
     * after navigation.
     */
    private void loadFragment(String url, Boolean closeDrawer) {

        // pageloading is a static flag of FFDN0001T01; while it is set, no fragment is made and
        // only the toast appears.
        if(!FFDN0001T01.pageloading) {
            // The fragment is made from its class name by convertFragment, and receives the
            // session values and the link as arguments.
            Fragment detailFragment = appSupport.convertFragment("jmo.fdn.FFDN0001T01");
            Bundle bundle = new Bundle();
            bundle.putString("orgUrl", orgUrl);
            bundle.putString("contextPath", contextPath);
            bundle.putString("usrlhCode", usrlhCode);
            bundle.putString("linkValue", AppStrFn.replaceNull(url));
            bundle.putString("screenType", screenType);
            bundle.putString("projectTitle", projectTitle);
            detailFragment.setArguments(bundle);
            // Replace is committed without adding to the back stack; back navigation is handled in
            // onBackPressed instead.
            fragmentManager.beginTransaction()
                    .replace(this.getResources().getIdentifier("content_frame", "id", this.getPackageName()), detailFragment)
                    .commit();
            if (closeDrawer) {
                DrawerLayout drawer = findViewById(this.getResources().getIdentifier("drawer_layout", "id", this.getPackageName()));
                drawer.closeDrawer(Gravity.START);
            }
        }else{
            Toast.makeText(context, "Please Wait...", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the queue before the activity is torn down; responses from this screen's requests
        // are not processed after that.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Nothing is handled here; the drawer is driven by the expandable list, not by navigation
        // menu items.
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(this.getResources().getIdentifier("drawer_layout","id",this.getPackageName()));

        if(drawer.isDrawerOpen(Gravity.START))
        {
            drawer.closeDrawer(Gravity.START);
        }else{
            if(FFDN0001T01.canGoBack()){
                FFDN0001T01.goBack();
            }
        }
    }

    /**
     * Builds the profile popup each time the image is tapped: header rows get item ids from 1
     * upward, and id 0 is kept for the organisation name line, which does nothing when tapped.
     */
    private void populateHeaderPopupMenu(View v) {

        ContextThemeWrapper ctw = new ContextThemeWrapper( this, this.getResources().getIdentifier("webHeaderPopup","style",this.getPackageName()));
        PopupMenu myProfile_popup = new PopupMenu(ctw, myProfile);

        // PopupMenu.setGravity needs API level 23, so older devices keep the default placement.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            myProfile_popup.setGravity(Gravity.RIGHT);
        }

        for(int i=0;headerMenuList!=null && i<headerMenuList.size();i++) {
            fboMenu = (FBOMenu) headerMenuList.get(i);
            // The id is the row index plus one; with three rows the ids are 1, 2 and 3, and id 2
            // maps back to index 1 in the click handler.
            myProfile_popup.getMenu().add(Menu.NONE, (i + 1), Menu.NONE, AppStrFn.replaceNull(fboMenu.getTitle()));
        }

        if(!AppStrFn.isNull(orgpName)) {
            // The organisation name is added last, centred and coloured, as a label line.
            SpannableString s = new SpannableString(orgpName);
            ForegroundColorSpan fcsBlue = new ForegroundColorSpan(this.getResources().getColor(this.getResources().getIdentifier("menuTitle","color",this.getPackageName())));
            s.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, s.length(), 0);
            s.setSpan(fcsBlue, 0, s.length(), 0);
            myProfile_popup.getMenu().add(Menu.NONE, 0, Menu.NONE, s);
        }

        //registering popup with OnMenuItemClickListener
        myProfile_popup.setOnMenuItemClickListener(item -> {

            if(item.getItemId() !=0) {

                // The id minus one indexes headerMenuList as it is at click time.
                fboMenu = (FBOMenu) headerMenuList.get((item.getItemId() - 1));
                // An empty link shows a toast instead of loading a page.
                if(!AppStrFn.isNull(AppStrFn.replaceNull(fboMenu.getLinkValue()))) {
                    loadFragment(AppStrFn.replaceNull(fboMenu.getLinkValue()),true);
                }else{
                    Toast.makeText(context, "Page url is empty...",Toast.LENGTH_SHORT).show();
                }
            }

            // Every item, including the label line, counts as handled.
            return true;
        });

        myProfile_popup.show();
    }
}
