/*
 * Statistics table screen sorted by combinations. onCreateView creates a StatsTable with a Query
 * and a State, loads the table in the background, and registers this fragment for clicks and long
 * clicks. A click goes to StatsTable.handleClick: a returned Query replaces the current one, while
 * null opens the row popup, which long clicks also open. If the layout info carries an upgrade
 * level, a purchase message and button appear; otherwise that area is hidden.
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

public class CombinationsFragment extends Fragment implements View.OnClickListener,View.OnLongClickListener  {

    private View rootView;

    /**
     * These three objects are made together in onCreateView and shared by the load task,
     * handleClick and export.
     */
    private StatsTable statsTable;
    private StatsTable.Query listParams;
    private StatsTable.State listState;


    /**
     * Builds the popup parameters from a DrawResultHandler made only for this call. The number
     * selection comes from the activity's ViewHelper and a NumberHelper over the shared settings,
     * and the tapped view's id marks the row.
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

        // Activity, settings, database name and root view are written again on every click,
        // because the Query may be one that handleClick returned earlier.
        listParams.activity = getActivity();
        listParams.screenState = MainActivityFragment.settings;
        listParams.dbName = "jallevo.plekstrapensja.db";
        listParams.rootView = rootView;

        StatsTable.Query newQuery = StatsTable.handleClick(ctlId,listParams,statsTable,listState);

        // Null leads to the row popup; a non-null Query is kept and used for the following clicks.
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

        // Set before inflating so this screen gets the options menu that offers export.
        setHasOptionsMenu(true);

        ((MainActivityFragment)getActivity()).showNavMessage(6, true);

        rootView = inflater.inflate(R.layout.extened_statistics_screen_combinations, container, false);

        NumbersScreenFactory.applyLayout(MainActivityFragment.settings, MainActivityFragment.adHelper, rootView, 6);

        // Levels above zero fill the level into the purchase message and wire the button; zero or
        // below hides the separator and the message container.
        if(MainActivityFragment.settings.layoutInfo.upgradeLevel > 0){

            TextView upgradeMsgCont = rootView.findViewById(R.id.popupWindowTvUpgrade);
            upgradeMsgCont.setText(MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion), MainActivityFragment.settings.layoutInfo.upgradeLevel));

            Button upgradeButton = rootView.findViewById(R.id.popupWindowBtnUpgrade);
            upgradeButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View button){
                    // A missing saved user level is read as 1.
                    UpgradeHelper.startPurchase(getActivity(),((MainActivityFragment)getActivity()).getFragmentHost(),MainActivityFragment.proFlagPrimary,MainActivityFragment.purchaseEnabled,null,AppUtils.getPreferences(getActivity()).getInt("savedUserLevel",1),rootView);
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
        // Starts sorted by lastAppearDrawID, ascending; clicks can swap in another Query through
        // handleClick.
        listParams.sortCombinations = true;
        listParams.combinationsSortClause = "order by lastAppearDrawID";
        listParams.combinationsSortReversed = false;
        listParams.activity = getActivity();
        listParams.screenState = MainActivityFragment.settings;
        listParams.dbName = "jallevo.plekstrapensja.db";
        listParams.rootView = rootView;

        StatsTable.LoadTask loadTask = new StatsTable.LoadTask(statsTable, listParams,listState,null);
        // One Query is both handed to the constructor and passed as the execute argument. The load
        // runs on the thread pool, so the listeners below may be attached before it finishes.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listParams, null, null);

        StatsTable.setClickListeners(rootView,this);
        StatsTable.setLongClickListeners(rootView,this);

        return rootView;
    }

    @Override
    public boolean onLongClick(View ctl) {

        showRowMenu(ctl);

        // Returning true consumes the long press, so no normal click follows when the touch is
        // released.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.actionBar_exportData){
            // Export uses the same StatsTable instance that loaded this table.
            DataExporter.exportStatistics(getActivity(), statsTable, rootView);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reported on every start, not only on the first display.
        MainActivityFragment.setScreenName(getActivity(), getResources().getString(R.string.screenCombinations));
    }
}
