/*
 * Settings of one screen set of the app: the game configuration, the layout info for the product
 * level, the optional ad unit, the views shown per level, the generation counts and the ad timing.
 * NumbersScreenFactory builds it.
 */
package com.jallevo.educatednumbers;

import com.jallevo.plekstrapensja.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Shared by the screens as plain public fields; config and layoutInfo start null and must be set
 * before code that reads them runs, while the other groups carry defaults.
 */
public class ScreenState {

    public static final String[] REWARDED_VIDEO_PRODUCTS = new String[]{"remove_ads_simple"};

    public Config config;
    public LayoutInfo layoutInfo;
    public AdHelper adUnit;
    public Display display = new Display();
    public Generation generation = new Generation();
    /**
     * Frequency 3 and delay 60 until they are changed.
     */
    public AdOptions adOptions = new AdOptions(3, 60);

    /**
     * Game rules read by the helpers: NumberHelper checks main numbers against maxNumber and
     * drawnNumbers, and bonus numbers against groupSize.
     */
    public static class Config {
        public int[] defaultSelection;
        public boolean showSelection;
        public int mainLayout;
        public int baseDrawId;
        public int drawIdOffset;
        public int pageSize;
        public int columnCount;
        public int drawnNumbers;
        public int pickedNumbers;
        public int maxMatched;
        public int drawnBonusNumbers;
        public int pickedBonusNumbers;
        public int maxNumber;
        public int groupSize;
        public boolean hasBonus;
        public boolean extendedView;
        public boolean showStatistics;
        public PrizeTier[] prizeTiers;
        public Object extras;
        public Map<String, Integer> versionDraws;
    }

    /**
     * ScreenLayouts.resolve fills this from the product level: upgradeLevel is the next level to
     * offer, or 0 from level 4 up; ads are required at levels 0 and 1, where adPlacement is 1, and
     * it is 0 otherwise.
     */
    public static class LayoutInfo {
        public int upgradeLevel;
        public boolean adsRequired;
        public int adPlacement;
    }

    /**
     * Resource ids of the views and groups tied to extended features, one each by default;
     * Arrays.asList gives fixed-size lists, so replace a list rather than add to it.
     */
    public static class Display {
        public boolean adsEnabled = true;
        public List<Integer> mainExtendedViews = Arrays.asList(R.id.mainExtendedView);
        public List<Integer> mainExtendedViewGroups = Arrays.asList(R.id.mainExtendedGroup);
        public List<Integer> filterExtendedViews = Arrays.asList(R.id.filterExtendedView);
        public List<Integer> filterExtendedViewGroups = Arrays.asList(R.id.filterExtendedGroup);
    }

    /**
     * FilterSet takes its defaults from these: numbersToGenerate becomes smallCount and
     * jokersToGenerate becomes oddCount.
     */
    public static class Generation {
        public int numbersToGenerate = 2;
        public int jokersToGenerate = 3;
    }

    public static class AdOptions {
        public int frequency;
        public int delay;

        public AdOptions(int frequency, int delay) {
            this.frequency = frequency;
            this.delay = delay;
        }
    }
}
