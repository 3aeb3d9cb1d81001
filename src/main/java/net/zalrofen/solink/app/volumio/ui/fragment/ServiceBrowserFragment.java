/*
 * Shows a live list of DNS-SD services found for the domain and reg type passed in the fragment
 * arguments. onCreate builds the row adapter and starts discovery through a
 * ServiceBrowserViewModel, whose callbacks add or remove services and switch between the list and
 * an error view. A swipe-to-refresh gesture tears discovery down and starts it again from an empty
 * list. Tapping a row hands the service to the host activity, which must implement
 * ServiceListener, and then stops discovery. Discovery is also stopped in onDestroy.
 */
package net.zalrofen.solink.app.volumio.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.druk.rx2dnssd.BonjourService;

import java.util.Map;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.volumio.ui.adapter.ServiceAdapter;
import net.zalrofen.solink.app.volumio.ui.viewmodel.ServiceBrowserViewModel;

import org.jsoup.helper.StringUtil;

public class ServiceBrowserFragment extends Fragment {
    private static final String KEY_SELECTED_POSITION = "selected_position";
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_REG_TYPE = "reg_type";
    protected String mDomain;
    protected String mReqType;
    protected ServiceAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout swipeRefresh;
    protected LinearLayout mErrorView;

    protected View.OnClickListener mListener = new FastClickListener() {
        @Override
        protected void onFastClick(View view) {
            // The clicked row's adapter position is resolved when the click happens, which is why
            // every row can share this one listener.
            int position = mRecyclerView.getLayoutManager().getPosition(view);
            mAdapter.setSelectedItemId(mAdapter.getItemId(position));
            mAdapter.notifyDataSetChanged();

            // Getting the activity and casting it requires the fragment to still be attached; the
            // cast holds because onAttach rejects any host that lacks ServiceListener.
            if (isAdded()) {
                BonjourService selectedService = mAdapter.getItem(position);
                ((ServiceListener) getActivity()).onServiceWasSelected(mDomain, mReqType, selectedService);

                if (viewModel != null) {
                    // 取消监听服务
                    viewModel.onCleared();
                }

            }
        }
    };
    private ServiceBrowserViewModel viewModel;

    /**
     * @param domain Domain you wish to search within
     * @param regType RegType you wish to search for
     */
    public static Fragment newInstance(final String domain, final String regType) {
        return fillArguments(new ServiceBrowserFragment(), domain, regType);
    }

