/*
 * Supplies a list view with recent places, one row per place, showing the name, the default
 * activity, a confirm button and an edit button. getView reuses rows through a PlaceViewHolder
 * stored in the view's tag and binds texts and click listeners again on every call. Confirm
 * advances the place's type through PlaceCache and then runs the optional validate listener; edit
 * asks MainActivity to go to that place. A boolean preference switches rows between a compact
 * layout without the activity line and the full layout.
 */
package com.galvivo.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.activity.ActivityCache;
import com.galvivo.activity.PlaceCache;
import com.galvivo.activity.Preferences;
import com.galvivo.app.ReportBuilder;
import com.galvivo.config.RecentPlaces;
import com.galvivo.core.GeneralUtils;
import com.galvivo.model.Place;
import com.galvivo.phonetime.R;
import com.galvivo.ui.ActivityIconLoader;
import com.galvivo.ui.Dimens2;
import com.galvivo.ui.MainActivity;

public class PlaceConfirmAdapter extends BaseAdapter {

    private RecentPlaces places;
    private Context context;
    /**
     * Optional; when null, confirming a place only updates PlaceCache.
     */
    private Runnable validateListener;

    public PlaceConfirmAdapter(final RecentPlaces places, final Context context) {
        this.places = places;
        this.context = context;
    }

    public void setValidateListener(Runnable runnable) {
        validateListener = runnable;
    }


    @Override
    public int getCount() {
        return places.recentPlaces.size();
    }

    @Override
    public Object getItem(int position) {
        return places.recentPlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceViewHolder viewHolder;
        // A view without a holder tag is treated as unusable and a new row is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            convertView = ReportBuilder.layoutInflater.inflate(R.layout.place_confirm, parent, false);
            viewHolder = new PlaceViewHolder();
            viewHolder.placeName = (TextView) convertView.findViewById(R.id.placeName);
            viewHolder.placeActivity = (TextView) convertView.findViewById(R.id.placeActivity);
            viewHolder.placeValidate = (ImageView) convertView.findViewById(R.id.placeValidate);
            viewHolder.placeEdit = (ImageView) convertView.findViewById(R.id.placeEdit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlaceViewHolder) convertView.getTag();
        }
        final Place place = places.recentPlaces.get(position);
        // A null entry skips binding, and the row view is returned as it came in.
        if (place != null) {
            viewHolder.placeName.setText(GeneralUtils.capitalize(place.name));
            // Listeners are created again on every call so they capture this row's place; on a
            // recycled row the old listener would otherwise act on the previous place.
            viewHolder.placeValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlaceCache.advanceType(place.id);
                    if (validateListener!=null) validateListener.run();
                }
            });
            viewHolder.placeEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof MainActivity) {
                        // A place id of 0 does not navigate.
                        if (place.id != 0) {
                            ((MainActivity) context).goToTimeAfterDelay(place.id);
                        }
                    }
                }
            });
            // Compact mode: a smaller minimum height, even padding and no activity line.
            if (Preferences.getBoolean(306)) {
                viewHolder.placeName.setMinHeight(ActivityIconLoader.dp36);
                viewHolder.placeName.setPadding(ActivityIconLoader.dp8, ActivityIconLoader.dp8, ActivityIconLoader.dp8, ActivityIconLoader.dp8);
                viewHolder.placeActivity.setVisibility(View.GONE);
            } else {
                viewHolder.placeName.setMinHeight(Dimens2.minListItemHeight);
                viewHolder.placeName.setPadding(ActivityIconLoader.dp8, ActivityIconLoader.dp8, ActivityIconLoader.dp8, ActivityIconLoader.dp4);
                viewHolder.placeActivity.setVisibility(View.VISIBLE);
                // timestampSync is used as the activity id for the name and color lookups, with 0
                // meaning no default activity.
                if (place.timestampSync == 0) {
                    viewHolder.placeActivity.setText("No default activity");
                } else {
                    String processedString = ActivityCache.getName(place.timestampSync);
                    SpannableStringBuilder spannable = new SpannableStringBuilder("Default activity: " + processedString);
                    // 18 is the length of "Default activity: ", so both spans cover only the
                    // activity name. Example: "Default activity: Work" colors and bolds characters
                    // 18 to 22.
                    spannable.setSpan(new ForegroundColorSpan(ActivityCache.getGroupColor(place.timestampSync)), 18, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 18, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.placeActivity.setText(spannable);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the four child views of a row so reuse skips the findViewById calls.
     */
    private class PlaceViewHolder {
        private TextView placeName;
        private TextView placeActivity;
        private ImageView placeValidate;
        private ImageView placeEdit;
    }
}
