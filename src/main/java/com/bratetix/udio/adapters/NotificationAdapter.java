/*
 * Shows a notification's title, message and image in RecyclerView rows and opens a tapped image in
 * a full-screen viewer. onCreateViewHolder inflates a row, MyViewHolder looks up its views and
 * sets typefaces once, and onBindViewHolder fills the text and image from the NotificationModel at
 * that position. add appends to the list the caller passed in and reports the inserted range.
 * ClickListener and RecyclerTouchListener form a separate helper that turns taps and long presses
 * on any RecyclerView child into callbacks carrying the child's position.
 */
package com.bratetix.udio.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bratetix.udio.R;
import com.bratetix.udio.models.NotificationModel;
import com.bratetix.udio.utilities.DialogService;
import com.bratetix.udio.utilities.FontStyle;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private static final String TAG = "CZ-NotificationAdapter";
    /**
     * Holds the caller's list, not a copy, so add() changes the caller's list too.
     */
    private List<NotificationModel> notifications;
    private Context mContext;
    private Activity mActivity;
    private DialogService dialogService;

    public NotificationAdapter(Context context, Activity activity, List<NotificationModel> notificationList) {

        Log.d(TAG, "NotificationAdapter: ");
        mContext = context;
        mActivity = activity;
        notifications = notificationList;
        dialogService = new DialogService(mContext, mActivity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d(TAG, "onCreateViewHolder: ");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        Log.d(TAG, "onBindViewHolder: ");
        final NotificationModel notification = notifications.get(position);
        // Empty or literal "null" text in any case becomes an empty string, which clears whatever
        // a recycled row showed before.
        if (!notification.getTitle().equalsIgnoreCase("") && !notification.getTitle().equalsIgnoreCase("null")) {
            holder.title.setText(notification.getTitle());
        } else {
            holder.title.setText("");
        }
        if (!notification.getMessage().equalsIgnoreCase("") && !notification.getMessage().equalsIgnoreCase("null")) {
            holder.message.setText(notification.getMessage());
        } else {
            holder.message.setText("");
        }
        // With no usable URL, Glide is given a null model, which clears the view instead of
        // leaving the recycled row's old image.
        if (!notification.getImageUrl().equalsIgnoreCase("") && !notification.getImageUrl().equalsIgnoreCase("null")) {
            Glide.with(mContext).load(notification.getImageUrl()).into(holder.notificationImage);
        } else {
            Glide.with(mContext).load((String) null).into(holder.notificationImage);
        }

        holder.notificationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions while building or showing the viewer are printed and swallowed, so a
                // failure here does not crash the list.
                try {
                    View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_image_overlay, null);
                    List<String> images = new ArrayList<>();
                    images.add(notification.getImageUrl());
                    new ImageViewer.Builder<>(mContext, images)
                            .setStartPosition(position)
                            .hideStatusBar(false)
                            .setOverlayView(inflate)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.rl_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Appends and notifies only the new range: with 8 items and 4 new ones, rows 8 to 11 are
     * reported as inserted.
     */
    public void add(List<NotificationModel> notificationModelList) {

        Log.i(TAG, "Executing add...");
        int previousDataSize = notifications.size();
        notifications.addAll(notificationModelList);
        notifyItemRangeInserted(previousDataSize, notificationModelList.size());
    }

    @Override
    public int getItemCount() {

        return notifications.size();
    }

    /**
     * Inner rather than static because it reads the adapter's mContext to build FontStyle;
     * typefaces are set once per holder here rather than on each bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView notificationImage;
        public TextView title, message;
        private RelativeLayout rl_notification;

        public MyViewHolder(View itemView) {

            super(itemView);
            Log.d(TAG, "MyViewHolder: ");
            notificationImage = itemView.findViewById(R.id.notificationImage);
            title = itemView.findViewById(R.id.notificationTitle);
            message = itemView.findViewById(R.id.notificationMessage);
            rl_notification = itemView.findViewById(R.id.rl_notification);
            FontStyle fontStyle = new FontStyle(mContext);
            title.setTypeface(fontStyle.poppins_semiBold);
            message.setTypeface(fontStyle.poppins_reg);
        }
    }

    /**
     * Callback for RecyclerTouchListener, given the touched child view and its position.
     */
    public static interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Watches touches on a RecyclerView without consuming them and feeds them to a GestureDetector
     * that tells taps from long presses.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses arrive through this callback, not as a return value, so the
                    // child is looked up again at the press coordinates; nothing is reported when
                    // the press falls between rows.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The earlier checks short-circuit, so the detector sees only events that land on a
            // child; a tap is reported once, on its up event.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false means the listener never intercepts, so the RecyclerView and its
            // child views still receive every event.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