    /**
     * Kept separate from newInstance so that a subclass can pack the same domain and reg type
     * arguments into its own instance.
     */
    protected static Fragment fillArguments(final Fragment fragment, final String domain, final String regType) {
        final Bundle bundle = new Bundle();
        bundle.putString(KEY_DOMAIN, domain);
        bundle.putString(KEY_REG_TYPE, regType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Fails at attach time so that a host without the interface is caught before any row can
        // be clicked.
        if (!(context instanceof ServiceListener)) {
            throw new IllegalArgumentException("Fragment context should implement ServiceListener interface");
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mReqType and mDomain stay null and are passed to startDiscovery as
        // null.
        if (getArguments() != null) {
            mReqType = getArguments().getString(KEY_REG_TYPE);
            mDomain = getArguments().getString(KEY_DOMAIN);
        }


        // create the adapter for the RecyclerView

        mAdapter = new ServiceAdapter(getActivity()) {


            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                BonjourService item = getItem(position);

                // 获取TXT记录
                Map<String, String> txtRecords = item.getTxtRecords();

                // 解析TXT记录
                if (!StringUtil.isBlank(txtRecords.get("name")) && !StringUtil.isBlank(txtRecords.get("model"))) {
                    // The title joins name and model with a space when both are present, so name
                    // "Kitchen" with model "Pi" gives "Kitchen Pi". Otherwise the title is
                    // whichever of the two is present, and when both are blank nothing is set, so
                    // a recycled row keeps its earlier title.
                    holder.text1.setText(String.format("%s %s", txtRecords.get("name"), txtRecords.get("model")));
                } else if (!StringUtil.isBlank(txtRecords.get("name"))) {
                    holder.text1.setText(String.format("%s", txtRecords.get("name")));
                } else if (!StringUtil.isBlank(txtRecords.get("model"))) {
                    holder.text1.setText(String.format("%s", txtRecords.get("model")));
                }

                // The subtitle address prefers IPv4, then IPv6, then the hostname. When a mac
                // record exists, it is appended after three spaces, or after a comma and two
                // spaces in the hostname case.
                if (!StringUtil.isBlank(txtRecords.get("mac"))) {
                    if (item.getInet4Address() != null) {
                        holder.text2.setText(String.format("%s   %s", item.getInet4Address().getHostAddress(), txtRecords.get("mac")));
                    } else if (item.getInet6Address() != null) {
                        holder.text2.setText(String.format("%s   %s", item.getInet6Address().getHostAddress(), txtRecords.get("mac")));
                    } else {
                        holder.text2.setText(String.format("%s,  %s", item.getHostname(), txtRecords.get("mac")));
                    }
                } else {
                    if (item.getInet4Address() != null) {
                        holder.text2.setText(item.getInet4Address().getHostAddress());
                    } else if (item.getInet6Address() != null) {
                        holder.text2.setText(item.getInet6Address().getHostAddress());
                    } else {
                        holder.text2.setText(item.getHostname());
                    }
                }


                // The ver record is shown inside full-width parentheses.
                holder.ver.setText(String.format("（%s）", txtRecords.get("ver")));
                holder.itemView.setOnClickListener(mListener);
            }

        };


        // 创建viewModel
        createViewModel();


    }

    /**
     * Runs from onCreate and on every pull-to-refresh. Any earlier view model is cleared first so
     * that only one discovery feeds the adapter at a time, and the list is emptied before the new
     * discovery starts.
     */
    protected void createViewModel() {
        Log.e("ServiceBrowse", "createViewModel: ");
        if (viewModel != null) {
            viewModel.onCleared();
        }
        // Needs an attached activity in order to reach the Application.
        viewModel = new ServiceBrowserViewModel(getActivity().getApplication());

        // clear service list
        mAdapter.clear();

        // start service discovering
        viewModel.startDiscovery(mReqType,
                mDomain,
                // on services changed
                service -> {
                    // Each callback stops the refresh spinner. The callback also uses the list and
                    // error views, which are only assigned in onCreateView.
                    swipeRefresh.setRefreshing(false);
                    LogUtil.showLog("service:" + service.toString());
                    // A service whose lost flag is set is removed from the list; any other service
                    // is added.
                    if (!service.isLost()) mAdapter.add(service);
                    else mAdapter.remove(service);

                    showList();
                    mAdapter.notifyDataSetChanged();
                },
                // on error
                throwable -> {
                    // The error path also stops the spinner and then hides the list behind the
                    // error view.
                    swipeRefresh.setRefreshing(false);
                    Log.e("DNSSD", "Error: ", throwable);
                    showError(throwable);
                });

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The cast requires the root of fragment_service_browser to be a FrameLayout.
        final FrameLayout view = (FrameLayout) inflater.inflate(R.layout.fragment_service_browser, container, false);

        swipeRefresh = view.findViewById(R.id.swipe_refresh);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mErrorView = view.findViewById(R.id.error_container);
        llBack = view.findViewById(R.id.ll_back);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                getActivity().onBackPressed();
            }
        });


        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.common_top));
        // Pull-to-refresh restarts discovery from scratch instead of reloading the current list.
        swipeRefresh.setOnRefreshListener(this::createViewModel);
        return view;
    }

    private LinearLayout llBack;

    @Override
    public void onDestroy() {
        // Stops discovery in case no row was ever selected.
        if (viewModel != null) {
            viewModel.onCleared();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the selected item id, not a position, even though the key is named for a
        // position.
        outState.putLong(KEY_SELECTED_POSITION, mAdapter.getSelectedItemId());
    }

    /**
     * Toggles the list; a non-empty list also hides the error view.
     */
    protected void showList() {
        if (mAdapter.getItemCount() > 0) {
            // Clears the listener before cancelling because a cancelled ViewPropertyAnimator still
            // calls onAnimationEnd, and the fade-out listener from showError would otherwise hide
            // the list again. The alpha is then reset from the faded value.
            mRecyclerView.animate().setListener(null).cancel();
            mRecyclerView.setAlpha(1f);
            mErrorView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }


    }

    protected void showError(final Throwable throwable) {
        // Posts the view changes to the main thread, so this method can be called from a discovery
        // callback on any thread.
        getActivity().runOnUiThread(() -> {
            mRecyclerView.animate()
                    .alpha(0f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    })
                    .start();

            mErrorView.setAlpha(0f);
            mErrorView.setVisibility(View.VISIBLE);
            mErrorView.animate()
                    .alpha(1f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

            // The report button hands this throwable to the default uncaught-exception handler.
            // The button is rebound on every error, so it always reports the latest error.
            mErrorView.findViewById(R.id.send_report).setOnClickListener(view ->
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable));
        });
    }

    /**
     * Must be implemented by the host activity; it receives the domain and reg type of this
     * browser together with the chosen service.
     */
    public interface ServiceListener {
        void onServiceWasSelected(String domain, @NonNull String reqType, @NonNull BonjourService service);
    }


}
