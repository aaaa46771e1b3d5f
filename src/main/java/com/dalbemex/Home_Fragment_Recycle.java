/*
 * Shows a two-column staggered grid of videos fetched as XML from the home endpoint, and loads
 * further pages as the user scrolls. Opening the view, pulling to refresh and pressing retry each
 * reset lastid and start GET_INF, which replaces the list and adapter. GET_INF_More then appends
 * pages, sending the id of the last loaded item as the cursor. Both tasks run on the shared thread
 * pool. They update the fragment's list, adapter and lastid in onPostExecute on the main thread,
 * and they drive the swipe spinner and the retry layout.
 */
package com.dalbemex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Home_Fragment_Recycle extends Fragment  {


    /**
     * Cursor for paging: the id of the last loaded video, sent as the id parameter of the next
     * page request. "-1" marks a fresh load.
     */
    String  lastid="";
    RecyclerView recycler_view;
    Video_CustomList_RecycleView adapter;
    Button retry;
    LinearLayout retry_layout,l_tag1,l_tag2,l_tag3;
    TextView tag1,tag2,tag3;
    SwipeRefreshLayout  swipe_container;
    private static final String ARG_SECTION_NUMBER = "section_number";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       lastid="-1";

    }
    /**
     * GET_INF builds a fresh list on each full load. GET_INF_More appends to it in place and then
     * calls notifyDataSetChanged on the adapter built from it.
     */
    ArrayList<INVideo> list;
    public Home_Fragment_Recycle() {
    }

    public static Home_Fragment_Recycle newInstance(int sectionNumber) {
        Home_Fragment_Recycle fragment = new Home_Fragment_Recycle();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        swipe_container=rootView.findViewById(R.id.swipe_container);
        retry_layout=rootView.findViewById(R.id.retry_layout);
        retry=rootView.findViewById(R.id.retry);
        swipe_container.setRefreshing(true);
        recycler_view=rootView.findViewById(R.id.recycler_view);
        lastid="-1";
         // The thread pool executor lets this load run alongside a paging task instead of queueing
         // behind it on AsyncTask's serial executor.
         new GET_INF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            retry_layout.setVisibility(View.GONE);
            lastid="-1";
              new GET_INF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry_layout.setVisibility(View.GONE);
                lastid="-1";

                    new GET_INF().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        return rootView;
    }

    private int pastVisibleItems, visibleItemCount, totalItemCount;
    private boolean loading = true;
    private class GET_INF extends AsyncTask<String,Void,Void> {
        List<INVideo> tmp_vid;
        String ser_data;
        boolean isnetworkerror=false;
    @Override
    protected void onPreExecute() {

        Log.d("DWM","-- "+swipe_container);
        if (swipe_container!=null){
            swipe_container.setRefreshing(true);
        }
    }
    @Override
    protected Void doInBackground(String... urls) {
        try {

            // The first page always asks for id -1 regardless of lastid, so every refresh restarts
            // the feed from the top.
            String url=   MainActivity.HOME_URL+"?id="+"-1"+"&category=LIST&language="+"UNKNOWN"+"&V=3";
            Log.d("DWM",url);
            InputStream inp=   CMN.NET_Data_Input_stream(url);
            XmlPullParserHandler xml=  new XmlPullParserHandler();
       tmp_vid=   xml.parse(inp);
            Log.d("DWM","got result");

        } catch (Exception p) {
            // Any exception from the request or the parse counts as a network error, which
            // onPostExecute turns into a toast and the retry layout.
            Log.d("DWM",p+"---");
            isnetworkerror=true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void avoid) {
        if(swipe_container!=null) {
            swipe_container.setRefreshing(false);
        }
        // A cancelled task still clears the spinner but applies no results.
        if (!isCancelled()) {
            if(isnetworkerror) {
                    if (getActivity()!=null) {
                        Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
                        retry_layout.setVisibility(View.VISIBLE);
                    }
            }
           else if (tmp_vid != null && tmp_vid.size() > 0) {
                retry_layout.setVisibility(View.GONE);
                list=  new ArrayList<>();
                list.addAll(tmp_vid);
                lastid=  list.get(list.size()-1).id;
                adapter = new Video_CustomList_RecycleView(getActivity(), list);
                // Two vertical columns whose items may differ in height.
                StaggeredGridLayoutManager slm = new StaggeredGridLayoutManager(2,      StaggeredGridLayoutManager.VERTICAL);
                recycler_view.setLayoutManager(slm);
                recycler_view.setAdapter(adapter);
                // Drops the listener of the list this one replaces, so they do not pile up with each refresh.
                recycler_view.clearOnScrollListeners();
                recycler_view.addOnScrollListener(new EndlessRecyclerViewScrollListener(   slm) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        Log.d("DWM","More Request.... in function");
                        try {

                            // A cursor of one character or less, such as the empty string, stops
                            // paging; "-1" has two characters and passes. The catch covers a null
                            // lastid.
                            if (lastid.length() <= 1) {

                                return;
                            }
                        }catch (Exception ex){}

                        new GET_INF_More().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                if (swipe_container!=null && swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }

            }
            else  {
                // A null or empty result shows the retry layout without a toast.
                if(getActivity()!=null) {
                      retry_layout.setVisibility(View.VISIBLE);
                }
            }

        }
    }
    }

    private class GET_INF_More extends AsyncTask<String,Void,Void> {
        List<INVideo> tmp_vid;
        String ser_data;
        boolean isnetworkerror=false;
        @Override
        protected void onPreExecute() {
            Log.d("DWM","More Request....");
            if (swipe_container!=null){
                swipe_container.setRefreshing(true);
            }
        }
        @Override
        protected Void doInBackground(String... urls) {
            try {

                // Sends the last loaded id so the server can continue after it.
                String url=   MainActivity.HOME_URL+"?id="+lastid+"&category=LIST&language="+"UNKNOWN"+"&V=3";
                Log.d("DWM",url);
                InputStream inp=   CMN.NET_Data_Input_stream(url);
                XmlPullParserHandler xml=  new XmlPullParserHandler();
                tmp_vid=   xml.parse(inp);

            } catch (Exception p) {
                Log.d("DWM",p+"---");
                isnetworkerror=true;
                // Waits five seconds after a failure, so the automatic retry from onPostExecute
                // happens at most once per five seconds.
                try{Thread.sleep(5000);}catch (Exception e){}
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void avoid) {

            if(swipe_container!=null) {
                swipe_container.setRefreshing(false);
            }
            if (!isCancelled()) {
                if(isnetworkerror) {
                    if (getActivity() != null) {
                        // A failed page starts another GET_INF_More with the same lastid. This
                        // repeats until a request succeeds or the fragment loses its activity.
                        new GET_INF_More().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    } else if (tmp_vid != null && tmp_vid.size() > 0) {
                    retry_layout.setVisibility(View.GONE);
                    // The list is still null when no full load has succeeded yet.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.addAll(tmp_vid);
                    lastid = list.get(list.size() - 1).id;
                    // When no full load has built an adapter, this page sets up the grid and a
                    // scroll listener that keeps paging. Otherwise the adapter only needs to be
                    // told that the list grew.
                    if (adapter==null) {
                        adapter = new Video_CustomList_RecycleView(getActivity(), list);
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        recycler_view.setLayoutManager(new StaggeredGridLayoutManager(2,
                                StaggeredGridLayoutManager.VERTICAL));
                        recycler_view.setAdapter(adapter);
                        recycler_view.addOnScrollListener(new EndlessRecyclerViewScrollListener(llm) {

                            @Override
                            public void onLoadMore(int page, int totalItemsCount) {
                                new GET_INF_More().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        });
                    }
                    else{
                        adapter.notifyDataSetChanged();
                    }
                    if (swipe_container!=null && swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }

                } else  {
                    if(getActivity()!=null) {
                    }
                }

            }
        }
    }

}
