/*
 * Binds a list of PreferenceModel entries into RecyclerView rows, each showing an icon and a
 * description, in either a vertical layout with a selection toggle or a horizontal layout. The
 * choice rests on shared static state: whether PersonalPreferenceActivity or
 * OfferRidePreferenceActivity currently holds an instance flagged as visible. onCreateViewHolder
 * picks the layout, the view holder looks up the selection views, and onBindViewHolder wires the
 * toggles, each by that same check. Tapping a row's check icon or the row itself flips that
 * model's selected flag in the list, redraws every row and passes the whole list to a DataList. A
 * background task can also download an icon bitmap, store it on its model and cache it by
 * preference code.
 */
package com.bratetix.udio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.LruCache;
import com.bratetix.udio.R;
import com.bratetix.udio.activities.OfferRidePreferenceActivity;
import com.bratetix.udio.activities.PersonalPreferenceActivity;
import com.bratetix.udio.dataServices.DataList;
import com.bratetix.udio.models.PreferenceAndView;
import com.bratetix.udio.models.PreferenceModel;
import com.bratetix.udio.utilities.FontStyle;
import com.bratetix.udio.utilities.SharedPreferenceReader;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/*Adapter class for the preference list*/
public class PreferenceAdapter extends RecyclerView.Adapter<PreferenceAdapter.PreferenceViewHolder> {

