/*
 * Shows the signed-in user's profile on a D-pad driven screen: name, email, list counts, avatar, a
 * subscription card and a grid of continue-watching titles. onViewCreated looks up the views,
 * builds the grid adapter, wires the two action buttons, notifies the host activity and then calls
 * loadProfile. loadProfile fetches the profile, my list, continue-watching and subscription data
 * one after another in the view's lifecycle scope, then hands everything to bindSignedInState.
 * continueItems mirrors the grid adapter's contents so an unchanged list is not rebound. Pressing
 * up from the grid's top row moves focus to the sign-out or primary action.
 */
package com.renravia.hdmovo

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.launch

class ProfileFragment : Fragment() {

    /**
     * Implemented by the containing activity, which is told about this fragment on each view
     * creation, after the buttons are wired and before the profile starts loading.
     */
    interface Host {
        fun onProfileReady(fragment: ProfileFragment)
    }

    private var avatarView: ImageView? = null
    private var avatarPlaceholder: ImageView? = null
    private var continueGrid: VerticalGridView? = null
    private var loadingView: ProgressBar? = null
    private var continueObjectAdapter: ArrayObjectAdapter? = null
    /**
     * Mirrors, in order, the movies currently in the grid adapter; applyContinueItems compares
     * only their ids.
     */
    private val continueItems = mutableListOf<Movie>()
    /**
     * Holds 3 until setupContinueGrid reads the resource value; positions below it count as the
     * grid's top row.
     */
    private var continueColumnCount = 3
    /**
     * Set when the user leaves for account management, so the next onResume refreshes the data.
     */
    private var reloadOnNextResume = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        avatarView = view.findViewById(R.id.profile_avatar)
        avatarPlaceholder = view.findViewById(R.id.profile_avatar_placeholder)
        continueGrid = view.findViewById(R.id.profile_continue_grid)
        loadingView = view.findViewById(R.id.profile_loading)

        setupContinueGrid(continueGrid)

        view.findViewById<View>(R.id.profile_primary_action)?.setOnClickListener {
            reloadOnNextResume = true
            startActivity(Intent(requireContext(), AuthActivity::class.java))
        }
        // Sign-out clears the session, opens login and finishes the activity, so no reload is
        // scheduled here.
        view.findViewById<View>(R.id.profile_sign_out_action)?.setOnClickListener {
            val context = requireContext()
            AuthContentManager.signOut(context)
            AuthGate.launchLogin(context, true, true)
            requireActivity().finish()
        }

