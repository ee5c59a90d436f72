/*
 * The screen that shows a DrawList: it keeps the list's controller, loads the draws and shows
 * the results.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawListListener {

    DrawList.Controller getController();

    void setController(DrawList.Controller ctrl);

    void loadDraws();

    void onDrawsResult(Map<Integer, String> activeDrawsResult, String sourceURI, String resultTitleMessage,
                       String errorMessage, String moreInfoMessage, boolean isError);
}