    static {
        // Turns on the support library's handling of vector drawables loaded from resources; it
        // runs once, when the class is first loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private String TAG = "CZ-PreferenceAdapter";

    /**
     * preferenceIsSelected and ll_preference are assigned only if a preference screen is visible
     * when the holder is built, and stay null otherwise, so code touching them must repeat the
     * same visibility check.
     */
    public static class PreferenceViewHolder extends RecyclerView.ViewHolder {

        public ImageView preferenceImage;
        public TextView preferenceType;
        public ImageView preferenceIsSelected;
        public LinearLayout ll_preference;
        public LinearLayout linearLayout;

        PreferenceViewHolder(View itemView) {
            super(itemView);
            preferenceImage = (ImageView) itemView.findViewById(R.id.preferenceIcon);
            preferenceType = (TextView) itemView.findViewById(R.id.lbl_preferenceType);

            // The selection views only exist in the layout used by the preference screens
            if (PersonalPreferenceActivity.personalPreferenceActivity != null) {
                if (PersonalPreferenceActivity.personalPreferenceActivity.isPreferenceActivityVisible) {
                    preferenceIsSelected = (ImageView) itemView.findViewById(R.id.isPreferenceSelectedIcon);
                    ll_preference = (LinearLayout) itemView.findViewById(R.id.ll_preference_layout);
                }
            }

            // This check runs separately from the one above, so when both screens are visible the
            // same two lookups simply run twice.
            if (OfferRidePreferenceActivity.offerRidePreferenceActivity != null) {
                if (OfferRidePreferenceActivity.offerRidePreferenceActivity.isPreferenceActivityVisible) {
                    preferenceIsSelected = (ImageView) itemView.findViewById(R.id.isPreferenceSelectedIcon);
                    ll_preference = (LinearLayout) itemView.findViewById(R.id.ll_preference_layout);
                }
            }
        }
    }

    /**
     * The constructor stores the caller's list reference, and add and the click handlers change
     * this same list object in place.
     */
    private List<PreferenceModel> preferenceList;
    private Context mContext;
    private SharedPreferenceReader sharedPreferenceReader;
    /**
     * Keyed by preference code and written only by RetrieveImageTask.onPostExecute.
     */
    private LruCache<String, Bitmap> imageCache;
    private RecyclerView preferenceRV;
    /**
     * Receives the full list again after every selection toggle.
     */
    private DataList dataList;

    /**
     * Leaves preferenceRV null; only the three-argument constructor sets it.
     */
    public PreferenceAdapter(Context context, List<PreferenceModel> preferenceList) {
        this.preferenceList = preferenceList;
        mContext = context;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        dataList = new DataList();
    }

    public PreferenceAdapter(Context context, List<PreferenceModel> preferenceList, RecyclerView preferenceRecycler) {
        Log.d(TAG, "Executing PreferenceAdapter...");
        this.preferenceList = preferenceList;
        mContext = context;
        sharedPreferenceReader = new SharedPreferenceReader(mContext);
        preferenceRV = preferenceRecycler;
        dataList = new DataList();
    }

    @Override
    public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder...");
        // create a new view
        View itemLayoutView;
        PreferenceViewHolder preferenceViewHolder;

        // preference_layout, the vertical layout with a check icon, is used when either activity
        // exists and is visible; every other case gets preference_horizontal_layout. For example,
        // a personal screen that exists but is hidden, together with a visible offer-ride screen,
        // gives preference_layout, while both being null gives the horizontal layout.
        if (PersonalPreferenceActivity.personalPreferenceActivity != null) {
            if (PersonalPreferenceActivity.personalPreferenceActivity.isPreferenceActivityVisible) {
                itemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.preference_layout, parent, false);
                preferenceViewHolder = new PreferenceViewHolder(itemLayoutView);
            } else if (OfferRidePreferenceActivity.offerRidePreferenceActivity != null) {
                if (OfferRidePreferenceActivity.offerRidePreferenceActivity.isPreferenceActivityVisible) {
                    itemLayoutView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.preference_layout, parent, false);
                    preferenceViewHolder = new PreferenceViewHolder(itemLayoutView);
                } else {
                    itemLayoutView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.preference_horizontal_layout, parent, false);
                    preferenceViewHolder = new PreferenceViewHolder(itemLayoutView);
                }
            }else {
                itemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.preference_horizontal_layout, parent, false);
                preferenceViewHolder = new PreferenceViewHolder(itemLayoutView);
            }

        } else if (OfferRidePreferenceActivity.offerRidePreferenceActivity != null) {
            if (OfferRidePreferenceActivity.offerRidePreferenceActivity.isPreferenceActivityVisible) {
                itemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.preference_layout, parent, false);
                preferenceViewHolder = new PreferenceViewHolder(itemLayoutView);
            } else {
                itemLayoutView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.preference_horizontal_layout, parent, false);
                preferenceViewHolder = new PreferenceViewHolder(itemLayoutView);
            }
        } else {
            itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.preference_horizontal_layout, parent, false);

            preferenceViewHolder = new PreferenceViewHolder(itemLayoutView);
        }
        return preferenceViewHolder;
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder preferenceViewHolder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder...");
        //place the elements
        final PreferenceModel preferenceModel = preferenceList.get(position);

        // Glide loads the icon address asynchronously, and a new load replaces any earlier request
        // still pending on this recycled image view.
        Glide.with(mContext).load(preferenceList.get(position).getPreferenceIcon()).into(preferenceViewHolder.preferenceImage);
        preferenceViewHolder.preferenceType.setText(preferenceList.get(position).getPreferenceDescription());
        if (PersonalPreferenceActivity.personalPreferenceActivity != null) {
            if (PersonalPreferenceActivity.personalPreferenceActivity.isPreferenceActivityVisible) {
                // The personal screen draws check/not_check, while the offer-ride block below uses
                // selected_/not_selected for the same flag.
                if (preferenceList.get(position).getIsPreferenceSelected()) {
                    preferenceViewHolder.preferenceIsSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check));
                } else {
                    preferenceViewHolder.preferenceIsSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_check));
                }

                // The listener captures the position from bind time. Each toggle calls
                // notifyDataSetChanged, so all rows rebind and get fresh listeners. For example,
                // tapping row 2 while it is selected sets it to false, redraws the list and hands
                // DataList the updated list.
                preferenceViewHolder.preferenceIsSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (preferenceList.get(position).getIsPreferenceSelected()) {
                            preferenceList.get(position).setIsPreferenceSelected(false);
                            notifyDataSetChanged();
                            dataList.setPreferenceList(preferenceList);
                        } else {
                            preferenceList.get(position).setIsPreferenceSelected(true);
                            notifyDataSetChanged();
                            dataList.setPreferenceList(preferenceList);
                        }

                    }
                });

                // Tapping anywhere on the row toggles the selection exactly as tapping the icon
                // does.
                preferenceViewHolder.ll_preference.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (preferenceList.get(position).getIsPreferenceSelected()) {
                            preferenceList.get(position).setIsPreferenceSelected(false);
                            notifyDataSetChanged();
                            dataList.setPreferenceList(preferenceList);
                        } else {
                            preferenceList.get(position).setIsPreferenceSelected(true);
                            notifyDataSetChanged();
                            dataList.setPreferenceList(preferenceList);
                        }
                    }
                });
            }
        }
        // Any exception in the offer-ride wiring is printed and swallowed, so binding still goes
        // on to set the font.
        try {
            if (OfferRidePreferenceActivity.offerRidePreferenceActivity!=null) {
                if (OfferRidePreferenceActivity.offerRidePreferenceActivity.isPreferenceActivityVisible) {
                    if (preferenceList.get(position).getIsPreferenceSelected()) {
                        // Only the drawable updates are guarded against a missing icon view.
                        if (preferenceViewHolder.preferenceIsSelected != null)
                            preferenceViewHolder.preferenceIsSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected_));
                    }else {
                        if (preferenceViewHolder.preferenceIsSelected != null)
                            preferenceViewHolder.preferenceIsSelected.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_selected));
                    }
                    preferenceViewHolder.preferenceIsSelected.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (preferenceList.get(position).getIsPreferenceSelected()) {
                                preferenceList.get(position).setIsPreferenceSelected(false);
                                notifyDataSetChanged();
                                dataList.setPreferenceList(preferenceList);
                            } else {
                                preferenceList.get(position).setIsPreferenceSelected(true);
                                notifyDataSetChanged();
                                dataList.setPreferenceList(preferenceList);
                            }
                        }
                    });

                    preferenceViewHolder.ll_preference.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (preferenceList.get(position).getIsPreferenceSelected()) {
                                preferenceList.get(position).setIsPreferenceSelected(false);
                                notifyDataSetChanged();
                                dataList.setPreferenceList(preferenceList);
                            } else {
                                preferenceList.get(position).setIsPreferenceSelected(true);
                                notifyDataSetChanged();
                                dataList.setPreferenceList(preferenceList);
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Runs on every bind, so a recycled row always gets the regular font back.
        setFontStyle(preferenceViewHolder);
    }

    public void setFontStyle(PreferenceViewHolder holder) {
        Log.d(TAG, "Executing setFontStyle...");
        // A new FontStyle is built for each bound row.
        FontStyle fontStyle = new FontStyle(mContext);
        holder.preferenceType.setTypeface(fontStyle.poppins_reg);
    }

    /**
     * Appends the new items and announces only the inserted range. With 5 existing items and 3
     * added, it calls notifyItemRangeInserted(5, 3); an empty list gives a count of 0.
     */
    public void add(List<PreferenceModel> mc) {
        Log.d(TAG, "Executing add...");
        int initialSize = preferenceList.size();
        preferenceList.addAll(mc);
        notifyItemRangeInserted(initialSize, mc.size());
    }

    @Override
    public int getItemCount() {
        return preferenceList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Downloads a preference icon off the main thread and then caches it on the main thread.
     */
    class RetrieveImageTask extends AsyncTask<PreferenceAndView, Void, PreferenceAndView> {
        private Exception exception;

        @Override
        protected PreferenceAndView doInBackground(PreferenceAndView... preferenceViews) {
            // Only the first argument is used.
            PreferenceAndView preferenceAndView = preferenceViews[0];
            PreferenceModel preference = preferenceAndView.getPreference();
            try {
                URL url = new URL(preference.getPreferenceIcon());
                // URL.getContent's result is cast straight to a stream for decoding.
                InputStream content = (InputStream) url.getContent();
                // decodeStream returns null for data it cannot decode, and that null is stored on
                // the model as is.
                Bitmap bitmap = BitmapFactory.decodeStream(content);
                preference.setPreferenceBitmapImage(bitmap);
                content.close();
                preferenceAndView.bitmap = bitmap;
            } catch (Exception e) {
                // On failure the trace is printed and the holder is still returned without a
                // bitmap, so onPostExecute always runs.
                e.printStackTrace();
            }
            return preferenceAndView;
        }

        @Override
        protected void onPostExecute(PreferenceAndView result) {
            // Stores the bitmap, which may be null, under the preference code.
            imageCache.put(result.preference.getPreferenceCode(), result.getBitmap());
        }
    }
}
