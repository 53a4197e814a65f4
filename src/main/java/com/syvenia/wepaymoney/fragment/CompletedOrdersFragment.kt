/*
 * Shows the completed-orders tab: a list filled from CompletedOrdersViewModel, a swipe-to-refresh
 * layout and a smooth progress bar. The view model is resolved lazily with a property-change
 * listener. A change to orderItems rebuilds the list adapter, a change to visualState switches
 * between the list and message layouts, and a change to isBusy drives the progress bar. The start
 * command runs only when the view exists and the tab is visible, so whichever of onViewCreated or
 * setUserVisibleHint happens last triggers it.
 */
package com.syvenia.wepaymoney.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.adapter.CompletedOrdersAdapter
import com.syvenia.wepaymoney.common.CompletedOrdersVisualState
import com.syvenia.wepaymoney.fragment.base.MainTabFragment
import com.syvenia.wepaymoney.fragment.management.listVisualState
import com.syvenia.wepaymoney.fragment.management.messageVisualState
import com.syvenia.wepaymoney.viewModel.CompletedOrdersViewModel

class CompletedOrdersFragment : MainTabFragment() {
    private var fragmentView: View? = null
    /**
     * Set by setUserVisibleHint and read together with isViewCreated to decide when the start
     * command may run.
     */
    private var isVisibleToUser = false
    private var isViewCreated = false

    private val propertyChanged: INotifyPropertyChanged = object : INotifyPropertyChanged {
        override fun canNotify(): Boolean {
            // Once the fragment reports itself destroyed, the view model is told not to notify, so
            // the handlers below never touch a view that is gone.
            return !this@CompletedOrdersFragment.isDestroyed
        }

        override fun propertyChanged(propertyName: String) {
            if (propertyName == CompletedOrdersViewModel::orderItems.name) {
                refreshList()
            }
            if (propertyName == CompletedOrdersViewModel::visualState.name) {
                visualState()
            }
            if (propertyName == CompletedOrdersViewModel::isBusy.name) {
                smoothProgress(viewModel.isBusy)
            }
        }
    }

    /**
     * Lazy, so the view model is resolved on first use, normally in onViewCreated or
     * setUserVisibleHint, and is bound to this fragment's listener.
     */
    private val viewModel: CompletedOrdersViewModel by lazy {
        viewModelResolver.resolveCompletedOrdersViewModel(propertyChanged)
    }

    override fun onCreateView(inflater: LayoutInflater,
                             container: ViewGroup?,
                             savedInstanceState: Bundle?): View? {
        // The inflated layout is cached and returned again if the view is requested a second time.
        if (fragmentView == null) {
            fragmentView = inflater!!.inflate(R.layout.fragment_completed_orders, container, false)
        }

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupLayout()
        setupRefreshLayout()
        isViewCreated = true
        // Covers the case where the tab was already visible before its view existed.
        if(isVisibleToUser){
            viewModel.startCommand.execute()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser : Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        this.isVisibleToUser = isVisibleToUser
        // Runs the start command again each time the tab becomes visible after its view exists.
        if(isVisibleToUser && isViewCreated){
            viewModel.startCommand.execute()
        }
    }

    private fun setupLayout(){
        view!!.findViewById<ListView>(R.id.completedOrdersListView)
                .setOnItemClickListener { adapterView, itemView, position, itemId ->
                    viewModel.itemSelectedCommand.execute(position)
                }
        // The view model can run this command to stop both the swipe spinner and the progress bar.
        viewModel.refreshCompletedCommand = RelayCommand<Any?>({
            view!!.findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout).isRefreshing = false
            smoothProgress(false)
        })

        view!!.findViewById<ListView>(R.id.completedOrdersListView).setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            // Pull-to-refresh is only enabled while the list is scrolled to its very top
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Measures the top of the first visible row, or 0 when the list has no children.
                // For example, a first row partly scrolled off at top -12 gives -12, which
                // disables refresh.
                val topRowVerticalPosition =
                        if (this@CompletedOrdersFragment.view!!.findViewById<ListView>(R.id.completedOrdersListView) == null || this@CompletedOrdersFragment.view!!.findViewById<ListView>(R.id.completedOrdersListView).childCount == 0) 0 else this@CompletedOrdersFragment.view!!.findViewById<ListView>(R.id.completedOrdersListView).getChildAt(0).top

                // Refresh is enabled only when the first row is item 0 and it is not scrolled
                // above the top edge.
                this@CompletedOrdersFragment.view!!.findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout).isEnabled = firstVisibleItem == 0 && topRowVerticalPosition >= 0
            }
        })
    }

    /**
     * When busy, the bar is made indeterminate and animated; otherwise the animation is stopped.
     */
    private fun smoothProgress(isBusy: Boolean){
        if(isBusy){
            view!!.findViewById<fr.castorflex.android.smoothprogressbar.SmoothProgressBar>(R.id.smoothPgoressBar).isIndeterminate = true
            view!!.findViewById<fr.castorflex.android.smoothprogressbar.SmoothProgressBar>(R.id.smoothPgoressBar).progressiveStart()
        }
        else {
            view!!.findViewById<fr.castorflex.android.smoothprogressbar.SmoothProgressBar>(R.id.smoothPgoressBar).isIndeterminate = false
            view!!.findViewById<fr.castorflex.android.smoothprogressbar.SmoothProgressBar>(R.id.smoothPgoressBar).progressiveStop()
        }
    }

    private fun setupRefreshLayout(){
        view!!.findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout).setOnRefreshListener {
            // The swipe spinner is hidden at once, and progress is then shown by the bar through
            // isBusy.
            view!!.findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout).isRefreshing = false
            viewModel.refreshCommand.execute()
        }
    }

    override fun refresh() {
        viewModel.refreshCommand.execute()
    }

    private fun refreshList(){
        // Builds a new adapter from the current orderItems on every change, instead of updating
        // the old one.
        view!!.findViewById<ListView>(R.id.completedOrdersListView).adapter =
                CompletedOrdersAdapter(this.activity!!, viewModel.orderItems)
    }

    private fun visualState(){
        // Any visual state other than List or Message leaves the layout as it is.
        if(viewModel.visualState == CompletedOrdersVisualState.List) {
            listVisualState()
        }
        if(viewModel.visualState == CompletedOrdersVisualState.Message) {
            messageVisualState()
        }
    }

    override fun onDestroy() {
        // The view model is cleaned up before the base class finishes destroying the fragment.
        viewModel.cleanup()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