        (activity as? Host)?.onProfileReady(this)
        loadProfile()
    }

    /**
     * The grid and its adapter belong to the destroyed view; nulling them makes the key
     * interceptor and onBind callbacks do nothing if they run afterwards.
     */
    override fun onDestroyView() {
        continueGrid = null
        continueObjectAdapter = null
        // The next view's adapter starts empty, so the same ids must not count as already shown.
        continueItems.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnNextResume) {
            // The flag is cleared before reloading, so a later resume without another trip to the
            // account screen does not fetch again.
            reloadOnNextResume = false
            loadProfile()
        }
    }

    /**
     * Prefers the primary action and falls back to sign-out; does nothing when the view does not
     * exist.
     */
    fun requestContentFocus() {
        val primary = view?.findViewById<View>(R.id.profile_primary_action)
        if (primary != null) {
            primary.requestFocus()
            return
        }
        view?.findViewById<View>(R.id.profile_sign_out_action)?.requestFocus()
    }

    private fun loadProfile() {
        // The root captured here is the one bound after the fetches, even though they finish
        // later.
        val root = view ?: return
        loadingView?.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val context = requireContext()
            // A signed-out user is sent to login and the activity is finished, so none of the
            // fetches run.
            if (!AuthContentManager.isSignedIn(context)) {
                loadingView?.visibility = View.GONE
                AuthGate.launchLogin(context, true, true)
                activity?.finish()
                return@launch
            }

            val profile = AuthContentManager.fetchUserProfile(context)
            val myListItems = AuthContentManager.fetchMyList(context)
            val continueWatching = AuthContentManager.fetchContinueWatching(context)
            val subscription = HomeContentManager.fetchSubscriptionEntitlement(context)

            // Only the size of my list is shown, so the items themselves are not passed on.
            bindSignedInState(root, profile, myListItems.size, continueWatching, subscription)
            loadingView?.visibility = View.GONE
        }
    }

    private fun bindSignedInState(
        root: View,
        profile: UserProfile?,
        myListCount: Int,
        continueWatching: List<Movie>,
        subscription: SubscriptionEntitlement?,
    ) {
        // Falls back from username to email to a generic label; a username of only spaces with a
        // non-null email shows the email.
        val displayName = profile?.username?.takeIf { it.isNotBlank() }
            ?: profile?.email
            ?: getString(R.string.profile_member)

        root.findViewById<TextView>(R.id.profile_name)?.text = displayName
        root.findViewById<TextView>(R.id.profile_email)?.text = profile?.email.orEmpty()
        root.findViewById<TextView>(R.id.profile_status)?.text =
            getString(R.string.profile_signed_in_message)
        root.findViewById<TextView>(R.id.profile_my_list_count)?.text = myListCount.toString()
        root.findViewById<TextView>(R.id.profile_continue_count)?.text =
            continueWatching.size.toString()
        root.findViewById<TextView>(R.id.profile_stats_summary)?.text =
            getString(R.string.profile_stats_summary, myListCount, continueWatching.size)
        root.findViewById<TextView>(R.id.profile_primary_action_label)?.text =
            getString(R.string.profile_manage_account)
        root.findViewById<View>(R.id.profile_sign_out_action)?.visibility = View.VISIBLE

        val avatarUrl = profile?.avatarUrl
        // Without an avatar URL the placeholder is shown and any earlier image is cleared;
        // otherwise Glide loads a circle-cropped image, caching the source data on disk and
        // showing the profile icon while loading or on failure.
        if (avatarUrl.isNullOrBlank()) {
            avatarPlaceholder?.visibility = View.VISIBLE
            avatarView?.setImageDrawable(null)
        } else {
            avatarPlaceholder?.visibility = View.GONE
            Glide.with(this)
                .load(avatarUrl)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(requireContext().getDrawable(R.drawable.ic_profile))
                .error(requireContext().getDrawable(R.drawable.ic_profile))
                .into(avatarView!!)
        }

        // The grid is filled before visibility is decided; an empty list shows the empty message
        // and hides the grid.
        applyContinueItems(continueWatching)
        val emptyView = root.findViewById<TextView>(R.id.profile_continue_empty)
        if (continueWatching.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            continueGrid?.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            continueGrid?.visibility = View.VISIBLE
        }

        // A null subscription is shown as the FREE entitlement marked unavailable, so the card
        // shows the generic label and an unavailable message instead of plan details.
        bindSubscription(root, subscription ?: SubscriptionEntitlement.FREE, subscription == null)
    }

    private fun bindSubscription(
        root: View,
        entitlement: SubscriptionEntitlement,
        unavailable: Boolean = false,
    ) {
        val card = root.findViewById<View>(R.id.profile_subscription_card)
        val plan = root.findViewById<TextView>(R.id.profile_subscription_plan)
        val details = root.findViewById<TextView>(R.id.profile_subscription_details)
        val expires = root.findViewById<TextView>(R.id.profile_subscription_expires)

        // The card is always shown; free plans get the plain background and others the premium
        // one.
        card.visibility = View.VISIBLE
        card.setBackgroundResource(
            if (entitlement.isFree) R.drawable.profile_subscription_background
            else R.drawable.profile_subscription_premium_background,
        )

        plan.text = if (unavailable) getString(R.string.profile_subscription_label)
        else entitlement.planName
        details.text = if (unavailable) getString(R.string.profile_subscription_unavailable)
        else entitlement.detailsSubtitle()

        val expiry = entitlement.formattedExpiry()
        // Expiry text appears only for an available, paid plan whose formatted expiry is not
        // blank.
        if (!unavailable && !entitlement.isFree && !expiry.isNullOrBlank()) {
            expires.visibility = View.VISIBLE
            expires.text = getString(R.string.profile_subscription_expires, expiry)
        } else {
            expires.visibility = View.GONE
        }
    }

    private fun setupContinueGrid(grid: VerticalGridView?) {
        if (grid == null) return
        // The column count from resources also sets the card presenter's layout and the top-row
        // test used for focus.
        continueColumnCount = resources.getInteger(R.integer.detail_related_columns)
        val spacing = resources.getDimensionPixelSize(R.dimen.category_card_spacing)
        val presenter = CardPresenter(true, continueColumnCount)
        val listAdapter = ArrayObjectAdapter(presenter)
        val bridgeAdapter = ItemBridgeAdapter(listAdapter)
        bridgeAdapter.setAdapterListener(object : ItemBridgeAdapter.AdapterListener() {
            override fun onBind(viewHolder: ItemBridgeAdapter.ViewHolder) {
                // Items are looked up through continueObjectAdapter, so once onDestroyView clears
                // it, late binds return early.
                val position = viewHolder.getBindingAdapterPosition()
                if (position == RecyclerView.NO_POSITION) return
                val movie = continueObjectAdapter?.get(position) as? Movie ?: return
                // Listeners are reattached on every bind so a recycled card view acts on the movie
                // it now shows.
                bindTvActivation(viewHolder.itemView) { openContinueDetail(movie, viewHolder.itemView) }
                bindContinueGridFocus(viewHolder.itemView, position)
            }
        })
        grid.adapter = bridgeAdapter
        continueObjectAdapter = listAdapter
        grid.configureForTvVerticalGrid(continueColumnCount, spacing, 4)
        grid.id = R.id.profile_continue_grid
        grid.setOnKeyInterceptListener(object : BaseGridView.OnKeyInterceptListener {
            override fun onInterceptKeyEvent(event: KeyEvent): Boolean {
                // Only key-down is intercepted; returning false leaves the event to the grid's
                // normal navigation.
                if (event.action != KeyEvent.ACTION_DOWN) return false
                val currentGrid = continueGrid ?: return false
                return when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> handleContinueGridUp(currentGrid)
                    KeyEvent.KEYCODE_DPAD_LEFT -> handleContinueGridLeft(currentGrid)
                    else -> false
                }
            }
        })
    }

    /**
     * Top-row cards point up to the sidebar action; with 3 columns, positions 0 to 2 get that
     * target and position 3 gets NO_ID, so the grid moves within itself.
     */
    private fun bindContinueGridFocus(view: View, position: Int) {
        view.nextFocusUpId =
            if (position < continueColumnCount) sidebarFocusTargetId() else View.NO_ID
    }

    /**
     * A visible sign-out button is preferred; without a view the primary action id is returned.
     */
    private fun sidebarFocusTargetId(): Int {
        val root = view ?: return R.id.profile_primary_action
        val signOut = root.findViewById<View>(R.id.profile_sign_out_action)
        return if (signOut != null && signOut.visibility == View.VISIBLE) {
            R.id.profile_sign_out_action
        } else {
            R.id.profile_primary_action
        }
    }

    /**
     * Always returns false, so left presses keep the grid's default handling.
     */
    private fun handleContinueGridLeft(grid: VerticalGridView): Boolean = false

    /**
     * Uses the focused position, falling back to the selected one; with 3 columns, position 1
     * moves focus to the actions while position 4 returns false and the grid scrolls up.
     */
    private fun handleContinueGridUp(grid: VerticalGridView): Boolean {
        val position = grid.focusedAdapterPosition()
        val current = if (position != RecyclerView.NO_POSITION) position else grid.selectedPosition
        if (current == RecyclerView.NO_POSITION || current >= continueColumnCount) return false
        return focusActionsFromGrid()
    }

    /**
     * Returns whether requestFocus succeeded, so the up key is consumed only when focus actually
     * moved.
     */
    private fun focusActionsFromGrid(): Boolean {
        val root = view ?: return false
        val signOut = root.findViewById<View>(R.id.profile_sign_out_action)
        if (signOut != null && signOut.visibility == View.VISIBLE) {
            return signOut.requestFocus()
        }
        val primary = root.findViewById<View>(R.id.profile_primary_action) ?: return false
        return primary.requestFocus()
    }

    /**
     * Activation runs on click and on key-up of center or enter; the key listener returns true
     * only for those, consuming the key-up.
     */
    private fun bindTvActivation(target: View, action: () -> Unit) {
        target.setOnClickListener { action() }
        target.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                action()
                true
            } else {
                false
            }
        }
    }

    /**
     * Rebuilds only when the ordered ids differ: ids 5,7 against 7,5 rebuild, while the same ids
     * with changed titles or artwork keep the old cards.
     */
    private fun applyContinueItems(items: List<Movie>) {
        val newIds = items.map { it.id }
        val currentIds = continueItems.map { it.id }
        if (newIds == currentIds) return

        val grid = continueGrid
        val adapter = continueObjectAdapter
        // The scroll anchor and focused position are taken before the adapter is cleared, since
        // clearing loses both.
        val scrollAnchor = grid?.let { it.captureScrollAnchor() }
        // Remember the focused (or selected) item so focus survives the rebind.
        val savedPosition = grid?.let { it.focusedAdapterPosition() }?.takeIf { it != RecyclerView.NO_POSITION }
            ?: grid?.selectedPosition?.takeIf { it != RecyclerView.NO_POSITION }
            ?: RecyclerView.NO_POSITION

        // The mirror list is updated even when no adapter exists, so a later call with the same
        // ids is skipped.
        continueItems.clear()
        continueItems.addAll(items)
        adapter?.clear()
        for (item in items) {
            adapter?.add(item)
        }

        if (grid != null) {
            // Posted so restoration runs after the grid lays out the new items; a saved position
            // of 4 with only 3 new items falls back to the scroll anchor.
            grid.post {
                // A position still in range is selected and scrolled to the top edge.
                if (savedPosition != RecyclerView.NO_POSITION && savedPosition < items.size) {
                    grid.setSelectedPosition(savedPosition)
                    (grid.layoutManager as? GridLayoutManager)
                        ?.scrollToPositionWithOffset(savedPosition, 0)
                } else {
                    grid.restoreScrollAnchor(scrollAnchor)
                }
            }
        }
    }

    /**
     * The movie goes in the "Movie" extra; when the card has an image view the launch uses a
     * shared-element transition, otherwise null options give the default animation.
     */
    private fun openContinueDetail(movie: Movie, sourceView: View) {
        val intent = Intent(requireContext(), DetailsActivity::class.java)
        intent.putExtra("Movie", movie)
        val imageView = findCardImageView(sourceView)?.mainImageView
        val options = imageView?.let {
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                requireActivity(),
                it,
                DetailsActivity.SHARED_ELEMENT_NAME,
            ).toBundle()
        }
        startActivity(intent, options)
    }

    /**
     * Depth-first search that returns the view itself or the first ImageCardView found in child
     * order, or null when none exists.
     */
    private fun findCardImageView(view: View?): ImageCardView? {
        if (view == null) return null
        if (view is ImageCardView) return view
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findCardImageView(view.getChildAt(i))
                if (found != null) return found
            }
        }
        return null
    }
}
