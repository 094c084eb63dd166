/*
 * Hosts the main browse screen, where a top navigation bar switches which browse fragment is
 * visible in one shared container, and D-pad focus is rewired to match. Tab fragments other than
 * home are created lazily, added hidden with commitNow, and later shown by a transaction that
 * first hides every known browse fragment and then shows one. The fields activeTab and
 * activeCategoryFragment hold the current selection. They decide whether the filter bar is shown,
 * which grid gets focus, how focus links are bound and what Back does. Child fragments call back
 * through the Host interfaces when their content is ready, when filters change or when loading
 * starts or ends, so focus binding and the shimmer overlay follow their state. Telemetry records
 * app open, a heartbeat while started, and a page view on each tab switch.
 */
package com.renravia.hdmovo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements the Host interfaces of four fragment types, so those fragments can report grid
 * readiness, filter changes and loading state back to this activity.
 */
class MainActivity : FragmentActivity(),
    CategoryBrowseFragment.Host,
    MyListFragment.Host,
    ProfileFragment.Host,
    SportsFragment.Host {
    /**
     * There is one value per selectable top-nav tab. Search has no value because its button starts
     * SearchActivity instead of switching tabs. selectedNavId maps each value to its button id.
     */
    enum class NavTab { HOME, SHOWS, MOVIES, SPORTS, MY_LIST, PROFILE }
    /**
     * Only CATEGORY shows the filter bar. HOME and LIST both hide it, so setBrowseDecorMode treats
     * them the same.
     */
    enum class BrowseDecorMode { HOME, CATEGORY, LIST }
    /**
     * HOME makes the overlay opaque and able to take clicks and focus. CATEGORY leaves it
     * transparent and unable to take either, so it lays only the shimmer over the content.
     */
    enum class LoadingShimmer { HOME, CATEGORY }

    /**
     * Each browse fragment field is null until the fragment is created on first use, or until it
     * is found again by tag after the activity is recreated.
     */
    private var mainFragment: MainFragment? = null
    private var moviesFragment: CategoryBrowseFragment? = null
    private var showsFragment: CategoryBrowseFragment? = null
    private var sportsFragment: SportsFragment? = null
    private var myListFragment: MyListFragment? = null
    private var profileFragment: ProfileFragment? = null
    /**
     * Holds moviesFragment or showsFragment while that tab is active, and null for every other
     * tab. Filter-bar clicks and category focus binding act on this fragment.
     */
    private var activeCategoryFragment: CategoryBrowseFragment? = null
    private var activeTab: NavTab = NavTab.HOME

    /**
     * Filled by setupTopNavActions. The search button is left out, so it is never marked selected,
     * and selectNavTab has no effect before this list is filled.
     */
    private var navTabs: List<View> = emptyList()

    private lateinit var filterBar: View
    private lateinit var filterYear: TextView
    private lateinit var filterGenre: TextView
    private lateinit var filterCountry: TextView
    private lateinit var filterSummary: TextView
    private lateinit var requestLoadingOverlay: View
    private var shimmerHome: ShimmerFrameLayout? = null
    private var shimmerCategory: ShimmerFrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, so it is in place when the window and
        // layout are inflated.
        setTheme(R.style.Theme_HDMovo)
        super.onCreate(savedInstanceState)
        // The update check is scheduled before the sign-in check, so it runs even when the user is
        // sent away to sign in.
        AppUpdateChecker.schedule(this)
        // On a redirect the method returns before setContentView, so none of the lateinit view
        // fields are set on this path.
        if (AuthGate.redirectIfSignedOut(this)) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) { TelemetryTracker.pingAppOpen(this@MainActivity) }
        // repeatOnLifecycle cancels the loop when the activity stops and starts it again on each
        // start. The first heartbeat is sent at once, then one every HEARTBEAT_INTERVAL_MS, and
        // only while the activity is started.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    TelemetryTracker.sendHeartbeat(this@MainActivity)
                    delay(HEARTBEAT_INTERVAL_MS)
                }
            }
        }
        setContentView(R.layout.activity_main)
        filterBar = findViewById(R.id.category_filter_bar)
        filterYear = findViewById(R.id.filter_year)
        filterGenre = findViewById(R.id.filter_genre)
        filterCountry = findViewById(R.id.filter_country)
        filterSummary = findViewById(R.id.filter_active_summary)
        requestLoadingOverlay = findViewById(R.id.request_loading_overlay)
        shimmerHome = findViewById(R.id.shimmer_home)
        shimmerCategory = findViewById(R.id.shimmer_category)
        // This must run before the restore branch below, because selectNavTab there depends on
        // navTabs being filled.
        setupTopNavActions()
        setupFilterBar()

        // On a fresh start only the home fragment is created. commitNow adds it synchronously, so
        // it is attached before onCreate returns.
        if (savedInstanceState == null) {
            mainFragment = MainFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.main_browse_fragment, mainFragment!!, TAG_HOME)
                .commitNow()
        } else {
            // After recreation the fragment manager restores the fragments and their hidden state
            // by itself, so only the fields are relinked by tag. A tab that was never opened gives
            // null.
            mainFragment = supportFragmentManager.findFragmentByTag(TAG_HOME) as? MainFragment
            moviesFragment = supportFragmentManager.findFragmentByTag(TAG_MOVIES) as? CategoryBrowseFragment
            showsFragment = supportFragmentManager.findFragmentByTag(TAG_SHOWS) as? CategoryBrowseFragment
            sportsFragment = supportFragmentManager.findFragmentByTag(TAG_SPORTS) as? SportsFragment
            myListFragment = supportFragmentManager.findFragmentByTag(TAG_MY_LIST) as? MyListFragment
            profileFragment = supportFragmentManager.findFragmentByTag(TAG_PROFILE) as? ProfileFragment
            // The category fragment that is not hidden is the active one. If neither is visible,
            // or neither exists, the result is null.
            activeCategoryFragment = listOf(moviesFragment, showsFragment).firstOrNull { it?.isHidden == false }
            // The checks run in order. For example, if My List is visible, MY_LIST wins whatever
            // the category state. With no visible category the tab falls back to HOME.
            activeTab = when {
                myListFragment?.isHidden == false -> NavTab.MY_LIST
                profileFragment?.isHidden == false -> NavTab.PROFILE
                sportsFragment?.isHidden == false -> NavTab.SPORTS
                activeCategoryFragment == null -> NavTab.HOME
                activeCategoryFragment === showsFragment -> NavTab.SHOWS
                activeCategoryFragment === moviesFragment -> NavTab.MOVIES
                else -> NavTab.HOME
            }
            // Restores the filter-bar visibility and the selected nav button from the rebuilt
            // activeTab.
            applyDecorForActiveTab()
            selectNavTab(findViewById(selectedNavId()))
        }
    }

    override fun onResume() {
        super.onResume()
        // With no session and no refresh token, the user is sent to login and this activity
        // finishes. With a refresh token, the session is refreshed on IO and the screen stays
        // open.
        if (!AuthContentManager.isSignedIn(this)) {
            if (!AuthContentManager.hasRefreshToken(this)) {
                AuthGate.launchLogin(this, true, false)
                finish()
                return
            }
            lifecycleScope.launch(Dispatchers.IO) { AuthContentManager.ensureSession(this@MainActivity, true) }
        }
        // On resume the decor is applied again and the visible grid of the active tab is
        // refocused. HOME and PROFILE get no focus call here.
        applyDecorForActiveTab()
        when (activeTab) {
            NavTab.MOVIES, NavTab.SHOWS -> {
                val category = activeCategoryFragment
                if (category?.isAdded == true && !category.isHidden) {
                    category.requestGridFocus()
                }
            }
            NavTab.SPORTS -> {
                val sports = sportsFragment
                if (sports?.isAdded == true && !sports.isHidden) {
                    sports.requestGridFocus()
                }
            }
            NavTab.MY_LIST -> {
                val myList = myListFragment
                if (myList?.isAdded == true && !myList.isHidden) {
                    myList.requestGridFocus()
                }
            }
            else -> Unit
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The assistant key opens search with voice input requested, and the event is consumed so
        // default handling is skipped.
        if (SearchActivity.isAssistantKey(keyCode)) {
            startActivity(Intent(this, SearchActivity::class.java).putExtra("start_voice", true))
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The stored fragment is replaced with the one that reported. Focus is bound only if home is
     * the current tab, otherwise the tab switch binds it later.
     */
    fun onHomeRowsReady(fragment: MainFragment) {
        mainFragment = fragment
        if (activeTab == NavTab.HOME) {
            bindHomeFocus()
        }
    }

    /**
     * Readiness from the category fragment that is not active is ignored. Its focus is bound when
     * showCategory selects it.
     */
    override fun onCategoryGridReady(fragment: CategoryBrowseFragment) {
        if (fragment === activeCategoryFragment) {
            bindCategoryFocus()
        }
    }

    override fun onProfileReady(fragment: ProfileFragment) {
        if (activeTab == NavTab.PROFILE) {
            bindProfileFocus()
        }
    }

    override fun onSportsGridReady(fragment: SportsFragment) {
        if (activeTab == NavTab.SPORTS) {
            bindSportsFocus()
        }
    }

    override fun onMyListGridReady(fragment: MyListFragment) {
        if (activeTab == NavTab.MY_LIST) {
            bindMyListFocus()
        }
    }

    /**
     * While a filter picker fragment is present, Back gets default handling first. On any other
     * tab Back returns to home, and only on home does it fall through to the default.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentByTag(FILTER_PICKER_TAG) != null) {
            super.onBackPressed()
            return
        }
        if (activeTab != NavTab.HOME) {
            showHome()
            return
        }
        super.onBackPressed()
    }

    fun isHomeTabActive(): Boolean = activeTab == NavTab.HOME

    /**
     * Moves focus to the first filter and scrolls the active category grid back to its top.
     */
    fun focusCategoryFilters() {
        filterYear.requestFocus()
        activeCategoryFragment?.scrollGridToTop()
    }

    /**
     * A null value shows the plain label, and a non-null value uses the formatted label. In the
     * summary, for example, a year and a country with no genre give two parts joined by the bullet
     * separator, and all three null give an empty summary.
     */
    override fun onCategoryFiltersChanged(year: String?, genre: String?, country: String?) {
        filterYear.text = year?.let { getString(R.string.filter_year_value, it) } ?: getString(R.string.filter_year)
        filterGenre.text = genre?.let { getString(R.string.filter_genre_value, it) } ?: getString(R.string.filter_genre)
        filterCountry.text = country?.let { getString(R.string.filter_country_value, it) } ?: getString(R.string.filter_country)

        val parts = listOfNotNull(
            year?.let { getString(R.string.filter_summary_year, it) },
            genre?.let { getString(R.string.filter_summary_genre, it) },
            country?.let { getString(R.string.filter_summary_country, it) },
        )
        filterSummary.text = parts.joinToString("  •  ")
    }

    companion object {
        /**
         * showHome scrolls the home rows to the row whose title matches this string.
         */
        const val ROW_FEATURED = "Today's Top Picks for You"

        /**
         * These tags are how fragments are found again after recreation, so each must stay unique
         * and unchanged.
         */
        private const val TAG_HOME = "home"
        private const val TAG_MOVIES = "movies"
        private const val TAG_SHOWS = "shows"
        private const val TAG_SPORTS = "sports"
        private const val TAG_MY_LIST = "my_list"
        private const val TAG_PROFILE = "profile"
        /**
         * onBackPressed checks for a fragment with this tag to tell whether a filter picker is
         * open.
         */
        private const val FILTER_PICKER_TAG = "FilterPickerFragment"
        private const val HEARTBEAT_INTERVAL_MS = 30000L
    }

    /**
     * The route is set synchronously, while the page-view event is sent on the IO dispatcher
     * without blocking the UI.
     */
    private fun trackRoute(route: String, title: String? = null) {
        TelemetryPresence.INSTANCE.setRoute(route)
        lifecycleScope.launch(Dispatchers.IO) {
            TelemetryTracker.pageView(this@MainActivity, route, title)
        }
    }

    /**
     * Creates the fragment on first use, then returns the cached one. It is added hidden with
     * commitNow, so it is attached before the caller's show transaction runs.
     */
    private fun ensureMoviesFragment(): CategoryBrowseFragment =
        moviesFragment ?: CategoryBrowseFragment.newInstance(CategoryBrowseFragment.CHANNEL_MOVIES, getString(R.string.nav_movies)).also { fragment ->
            moviesFragment = fragment
            supportFragmentManager.beginTransaction()
                .add(R.id.main_browse_fragment, fragment, TAG_MOVIES)
                .hide(fragment)
                .commitNow()
        }

    private fun ensureShowsFragment(): CategoryBrowseFragment =
        showsFragment ?: CategoryBrowseFragment.newInstance(CategoryBrowseFragment.CHANNEL_SHOWS, getString(R.string.nav_shows)).also { fragment ->
            showsFragment = fragment
            supportFragmentManager.beginTransaction()
                .add(R.id.main_browse_fragment, fragment, TAG_SHOWS)
                .hide(fragment)
                .commitNow()
        }

    /**
     * Follows the same lazy, add-hidden pattern as the category fragments, with its own tag.
     */
    private fun ensureSportsFragment(): SportsFragment =
        sportsFragment ?: SportsFragment().also { fragment ->
            sportsFragment = fragment
            supportFragmentManager.beginTransaction()
                .add(R.id.main_browse_fragment, fragment, TAG_SPORTS)
                .hide(fragment)
                .commitNow()
        }

    private fun ensureMyListFragment(): MyListFragment =
        myListFragment ?: MyListFragment().also { fragment ->
            myListFragment = fragment
            supportFragmentManager.beginTransaction()
                .add(R.id.main_browse_fragment, fragment, TAG_MY_LIST)
                .hide(fragment)
                .commitNow()
        }

    private fun ensureProfileFragment(): ProfileFragment =
        profileFragment ?: ProfileFragment().also { fragment ->
            profileFragment = fragment
            supportFragmentManager.beginTransaction()
                .add(R.id.main_browse_fragment, fragment, TAG_PROFILE)
                .hide(fragment)
                .commitNow()
        }

    /**
     * Clears the category selection, hides the filter bar, and shows only the home fragment.
     * Unlike the commitNow in the ensure functions, commit here is scheduled, not executed
     * immediately.
     */
    private fun showHome() {
        val homeButton = findViewById<View>(R.id.nav_home)
        selectNavTab(homeButton)
        activeCategoryFragment = null
        activeTab = NavTab.HOME
        trackRoute("/home")
        setBrowseDecorMode(BrowseDecorMode.HOME)
        supportFragmentManager.beginTransaction().apply {
            hideAllBrowseFragments(this)
            mainFragment?.let { show(it) }
            commit()
        }
        mainFragment?.scrollToRowTitle(ROW_FEATURED)
        bindHomeFocus()
        mainFragment?.requestRowsFocus()
    }

    /**
     * A null fragment is ignored. The tab comes from matching the fragment by identity, and any
     * fragment that is neither movies nor shows maps to HOME.
     */
    private fun showCategory(fragment: CategoryBrowseFragment?, button: View) {
        fragment ?: return
        selectNavTab(button)
        activeCategoryFragment = fragment
        activeTab = when (fragment) {
            moviesFragment -> NavTab.MOVIES
            showsFragment -> NavTab.SHOWS
            else -> NavTab.HOME
        }
        // Any tab other than SHOWS, including the HOME fallback, is tracked as the movies route.
        trackRoute(if (activeTab == NavTab.SHOWS) "/shows" else "/movies")
        setBrowseDecorMode(BrowseDecorMode.CATEGORY)
        supportFragmentManager.beginTransaction().apply {
            hideAllBrowseFragments(this)
            if (fragment === moviesFragment) {
                showsFragment?.let { hide(it) }
            }
            if (fragment === showsFragment) {
                moviesFragment?.let { hide(it) }
            }
            show(fragment)
            commit()
        }
        bindCategoryFocus()
        fragment.requestGridFocus()
    }

    /**
     * Sports is tracked under the live route and uses LIST decor, so the filter bar is hidden.
     */
    private fun showSports() {
        val button = findViewById<View>(R.id.nav_sports)
        selectNavTab(button)
        activeCategoryFragment = null
        activeTab = NavTab.SPORTS
        trackRoute("/live")
        val fragment = ensureSportsFragment()
        setBrowseDecorMode(BrowseDecorMode.LIST)
        supportFragmentManager.beginTransaction().apply {
            hideAllBrowseFragments(this)
            show(fragment)
            commit()
        }
        bindSportsFocus()
        fragment.requestGridFocus()
    }

    private fun showMyList() {
        val button = findViewById<View>(R.id.nav_my_list)
        selectNavTab(button)
        activeCategoryFragment = null
        activeTab = NavTab.MY_LIST
        trackRoute("/my-list")
        val fragment = ensureMyListFragment()
        setBrowseDecorMode(BrowseDecorMode.LIST)
        supportFragmentManager.beginTransaction().apply {
            hideAllBrowseFragments(this)
            show(fragment)
            commit()
        }
        bindMyListFocus()
        fragment.requestGridFocus()
    }

    /**
     * Profile focuses its content through requestContentFocus, not a grid.
     */
    private fun showProfile() {
        val button = findViewById<View>(R.id.nav_profile)
        selectNavTab(button)
        activeCategoryFragment = null
        activeTab = NavTab.PROFILE
        trackRoute("/profile")
        val fragment = ensureProfileFragment()
        setBrowseDecorMode(BrowseDecorMode.LIST)
        supportFragmentManager.beginTransaction().apply {
            hideAllBrowseFragments(this)
            show(fragment)
            commit()
        }
        bindProfileFocus()
        fragment.requestContentFocus()
    }

    /**
     * All three fragment hosts use the CATEGORY shimmer, so the overlay stays transparent and does
     * not take input while they load.
     */
    override fun showCategoryLoadingShimmer() = showLoadingShimmer(LoadingShimmer.CATEGORY)

    override fun hideCategoryLoadingShimmer() = hideLoadingShimmer()

    override fun showMyListLoadingShimmer() = showLoadingShimmer(LoadingShimmer.CATEGORY)

    override fun hideMyListLoadingShimmer() = hideLoadingShimmer()

    override fun showSportsLoadingShimmer() = showLoadingShimmer(LoadingShimmer.CATEGORY)

    override fun hideSportsLoadingShimmer() = hideLoadingShimmer()

    /**
     * Only one shimmer runs at a time. The overlay is brought to the front, and then the top nav
     * is brought above it, so the nav stays visible. In CATEGORY mode the visible filter bar is
     * also raised above the overlay.
     */
    fun showLoadingShimmer(mode: LoadingShimmer) {
        val home = shimmerHome
        val category = shimmerCategory
        when (mode) {
            LoadingShimmer.HOME -> {
                category?.stopShimmer()
                category?.visibility = View.GONE
                home?.visibility = View.VISIBLE
                home?.startShimmer()
                requestLoadingOverlay.isClickable = true
                requestLoadingOverlay.isFocusable = true
                requestLoadingOverlay.setBackgroundResource(R.color.default_background)
            }
            LoadingShimmer.CATEGORY -> {
                home?.stopShimmer()
                home?.visibility = View.GONE
                category?.visibility = View.VISIBLE
                category?.startShimmer()
                requestLoadingOverlay.isClickable = false
                requestLoadingOverlay.isFocusable = false
                requestLoadingOverlay.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        requestLoadingOverlay.visibility = View.VISIBLE
        requestLoadingOverlay.bringToFront()
        findViewById<View>(R.id.home_top_nav)?.bringToFront()
        if (mode == LoadingShimmer.CATEGORY && filterBar.visibility == View.VISIBLE) {
            filterBar.bringToFront()
        }
    }

    /**
     * Stops both shimmers and returns the overlay to its HOME-mode defaults before hiding it. Each
     * call to showLoadingShimmer sets its mode's input and background again anyway.
     */
    fun hideLoadingShimmer() {
        shimmerHome?.stopShimmer()
        shimmerCategory?.stopShimmer()
        shimmerHome?.visibility = View.GONE
        shimmerCategory?.visibility = View.GONE
        requestLoadingOverlay.isClickable = true
        requestLoadingOverlay.isFocusable = true
        requestLoadingOverlay.setBackgroundResource(R.color.default_background)
        requestLoadingOverlay.visibility = View.GONE
    }

    /**
     * Hides every browse fragment that has been created and skips the null ones. Each tab switch
     * calls this and then shows one fragment in the same transaction, so only one stays visible.
     */
    private fun hideAllBrowseFragments(transaction: FragmentTransaction) {
        mainFragment?.let { transaction.hide(it) }
        moviesFragment?.let { transaction.hide(it) }
        showsFragment?.let { transaction.hide(it) }
        sportsFragment?.let { transaction.hide(it) }
        myListFragment?.let { transaction.hide(it) }
        profileFragment?.let { transaction.hide(it) }
    }

    /**
     * Maps each tab to its decor: the category tabs get CATEGORY, sports, My List and profile get
     * LIST, and home gets HOME.
     */
    private fun applyDecorForActiveTab() {
        when (activeTab) {
            NavTab.MOVIES, NavTab.SHOWS -> setBrowseDecorMode(BrowseDecorMode.CATEGORY)
            NavTab.SPORTS, NavTab.MY_LIST, NavTab.PROFILE -> setBrowseDecorMode(BrowseDecorMode.LIST)
            NavTab.HOME -> setBrowseDecorMode(BrowseDecorMode.HOME)
        }
    }

    /**
     * The filter bar is the only view this mode changes.
     */
    private fun setBrowseDecorMode(mode: BrowseDecorMode) {
        filterBar.visibility = if (mode == BrowseDecorMode.CATEGORY) View.VISIBLE else View.GONE
    }

    private fun setupTopNavActions() {
        val homeButton = findViewById<View>(R.id.nav_home)
        val showsButton = findViewById<View>(R.id.nav_shows)
        val moviesButton = findViewById<View>(R.id.nav_movies)
        val sportsButton = findViewById<View>(R.id.nav_sports)
        val myListButton = findViewById<View>(R.id.nav_my_list)
        val searchButton = findViewById<View>(R.id.nav_search)
        val profileButton = findViewById<View>(R.id.nav_profile)

        // Search is left out of navTabs because it never becomes the selected tab.
        navTabs = listOf(homeButton, showsButton, moviesButton, sportsButton, myListButton, profileButton)
        // Home is selected first. On recreation, onCreate then selects the button for the restored
        // tab.
        selectNavTab(homeButton)

        homeButton.setOnClickListener { showHome() }
        showsButton.setOnClickListener {
            showCategory(ensureShowsFragment(), showsButton)
        }
        moviesButton.setOnClickListener {
            showCategory(ensureMoviesFragment(), moviesButton)
        }
        sportsButton.setOnClickListener { showSports() }
        myListButton.setOnClickListener { showMyList() }
        searchButton.setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }
        profileButton.setOnClickListener { showProfile() }
    }

    fun selectedNavId(): Int = when (activeTab) {
        NavTab.HOME -> R.id.nav_home
        NavTab.SHOWS -> R.id.nav_shows
        NavTab.MOVIES -> R.id.nav_movies
        NavTab.SPORTS -> R.id.nav_sports
        NavTab.MY_LIST -> R.id.nav_my_list
        NavTab.PROFILE -> R.id.nav_profile
    }

    private fun selectNavTab(selected: View) {
        // Marks only the view that is the same object as selected. A view that is not in navTabs
        // clears every tab.
        navTabs.forEach { it.isSelected = it === selected }
    }

    private fun setupFilterBar() {
        // Each filter click does nothing when no category tab is active.
        filterYear.setOnClickListener {
            activeCategoryFragment?.showFilterPicker(CategoryBrowseFragment.FilterType.YEAR)
        }
        filterGenre.setOnClickListener {
            activeCategoryFragment?.showFilterPicker(CategoryBrowseFragment.FilterType.GENRE)
        }
        filterCountry.setOnClickListener {
            activeCategoryFragment?.showFilterPicker(CategoryBrowseFragment.FilterType.COUNTRY)
        }

        // This default up target is replaced with the active category's button by
        // bindCategoryFocus.
        listOf(filterYear, filterGenre, filterCountry).forEach { filter ->
            filter.nextFocusUpId = R.id.nav_movies
        }
    }

    /**
     * Down from any nav item goes to the home rows, and up from the rows goes back to the home
     * button.
     */
    private fun bindHomeFocus() {
        bindNavDownFocus(R.id.home_rows_grid)
        mainFragment?.configureRowsFocusUp(R.id.nav_home)
    }

    private fun bindCategoryFocus() {
        // Up from the filters goes to the button of the active category, and falls back to the
        // home button when neither category matches.
        val categoryNavId = when (activeCategoryFragment) {
            moviesFragment -> R.id.nav_movies
            showsFragment -> R.id.nav_shows
            else -> R.id.nav_home
        }

        bindNavDownFocus(R.id.filter_year)

        listOf(filterYear, filterGenre, filterCountry).forEach { filter ->
            filter.isFocusable = true
            filter.isFocusableInTouchMode = true
            filter.nextFocusUpId = categoryNavId
            // Clearing the explicit down target leaves Down to the key listener below. The
            // listener returns false unless the fragment reports that it moved focus, so the
            // normal focus search still runs when the grid cannot take focus.
            filter.nextFocusDownId = View.NO_ID
            // D-pad down from a filter moves focus into the category grid
            filter.setOnKeyListener { _, keyCode, event ->
                event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN &&
                    activeCategoryFragment?.focusGridFromFilters() == true
            }
        }

        // The three filters are linked left and right in a row. Year has no left target and
        // country has no right target, so those edges use the default focus search.
        filterYear.nextFocusRightId = R.id.filter_genre
        filterGenre.nextFocusLeftId = R.id.filter_year
        filterGenre.nextFocusRightId = R.id.filter_country
        filterCountry.nextFocusLeftId = R.id.filter_genre
        // Up from the category grid goes back to the first filter, which closes the nav, filter
        // and grid chain.
        findViewById<View>(R.id.category_grid)?.nextFocusUpId = R.id.filter_year
    }

    private fun bindSportsFocus() {
        bindNavDownFocus(R.id.sports_grid)
        findViewById<View>(R.id.sports_grid)?.nextFocusUpId = R.id.nav_sports
    }

    private fun bindMyListFocus() {
        bindNavDownFocus(R.id.my_list_grid)
        findViewById<View>(R.id.my_list_grid)?.nextFocusUpId = R.id.nav_my_list
    }

    private fun bindProfileFocus() {
        // Focus runs from the nav, to the primary action, to sign out, and then to the continue
        // grid, with up links going back along the same path.
        bindNavDownFocus(R.id.profile_primary_action)
        findViewById<View>(R.id.profile_primary_action)?.nextFocusUpId = R.id.nav_profile
        findViewById<View>(R.id.profile_primary_action)?.nextFocusDownId = R.id.profile_sign_out_action
        findViewById<View>(R.id.profile_sign_out_action)?.nextFocusUpId = R.id.profile_primary_action
        findViewById<View>(R.id.profile_continue_grid)?.nextFocusUpId = R.id.profile_sign_out_action
    }

    /**
     * Sets the down target of all seven nav items. Views that are not found are skipped.
     */
    private fun bindNavDownFocus(targetId: Int) {
        navItemIds().forEach { navId ->
            findViewById<View>(navId)?.nextFocusDownId = targetId
        }
    }

    /**
     * Unlike navTabs, this list includes search, so Down from the search button also follows the
     * active tab.
     */
    private fun navItemIds(): List<Int> =
        listOf(
            R.id.nav_home,
            R.id.nav_shows,
            R.id.nav_movies,
            R.id.nav_sports,
            R.id.nav_my_list,
            R.id.nav_search,
            R.id.nav_profile,
        )

}
