/*
 * Data management screen with buttons for backup, restore, deleting the user archive, downloading
 * draw data and re-inserting draws. onCreateView inflates the layout, makes this fragment the
 * click listener of every button and builds a BackupManager. onClick dispatches on the view id to
 * that manager, to static BackupManager methods or to the hosting MainActivityFragment. Every
 * action targets the same database file name and the shared static state of MainActivityFragment.
 */
package com.jallevo.plekstrapensja;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.NetworkChecker;

public class DataInfoFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Created in onCreateView; backup and the internet update both use it, so these clicks rely on
     * the view having been created first.
     */
    BackupManager dataManager;

    @Override
    public void onClick(View view){

        if(view.getId() == R.id.btnBackup){
            // Backup is the only action run on the instance; restore and delete go through static
            // BackupManager methods.
            dataManager.backup(rootView.findViewById(R.id.btnBackup), rootView.findViewById(R.id.btnRestore), rootView.findViewById(R.id.btnDeleteUserArchive));
        }
        else{
            if(view.getId() == R.id.btnRestore){
                BackupManager.restore(getActivity(),MainActivityFragment.settings,"jallevo.plekstrapensja.db",rootView,NumbersScreenFactory.useCompactLayout,MainActivityFragment.getDrawerItems(),MainActivityFragment.getDrawerList());
            }
            else{
                if(view.getId() == R.id.btnDeleteUserArchive) {
                    BackupManager.deleteArchive(getActivity(),MainActivityFragment.settings,"jallevo.plekstrapensja.db",rootView,NumbersScreenFactory.useCompactLayout,MainActivityFragment.getDrawerItems(),MainActivityFragment.getDrawerList());
                }
                else{
                    if(view.getId() == R.id.doInternetUpdate){
                        NetworkChecker networkChecker = new NetworkChecker(getActivity());

                        // Connectivity is checked first; when offline the update is not started,
                        // and a long toast shows the title and the message joined by a line break.
                        if (networkChecker.isConnected()) {

                            ((MainActivityFragment)getActivity()).fetchDrawDataWithButtons(getActivity(), dataManager,  rootView.findViewById(R.id.btnBackup),  rootView.findViewById(R.id.btnRestore),  rootView.findViewById(R.id.btnDeleteUserArchive));
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.noInternetTitle) + "\n" + getResources().getString(R.string.noInternetMsg), Toast.LENGTH_LONG).show();
                        }
                    }
                    else if (view.getId() == R.id.btnReInsertDrawData) {
                        ((MainActivityFragment)getActivity()).handleDataResult( null, null,null, null);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        ((MainActivityFragment)getActivity()).showNavMessage(9,true);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.data_info_main,container, false);

        // Passes the shared screen state so the banner follows its layout's ad requirement; 9 is
        // the id this screen also gives showNavMessage.
        NumbersScreenFactory.applyLayout(MainActivityFragment.settings,MainActivityFragment.adHelper, rootView, 9);

        Button btnBackup = rootView.findViewById(R.id.btnBackup);
        btnBackup.setOnClickListener(this);
        Button btnRestore = rootView.findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(this);
        Button btnStartDownload = rootView.findViewById(R.id.doInternetUpdate);
        btnStartDownload.setOnClickListener(this);
        Button btnDeleteArchive = rootView.findViewById(R.id.btnDeleteUserArchive);
        btnDeleteArchive.setOnClickListener(this);

        Button btnReInsert = rootView.findViewById(R.id.btnReInsertDrawData);
        btnReInsert.setOnClickListener(this);

        Activity act = getActivity();

        BackupManager.setupUpdateButton(act,btnStartDownload,rootView);

        // Built after the listeners are attached, but no click can arrive before onCreateView
        // returns, so onClick always finds dataManager set.
        dataManager = new BackupManager(act, "jallevo.plekstrapensja.db", MainActivityFragment.settings, rootView, NumbersScreenFactory.useCompactLayout);

        // refreshButtons gets the same three buttons that onClick later hands to backup and
        // fetchDrawDataWithButtons.
        dataManager.refreshButtons(btnBackup, btnRestore, btnDeleteArchive);

        BackupManager.showDataInfo(act,rootView,"https://drawdata.example",MainActivityFragment.getPushToken());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen name is reported on every start, not only when the view is created.
        MainActivityFragment.setScreenName(getActivity(),getResources().getString(R.string.screenDataInfo));
    }
}
