/*
 * Draw list screen. When the user has chosen stats data, it loads the stored draws in the
 * background and offers menu actions to fetch new draws, add one by hand, search and export. It
 * serves as the DrawListListener delegate for DrawList, which keeps a controller through
 * getController and setController. DrawList reports loaded results back through onDrawsResult,
 * where a DrawResultHandler displays them. statsEnabled is read from StatsSettings in onCreateView
 * and passed to every later DrawList call.
 */
package com.jallevo.plekstrapensja;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DrawList;
import com.jallevo.educatednumbers.DrawListListener;
import com.jallevo.educatednumbers.DialogHelper;
import com.jallevo.educatednumbers.StatsSettings;

import java.util.Map;

public class DrawStatsFragment extends Fragment implements
        DrawListListener
{

    private View rootView;
    /**
     * Held for DrawList, which stores and reads it through the listener methods; this class never
     * creates one itself.
     */
    private DrawList.Controller statsController;
    /**
     * Defaults to true and is replaced in onCreateView before any load starts.
     */
    boolean statsEnabled = true;

    @Override
    public DrawList.Controller getController() {
        return statsController;
    }

    @Override
    public void setController(DrawList.Controller ctrl){
        statsController = ctrl;
    }

    @Override
    public void loadDraws(){

        // The task receives this fragment as its listener, so its results come back to
        // onDrawsResult.
        AsyncTask loadTask = new DrawList.LoadTask(getActivity(), MainActivityFragment.settings, "jallevo.plekstrapensja.db", "https://drawdata.example", rootView, this, MainActivityFragment.getDrawerItems(), MainActivityFragment.getDrawerList(),
                MainActivityFragment.hasPushToken(), MainActivityFragment.purchaseEnabled, MainActivityFragment.statsChosen, MainActivityFragment.proFlagPrimary, statsEnabled, NumbersScreenFactory.useCompactLayout);
        // THREAD_POOL_EXECUTOR lets this load run alongside other tasks instead of waiting behind
        // them on the serial executor; the parameter array is {0,30} followed by two nulls.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new int[][]{new int[] {0,30},null,null});
    }

    @Override
    public void onDrawsResult(Map<Integer, String> activeDrawsResult, String sourceURI,String resultTitleMessage, String errorMessage, String moreInfoMessage, boolean isError){

        // A new handler is created for each result and bound to the current activity and root
        // view.
        DrawResultHandler handler = new DrawResultHandler(getActivity(), "jallevo.plekstrapensja.db", MainActivityFragment.settings, MainActivityFragment.purchaseEnabled, null, rootView);

        // The userDrawExists text is removed from the error before it is displayed, so
        // errorMessage must not be null here.
        handler.showResult(activeDrawsResult, sourceURI, resultTitleMessage, errorMessage.replace((getActivity()).getResources().getString(R.string.userDrawExists),""), moreInfoMessage, isError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        ((MainActivityFragment)getActivity()).showNavMessage(3,false);

        rootView = inflater.inflate(R.layout.draw_list_main_stats,container, false);

        // Read before setupView and loadDraws, which both take it.
        statsEnabled = StatsSettings.isEnabled(getActivity());

        NumbersScreenFactory.applyLayout(MainActivityFragment.settings,MainActivityFragment.adHelper, rootView, 3);

        DrawList.setupView(getActivity(),MainActivityFragment.settings,rootView, MainActivityFragment.proFlagPrimary, MainActivityFragment.proFlagSecondary,statsEnabled);

        SharedPreferences usrSetUpPrefs = AppUtils.getPreferences(getActivity());

        // The same preference (default true) also gates storing pushed draws; when it is off, no
        // menu is offered, nothing loads and a dialog explains that no data was chosen.
        if(usrSetUpPrefs.getBoolean("usrChooseStats",true)) {

            setHasOptionsMenu(true);

            loadDraws();
        }
        else{
            DialogHelper.showMessageDialog(getActivity(),null,getString(R.string.noDataChosenMsg),R.drawable.warning,getString(R.string.wordAcceptValueWindowButton));
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

        DrawList.createOptionsMenu(getActivity(),menu, MainActivityFragment.settings,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId())
        {
            case (R.id.actionBar_checkRemoteForNewDraw):
                // Without a push token the remote check does nothing, yet the item still counts as
                // handled because true is returned.
                if(MainActivityFragment.hasPushToken()){
                    ((MainActivityFragment)getActivity()).fetchDrawDataWithProgress(getActivity(), DrawList.getSelectedDraws(rootView), rootView, statsEnabled);
                }
                return true;
            case (R.id.actionBar_addNewDraw):
                DrawList.showAddDrawDialog(getActivity(),MainActivityFragment.settings,"jallevo.plekstrapensja.db", MainActivityFragment.getDrawerItems(), MainActivityFragment.getDrawerList(),"","", rootView, this, statsEnabled); // pass a reference for the fragment that acts as the delegate
                return true;
            case (R.id.actionBar_search):
                DrawList.showSearchDialog(getActivity(),MainActivityFragment.settings,"jallevo.plekstrapensja.db", rootView, this);
                return true;
            case (R.id.actionBar_exportData):
                DataExporter.exportDraws(getActivity(), MainActivityFragment.settings, "jallevo.plekstrapensja.db");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reported on each start, so the screen is named again whenever the user returns to it.
        MainActivityFragment.setScreenName(getActivity(),getResources().getString(R.string.screenDrawslist));
    }
}
