/*
 * Builds the ScreenState for a screen of this app. It holds a fixed game configuration (drawn and
 * picked counts, a bonus ball, eight prize rowPms and a version-to-draw map), layout info resolved
 * for a screen number, and an optional ad unit. Fragments call applyLayout with the shared state
 * to show or hide the banner. They also read the static useCompactLayout flag when they build
 * backup and list helpers.
 */
package com.jallevo.plekstrapensja;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.AdHelper;
import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.PrizeTier;
import com.jallevo.educatednumbers.ScreenLayouts;
import com.jallevo.educatednumbers.ScreenState;
import com.jallevo.educatednumbers.TextViewHelper;

import java.util.HashMap;

public class NumbersScreenFactory {

    protected static final float[] columnWeights = new float[]{0.7F,0.8F,0.8F,0.8F,0.8F,0.85F,0.75F,0.85F};

    /**
     * Shared mutable flag, default false, that the fragments pass to BackupManager and DrawList.
     */
    public static boolean useCompactLayout = false;

    /**
     * Preference keys of the two pro flags, read in this order at start.
     */
    static final String[] proKeys = new String[]{"inAppOption", "displayOption"};

    NumbersScreenFactory(){

    }

    private ScreenState.Config buildSettings() {

        // A new Config is built on every call, so each ScreenState owns its own copy and changing
        // one leaves the others alone.
        ScreenState.Config screenSettings = new ScreenState.Config();

        screenSettings.defaultSelection = AppUtils.getDefaultSelection(null);
        screenSettings.showSelection = false;

        screenSettings.mainLayout = ScreenLayouts.forLayout(R.layout.generate_main_container_ver_1);

        screenSettings.baseDrawId = 339;
        screenSettings.drawIdOffset = 0;
        screenSettings.pageSize = 30;

        screenSettings.columnCount = 6;
        screenSettings.drawnNumbers = 5;
        screenSettings.pickedNumbers = 5;

        screenSettings.maxMatched = 5;
        screenSettings.drawnBonusNumbers = 1;
        screenSettings.pickedBonusNumbers = 1;

        screenSettings.maxNumber = 35;
        screenSettings.groupSize = 4;
        screenSettings.hasBonus = true;

        screenSettings.extendedView = false;
        screenSettings.showStatistics = true;

        // Tiers are built again for each config; buildPrizeTiers holds the match counts for
        // each tier.
        screenSettings.prizeTiers = buildPrizeTiers();
        screenSettings.extras = null;
        screenSettings.versionDraws = new HashMap<>();

        screenSettings.versionDraws.put("0.9",337);
        screenSettings.versionDraws.put("9.1",9999);

        return screenSettings;
    }

    static int[] getTitleColors(Context ctx){
        // Index 0 is red and the other three share numbersTitleColor; the array always has four
        // entries.
        return new int[]{
                ctx.getResources().getColor(R.color.red)
                , ctx.getResources().getColor(R.color.numbersTitleColor)
                , ctx.getResources().getColor(R.color.numbersTitleColor)
                , ctx.getResources().getColor(R.color.numbersTitleColor)};
    }

    // prize rowPms from lowest (index 0) to highest (index 7)
    private PrizeTier[] buildPrizeTiers(){

        // Each tier pairs a count of matched main numbers with matched bonus balls, and the bonus
        // alternates as the rowPms step down: 5+1 is 1st at index 7, 5+0 is 2nd, 4+1 is 3rd, and so
        // on down to 2+0 as 8th at index 0.
        PrizeTier[] rowPms = new PrizeTier[8];

        rowPms[7] = new PrizeTier();
        rowPms[7].label = "1st";
        rowPms[7].matchedNumbers = 5;
        rowPms[7].matchedBonus = 1;

        rowPms[6] = new PrizeTier();
        rowPms[6].label = "2nd";
        rowPms[6].matchedNumbers = 5;
        rowPms[6].matchedBonus = 0;

        rowPms[5] = new PrizeTier();
        rowPms[5].label = "3rd";
        rowPms[5].matchedNumbers = 4;
        rowPms[5].matchedBonus = 1;

        rowPms[4] = new PrizeTier();
        rowPms[4].label = "4th";
        rowPms[4].matchedNumbers = 4;
        rowPms[4].matchedBonus = 0;

        rowPms[3] = new PrizeTier();
        rowPms[3].label = "5th";
        rowPms[3].matchedNumbers = 3;
        rowPms[3].matchedBonus = 1;

        rowPms[2] = new PrizeTier();
        rowPms[2].label = "6th";
        rowPms[2].matchedNumbers = 3;
        rowPms[2].matchedBonus = 0;

        rowPms[1] = new PrizeTier();
        rowPms[1].label = "7th";
        rowPms[1].matchedNumbers = 2;
        rowPms[1].matchedBonus = 1;

        rowPms[0] = new PrizeTier();
        rowPms[0].label = "8th";
        rowPms[0].matchedNumbers = 2;
        rowPms[0].matchedBonus = 0;

        return rowPms;
    }

    static void applyLayout(ScreenState screenState,AdHelper bannerHelper,View rootView,int menuId){

        // Only screenState.layoutInfo.adsRequired is consulted, so the banner decision comes
        // entirely from the resolved layout.
        AdHelper.showBanner(screenState.layoutInfo.adsRequired,bannerHelper, rootView);
    }

    ScreenState createScreenState(int screenNum,Context ctx,TextViewHelper tvHelper){

        ScreenState screenState = new ScreenState();
        // The config must be set before resolve, which receives it together with the screen
        // number.
        screenState.config = buildSettings();
        screenState.layoutInfo = ScreenLayouts.resolve(screenNum, screenState.config);

        // The ad unit is null only when the layout does not require ads and the saved user level
        // is at least 4 (1 when unset). For example, level 4 without required ads gets null, while
        // level 3, or any layout that requires ads, gets a prepared unit.
        screenState.adUnit = !screenState.layoutInfo.adsRequired && AppUtils.getPreferences(ctx).getInt("savedUserLevel", 1) >= 4 ? null : AdHelper.prepare(tvHelper);

        return screenState;
    }
}
