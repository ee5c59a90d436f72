/*
 * Statistics table screen sorted by allocations. onCreateView builds a StatsTable with its Query
 * and State, starts a background load, and registers this fragment for clicks and long clicks on
 * the table. StatsTable.handleClick either returns a new Query that replaces the current one, or
 * null, in which case the row popup opens; long clicks always open the popup. When the layout info
 * reports an upgrade level, a purchase message and button are shown; otherwise that area is
 * hidden.
 */
package com.jallevo.plekstrapensja;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.NumberHelper;
import com.jallevo.educatednumbers.RowPopup;
import com.jallevo.educatednumbers.SelectionBuilder;
import com.jallevo.educatednumbers.StatsTable;
import com.jallevo.educatednumbers.UpgradeHelper;
import com.jallevo.educatednumbers.ViewHelper;

import java.text.MessageFormat;

public class AllocationsFragment extends Fragment implements View.OnClickListener,View.OnLongClickListener {

    private View rootView;

    /**
     * The StatsTable, Query and State are created together in onCreateView and used as a set by
     * the load task, handleClick and export.
     */
    private StatsTable statsTable;
    private StatsTable.Query listParams;

    private StatsTable.State listState;


    /**
     * Popup parameters come from a DrawResultHandler made just for this call. The selection is
     * built from the activity's ViewHelper with a NumberHelper over the shared settings, and the
     * id of the tapped view identifies the row.
     */
    private void showRowMenu(View ctl){

        UpgradeHelper.PopupParams popupParams = new DrawResultHandler(getActivity(), "jallevo.plekstrapensja.db", MainActivityFragment.settings, MainActivityFragment.purchaseEnabled
                ,null, rootView).getPopupParams();

        ViewHelper vh = ((MainActivityFragment)getActivity()).getViewHelper();

        RowPopup.show(getActivity()
                ,MainActivityFragment.settings
                ,popupParams
                ,ctl.getId()
                ,SelectionBuilder.build(vh,
                    new NumberHelper(MainActivityFragment.settings),true)
                ,vh, null);
    }

    @Override
    public void onClick(View ctl) {

        int ctlId = ctl.getId();

        // Context fields are set again on every click, because listParams may have been replaced
        // by a Query returned from handleClick.
        listParams.activity = getActivity();
        listParams.screenState = MainActivityFragment.settings;
        listParams.dbName = "jallevo.plekstrapensja.db";
        listParams.rootView = rootView;

        StatsTable.Query newQuery = StatsTable.handleClick(ctlId,listParams,statsTable,listState);

        // A null result sends the click to the row popup; any other result becomes the Query used
        // for later clicks.
        if(newQuery == null){
            showRowMenu(ctl);
        }
        else{
            listParams = newQuery;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

        StatsTable.createOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // Requested before inflation so that the options menu, which holds export, is created for
        // this screen.
        setHasOptionsMenu(true);

        ((MainActivityFragment)getActivity()).showNavMessage(5,true);

        rootView = inflater.inflate(R.layout.extened_statistics_screen_allocations, container, false);

        NumbersScreenFactory.applyLayout(MainActivityFragment.settings,MainActivityFragment.adHelper, rootView, 5);

        // A level above zero shows the purchase prompt with the level filled into the message;
        // zero or below hides the separator and the message container.
        if(MainActivityFragment.settings.layoutInfo.upgradeLevel > 0){

            TextView upgradeMsgCont = rootView.findViewById(R.id.popupWindowTvUpgrade);
            upgradeMsgCont.setText(MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion), MainActivityFragment.settings.layoutInfo.upgradeLevel));

            Button upgradeButton = rootView.findViewById(R.id.popupWindowBtnUpgrade);
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    // The user level defaults to 1 when nothing has been saved.
                    UpgradeHelper.startPurchase(getActivity(), ((MainActivityFragment)getActivity()).getFragmentHost(), MainActivityFragment.proFlagPrimary, MainActivityFragment.purchaseEnabled, null, AppUtils.getPreferences(getActivity()).getInt("savedUserLevel", 1), rootView);
                }
            });

        }
        else{
            rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
            rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
        }

        StatsTable.placeAd(rootView,MainActivityFragment.settings.layoutInfo.adPlacement,View.GONE);

        statsTable = new StatsTable(getActivity());
        listState = new StatsTable.State();
        listParams = new StatsTable.Query();
        // The initial sort is by lastAppearDrawID in ascending order; a click can replace this
        // Query through handleClick.
        listParams.sortAllocations = true;
        listParams.allocationsSortClause = "order by lastAppearDrawID";
        listParams.allocationsSortReversed = false;
        listParams.activity = getActivity();
        listParams.screenState = MainActivityFragment.settings;
        listParams.dbName = "jallevo.plekstrapensja.db";
        listParams.rootView = rootView;

        StatsTable.LoadTask loadTask = new StatsTable.LoadTask(statsTable, listParams, listState, null);
        // The same Query is given to the task's constructor and passed again as the execute
        // parameter. The load runs on the thread pool, so the listeners below are attached while
        // it may still be running.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listParams, null, null);

        StatsTable.setClickListeners(rootView,this);
        StatsTable.setLongClickListeners(rootView,this);

        return rootView;
    }

    @Override
    public boolean onLongClick(View ctl) {

        showRowMenu(ctl);

        // Returning true consumes the long press, so no normal click follows when the touch ends.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.actionBar_exportData){
            // Export goes through the same StatsTable instance that the table was loaded with.
            DataExporter.exportStatistics(getActivity(),statsTable,rootView);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

         MainActivityFragment.setScreenName(getActivity(),getResources().getString(R.string.screenAllocations));
    }
}
