/*
 * The number selection screen; opened from a draw notification it shows that draw.
 */
package com.jallevo.plekstrapensja;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallevo.educatednumbers.AppUtils;
import com.jallevo.educatednumbers.DateUtils;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the text of a draw from the jsonMessage argument under the title that the base class shows.
 */
public class NumberSelectionFragment extends NavScreenFragment {

    public NumberSelectionFragment() {
        super(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates nav_screen and sets the title, so tvScreenText is looked up in
        // that layout.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        String payload = (getArguments() == null) ? null : getArguments().getString("jsonMessage");
        if (payload != null) {
            try {
                JSONObject draw = new JSONObject(payload);
                // getJSONArray and getInt throw on a missing array or a non-numeric entry, which
                // skips the whole text. The other fields use opt getters and fall back to "".
                JSONArray numbers = draw.getJSONArray("numbers");
                StringBuilder drawn = new StringBuilder();
                for (int i = 0; i < numbers.length(); i++)
                    drawn.append(numbers.getInt(i)).append(' ');
                ((TextView) rootView.findViewById(R.id.tvScreenText)).setText(MessageFormat.format(
                        getString(R.string.latestDraw), draw.optString("drawID"),
                        DateUtils.formatDrawDate(draw.optString("drawDate")), drawn.toString().trim(),
                        draw.optString("bonusNumber")));
            } catch (JSONException e) {
                // A bad payload is only logged; the screen still shows its title.
                AppUtils.log("NumberSelectionFragment", e.toString());
            }
        }
        return rootView;
    }
}
